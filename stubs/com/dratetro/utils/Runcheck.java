/*
 * Stand-in for com.dratetro.utils.Runcheck, part of the maker's utility library that is not
 * available: one copy a machine, by holding a port on the loopback address.
 */
package com.dratetro.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class Runcheck
{
    private static ServerSocket s_socket = null;

    /**
     * Holds the port for the life of the process; false when it is already held.
     */
    public static synchronized boolean CanRun(int port)
    {
        try
        {
            s_socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
