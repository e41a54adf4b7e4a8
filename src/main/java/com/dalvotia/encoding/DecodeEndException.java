/*
 * Marker IOException whose throw ends decodeBuffer's loop and runs the buffer suffix.
 */
package com.dalvotia.encoding;

import java.io.IOException;

public class DecodeEndException extends IOException
{


    public DecodeEndException()
    {
    }
}
