/*
 * IOException subtype that only carries a message supplied by the caller.
 */
package com.dalvotia.encoding;

import java.io.IOException;

public class EncodingException extends IOException
{

    public EncodingException(String str)
    {
        super(str);
    }
}
