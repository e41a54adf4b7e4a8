/*
 * Abstract template that encodes bytes as lines of text. encodeBuffer reads the input in blocks of
 * bytesPerLine() and passes each block to encodeAtom in slices of bytesPerAtom(). Every full line
 * ends with encodeLineSuffix. encodeBufferPrefix creates the shared PrintStream ps, so it must run
 * before the default line suffix prints through it. encode wraps the same loop for a byte array
 * and reads the output as ISO-8859-1 text.
 */
package com.dalvotia.encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class BaseEncoder
{
    /**
     * Created by encodeBufferPrefix and used by encodeLineSuffix; it stays null until the prefix
     * has run.
     */
    protected PrintStream ps;

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected abstract void encodeAtom(OutputStream out, byte[] buffer, int i, int j)
            throws IOException;

    public BaseEncoder()
    {
    }

    protected void encodeBufferPrefix(OutputStream out)
            throws IOException
    {
        ps = new PrintStream(out);
    }

    protected void encodeBufferSuffix(OutputStream out)
            throws IOException
    {
    }

    protected void encodeLinePrefix(OutputStream out, int i)
            throws IOException
    {
    }

    protected void encodeLineSuffix(OutputStream out)
            throws IOException
    {
        ps.println();
    }

    /**
     * Fills buffer until it is full or the stream ends and returns the number of bytes stored,
     * which is 0 when the stream is already at its end.
     */
    protected int readBlock(InputStream in, byte buffer[])
            throws IOException
    {
        int i;
        for (i = 0; i < buffer.length; i++)
        {
            int j;
            if ((j = in.read()) == -1)
            {
                break;
            }
            buffer[i] = (byte) j;
        }

        return i;
    }

    public void encodeBuffer(InputStream in, OutputStream out)
            throws IOException
    {
        byte buffer[] = new byte[bytesPerLine()];
        encodeBufferPrefix(out);
        do
        {
            int i;
            if ((i = readBlock(in, buffer)) == 0)
            {
                break;
            }
            encodeLinePrefix(out, i);
            // The last atom of a block may be short: with 5 bytes and 3-byte atoms, encodeAtom
            // receives offset 0 length 3, then offset 3 length 2.
            for (int j = 0; j < i; j += bytesPerAtom())
            {
                if (bytesPerAtom() + j <= i)
                {
                    encodeAtom(out, buffer, j, bytesPerAtom());
                } else
                {
                    encodeAtom(out, buffer, j, i - j);
                }
            }

            // A short block means the input has ended, so the loop stops without a line suffix.
            // Input whose length is an exact multiple of bytesPerLine instead gets a suffix after
            // its last full line, and the next read then returns 0.
            if (i < bytesPerLine())
            {
                break;
            }
            encodeLineSuffix(out);
        } while (true);
        encodeBufferSuffix(out);
    }

    public String encode(byte[] bytes)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        try
        {
            encodeBuffer(input, output);
            // 8859_1 maps each byte to exactly one char, so the string matches the encoder's
            // output byte for byte.
            return output.toString("8859_1");
        } catch (Exception exception)
        {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
