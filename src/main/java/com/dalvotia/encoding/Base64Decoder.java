/*
 * Decodes Base64 one atom at a time. decodeAtom reads four characters, maps each through VALUES to
 * its six-bit value, packs them into an int and writes one to three bytes. decode passes the
 * string to the inherited decodeString, and decodeAtom signals the end of input by throwing
 * DecodeEndException.
 */
package com.dalvotia.encoding;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 decoder for the text of {@link Base64Encoder}: 4 characters give an atom of up to 3 bytes,
 * line breaks are skipped.
 */
public class Base64Decoder extends BaseDecoder
{
    /**
     * Indexed by character code: each alphabet character holds its position from 0 to 63, and
     * every other entry holds -1, '=' included.
     */
    private static final byte[] VALUES = new byte[256];

    static
    {
        java.util.Arrays.fill(VALUES, (byte) -1);
        for (int i = 0; i < Base64Encoder.ALPHABET.length; i++)
        {
            VALUES[Base64Encoder.ALPHABET[i]] = (byte) i;
        }
    }

    protected int bytesPerAtom()
    {
        return 4;
    }

    protected int bytesPerLine()
    {
        return 72;
    }

    protected void decodeAtom(PushbackInputStream in, OutputStream out, int length)
            throws IOException
    {
        int c;
        do
        {
            // Line breaks before an atom are skipped. End of input here, or fewer than three
            // further characters below, ends decoding instead of producing bytes.
            c = in.read();
            if (c == -1)
            {
                throw new DecodeEndException();
            }
        }
        while (c == '\n' || c == '\r');

        byte[] atom = new byte[4];
        atom[0] = (byte) c;
        if (readBytes(in, atom, 1, 3) != 3)
        {
            throw new DecodeEndException();
        }
        // Example: "TQ==" gives padding 2, so only T (19) and Q (16) are packed, bits >>> 16 is
        // 77, and one byte is written. A '=' in position 2 alone gives padding 0 and then fails
        // the character check.
        int padding = atom[3] == '=' ? (atom[2] == '=' ? 2 : 1) : 0;
        int bits = 0;
        for (int i = 0; i < 4 - padding; i++)
        {
            int v = VALUES[atom[i] & 0xff];
            if (v < 0)
            {
                throw new EncodingException("Bad character in encoded text");
            }
            bits |= v << (18 - 6 * i);
        }
        // write(int) keeps only the low eight bits, so bits >>> 8 and bits need no masking.
        out.write(bits >>> 16);
        if (padding < 2)
        {
            out.write(bits >>> 8);
        }
        if (padding < 1)
        {
            out.write(bits);
        }
    }

    public byte[] decode(String s) throws IOException
    {
        return decodeString(s);
    }
}
