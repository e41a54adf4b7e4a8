/*
 * Encodes each group of up to three bytes as four ALPHABET characters and pads a short final group
 * with '='. Base64Decoder builds its lookup table from the same ALPHABET.
 */
package com.dalvotia.encoding;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoder: 3 bytes an atom, 57 bytes (76 characters) a line.
 */
public class Base64Encoder extends BaseEncoder
{
    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    protected int bytesPerAtom()
    {
        return 3;
    }

    protected int bytesPerLine()
    {
        return 57;
    }

    protected void encodeAtom(OutputStream out, byte[] buffer, int offset, int length)
            throws IOException
    {
        int b0 = buffer[offset] & 0xff;
        int b1 = length > 1 ? buffer[offset + 1] & 0xff : 0;
        int b2 = length > 2 ? buffer[offset + 2] & 0xff : 0;
        // Example: "Man" (77, 97, 110) yields indexes 19, 22, 5 and 46, which is "TWFu"; "M" alone
        // yields "TQ==".
        out.write(ALPHABET[b0 >>> 2]);
        out.write(ALPHABET[((b0 << 4) & 0x30) | (b1 >>> 4)]);
        out.write(length > 1 ? ALPHABET[((b1 << 2) & 0x3c) | (b2 >>> 6)] : '=');
        out.write(length > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
