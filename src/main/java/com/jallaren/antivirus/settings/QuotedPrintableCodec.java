package com.jallaren.antivirus.settings;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;

/**
 * Provides quoted-printable decoding functionality (RFC 2045).
 */

public class QuotedPrintableCodec {

    /**
     * Printable ASCII 33–126 except 61 ('='), plus tab and space; it is filled only in the static
     * block.
     */
    private static final BitSet safeChars = new BitSet(256);
    private static byte escapeByte = 61;
    private static byte tabByte = 9;
    private static byte spaceByte = 32;
    static {
        int i;
        for (i = 33; i <= 60; ++i) {
            safeChars.set(i);
        }
        for (i = 62; i <= 126; ++i) {
            safeChars.set(i);
        }
        safeChars.set(tabByte);
        safeChars.set(spaceByte);
    }

    /**
     * Default constructor.
     */
    public QuotedPrintableCodec() {
        super();
    }

    String asciiCharset = "US-ASCII";
    String utf8Charset = "UTF-8";
    private String charset = utf8Charset;

    /**
     * Decodes an array of quoted-printable characters into an array of original bytes. Escaped characters are
     * converted back to their original representation.
     * 
     * @param bytes
     *            array of quoted-printable characters
     * @return array of original bytes, or null if bytes is null
     *         (an undeclared Exception is thrown if quoted-printable decoding is unsuccessful)
     */
    public static final byte[] decode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Bytes other than '=' are copied unchanged. After '=', exactly two hex digits of either
        // case must follow: "=3D" gives 3*16+13 = 61. A soft line break such as "=\r\n" throws,
        // because CR is not a hex digit.
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if (b == escapeByte) {
                try {
                    int u = Character.digit((char) bytes[++i], 16);
                    int l = Character.digit((char) bytes[++i], 16);
                    if (u == -1 || l == -1) {
                        throw sneakyThrow(new Exception("Invalid quoted-printable encoding"));
                    }
                    // (u << 4) + l is always 0..255, so the written byte never truncates.
                    buffer.write((char) ((u << 4) + l));
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw sneakyThrow(new Exception("Invalid quoted-printable encoding"));
                }
            } else {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }

    // 抛出受检异常而不在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
