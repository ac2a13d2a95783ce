# Stand-in for the device shell's surroundings, read by the device shells (stubs/bin sh, su, busybox) through
# BASH_ENV: the busybox the app copies to its files directory runs stubs/bin/busybox (under su, at that path on the
# device's file system), and kill stays on the device (the device's processes live in Robolectric, so no host
# process is signalled; the request is logged).
unset BASH_ENV
DEVICE_BIN=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
DEVICE_ROOT=$(cd "$DEVICE_BIN/../.." && pwd)

function /data/data/com.melrelix.shield/files/busybox { "$DEVICE_BIN/busybox" "$@"; }
[ -n "$DEVICE_FS" ] && eval "function $DEVICE_FS/data/data/com.melrelix.shield/files/busybox { \"\$DEVICE_BIN/busybox\" \"\$@\"; }"

function kill {
	mkdir -p "$DEVICE_ROOT/target"
	echo "kill $*" >> "${DEVICE_COMMANDS:-$DEVICE_ROOT/target/device-commands.log}"
}
