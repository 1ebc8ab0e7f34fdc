package com.dratetro.dms.utils;

/**
 * The result of a broker call: errNone, or an error with its message.
 */
public class DMSResult
{
    public static final DMSResult errNone = new DMSResult("");

    private String iMessage;

    public DMSResult(String message)
    {
        iMessage = message;
    }

    public String getMessage()
    {
        return iMessage;
    }
}
