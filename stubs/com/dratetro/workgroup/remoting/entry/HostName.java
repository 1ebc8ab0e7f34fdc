/*
 * Stand-in for the Interplay framework's host name entry (a server library that is not
 * rebuilt): a Jini entry naming this machine.
 */
package com.dratetro.workgroup.remoting.entry;

import java.net.InetAddress;
import java.net.UnknownHostException;

import net.jini.entry.AbstractEntry;

public class HostName extends AbstractEntry
{
    private static final long serialVersionUID = 1L;
    public String hostName;

    public HostName()
    {
    }

    public HostName(String hostName)
    {
        this.hostName = hostName;
    }

    public static HostName getLocalHostName() throws UnknownHostException
    {
        return new HostName(InetAddress.getLocalHost().getHostName());
    }
}
