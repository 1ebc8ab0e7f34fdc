package com.dratetro.dms.utils;

/**
 * Identifies the connection that a provider subscribed from.
 */
public class ConnectionID
{
    private String iAddress;

    public ConnectionID(String address)
    {
        iAddress = address;
    }

    public String toString()
    {
        return iAddress;
    }
}
