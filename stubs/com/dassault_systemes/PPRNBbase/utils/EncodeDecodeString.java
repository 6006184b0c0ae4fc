/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBbase.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** URL form encoding (UTF-8); null stays null. */
public class EncodeDecodeString
{
    public static String encode(String text)
    {
        try
        {
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text)
    {
        try
        {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
