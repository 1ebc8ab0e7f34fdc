/*
 * Stand-in for the Interplay framework registration (a server that is not rebuilt):
 * it keeps the Jini entries that the process registers and logs each one on install().
 */
package com.dratetro.workgroup.setup;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;

public class WorkgroupProcessSetup
{
    private static final Logger s_logger = Logger.getLogger(WorkgroupProcessSetup.class.getPackage().getName());
    private static WorkgroupProcessSetup theInstance = null;
    private final List<Entry> iEntries = new ArrayList<Entry>();
    private boolean iDaemon = false;
    private WorkgroupCapability iCapability = null;

    public static synchronized WorkgroupProcessSetup getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new WorkgroupProcessSetup();
        }
        return theInstance;
    }

    public void setDaemon()
    {
        iDaemon = true;
    }

    public void setCapabilities(WorkgroupCapability capability)
    {
        iCapability = capability;
    }

    public void addProductEntry(Entry entry)
    {
        iEntries.add(entry);
    }

    public void install()
    {
        s_logger.info("Registering with the Interplay framework (daemon=" + iDaemon + ", capability=" + iCapability + ")");
        for (Entry entry : iEntries)
        {
            s_logger.info("Registered entry " + entry);
        }
    }
}
