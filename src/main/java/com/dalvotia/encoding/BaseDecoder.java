/*
 * Abstract template that decodes text-encoded input back into bytes. decodeBuffer wraps the input
 * in a pushback stream and runs the buffer prefix hook. It then keeps asking decodeLinePrefix for
 * a line length and passing atoms to decodeAtom until one of them throws DecodeEndException, after
 * which the buffer suffix hook runs. Subclasses supply the atom and line sizes and override the
 * hooks they need; decodeString runs the same loop over a string held in memory.
 */
package com.dalvotia.encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BaseDecoder
{

    public BaseDecoder()
    {
    }

    /**
     * Number of input units one decodeAtom call consumes; decodeBuffer compares it with each line
     * length to choose the count it passes to decodeAtom.
     */
    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void decodeBufferPrefix(PushbackInputStream in, OutputStream out)
            throws IOException
    {
    }

    protected void decodeBufferSuffix(PushbackInputStream in, OutputStream out)
            throws IOException
    {
    }

    /**
     * By default nothing is read and a full line of bytesPerLine() is reported; a subclass that
     * parses a per-line length returns that value instead.
     */
    protected int decodeLinePrefix(PushbackInputStream in, OutputStream out)
            throws IOException
    {
        return bytesPerLine();
    }

    protected void decodeLineSuffix(PushbackInputStream in, OutputStream out)
            throws IOException
    {
    }

    /**
     * The default throws DecodeEndException at once, so a subclass that does not override this
     * produces only prefix and suffix output.
     */
    protected void decodeAtom(PushbackInputStream in, OutputStream out, int i)
            throws IOException
    {
        throw new DecodeEndException();
    }

    /**
     * Reads up to j bytes into buffer starting at offset i. It returns j when the request is
     * filled, the partial count when the stream ends early, and -1 when the stream ends before any
     * byte; for example, j = 4 with 2 bytes left returns 2.
     */
    protected int readBytes(InputStream in, byte buffer[], int i, int j)
            throws IOException
    {
        int result = -1;
        int count = 0;
        do
        {
            if (count >= j)
            {
                result = j;
                break;
            }
            int k = in.read();
            // result still holds -1 at this point, so this test detects end of stream.
            if (k == result)
            {
                if (count != 0)
                {
                    result = count;
                }
                break;
            }
            buffer[count + i] = (byte) k;
            count++;
        }
        while (true);
        return result;
    }

    public void decodeBuffer(InputStream in, OutputStream out)
            throws IOException
    {
        PushbackInputStream pushbackIn = new PushbackInputStream(in);
        decodeBufferPrefix(pushbackIn, out);
        try
        {
            do
            {
                // A line longer than one atom gets a full atom and loops back without the line
                // suffix. A line of exactly one atom gets a full atom, a shorter line gets an atom
                // of its own length, and then the suffix runs.
                int length = decodeLinePrefix(pushbackIn, out);
                if (bytesPerAtom() < length)
                {
                    decodeAtom(pushbackIn, out, bytesPerAtom());
                    continue;
                }

                if (bytesPerAtom() == length)
                {
                    decodeAtom(pushbackIn, out, bytesPerAtom());
                } else
                {
                    decodeAtom(pushbackIn, out, length);
                }
                decodeLineSuffix(pushbackIn, out);
            } while (true);
        } catch (DecodeEndException e)
        {
            // the input is exhausted
            decodeBufferSuffix(pushbackIn, out);
        }
    }

    /**
     * The deprecated String.getBytes(int,int,byte[],int) keeps only the low byte of each char
     * before the bytes are run through decodeBuffer in memory.
     */
    public byte[] decodeString(String s)
            throws IOException
    {
        byte[] bytes = new byte[s.length()];
        s.getBytes(0, s.length(), bytes, 0);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        decodeBuffer(input, output);
        return output.toByteArray();
    }
}
