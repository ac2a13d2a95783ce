// Stand-in for the device's system partition as android.os.Environment reports it: Robolectric's ShadowEnvironment
// with the root directory (/system) taken from Device, so that <root>/bin/su exists exactly while the device is
// rooted (see Device and stubs/bin/su).
package com.melrelix.shield.host;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class ShadowDeviceEnvironment extends ShadowEnvironment {

	@Implementation
	protected static File getRootDirectory() {
		return Device.systemDir();
	}
}
