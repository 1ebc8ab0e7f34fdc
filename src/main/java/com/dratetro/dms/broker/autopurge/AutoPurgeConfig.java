/*
 * Holds the auto purge settings as one shared object and tells its observers when they matter.
 * Setters store values under the object's lock and notify only after leaving it, so observers
 * calling the synchronized getters do not wait on the notifying thread. Before notifyReady,
 * changes are stored silently. After it, each change sends a notice with a null argument.
 * notifyShutdown sends SHUTDOWN and mutes notices until notifyReady is called again.
 */
package com.dratetro.dms.broker.autopurge;

import java.util.Observable;

/**
 * The auto purge settings of the broker, one instance. Its observers are told when it is
 * ready, on every change after that, and on shutdown (with SHUTDOWN as the argument).
 */
@SuppressWarnings("deprecation")
public class AutoPurgeConfig extends Observable
{
    public static final String SHUTDOWN = "shutdown";

    private static AutoPurgeConfig theInstance = null;

    /**
     * Volatile because Changed reads it outside the lock.
     */
    private volatile boolean iReady = false;
    private boolean iAutoPurgeEnabled = false;
    private String iPurgeStartTime = null;
    private int iPurgeMap = 0;
    private boolean iIntervalEnabled = false;
    /**
     * These start at 1,800,000 ms (30 * 60 * 1000, half an hour) and 50 jobs until
     * setAutoPurgeIntervalProperties replaces them.
     */
    private long iInterval = getDefaultInterval();
    private long iJobCount = getDefaultJobCount();

    public static synchronized AutoPurgeConfig getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new AutoPurgeConfig();
        }
        return theInstance;
    }

    public void setAutoPurgeProperties(boolean enabled, String startTime, boolean pending,
            boolean cancelled, boolean completed, boolean error)
    {
        synchronized (this)
        {
            iAutoPurgeEnabled = enabled;
            iPurgeStartTime = startTime;
            // One bit per state, as getPurgeMap lists; for example, cancelled, completed and error
            // without pending give 2 | 4 | 8 = 14.
            iPurgeMap = (pending ? 1 : 0) | (cancelled ? 2 : 0) | (completed ? 4 : 0) | (error ? 8 : 0);
        }
        Changed();
    }

    public void setAutoPurgeIntervalProperties(boolean enabled, long intervalMs, long jobCount)
    {
        synchronized (this)
        {
            iIntervalEnabled = enabled;
            iInterval = intervalMs;
            iJobCount = jobCount;
        }
        Changed();
    }

    private void Changed()
    {
        if (iReady)
        {
            // notifyObservers sends nothing unless setChanged was called first.
            setChanged();
            notifyObservers();
        }
    }

    public void notifyReady()
    {
        iReady = true;
        setChanged();
        notifyObservers();
    }

    public void notifyShutdown()
    {
        // Cleared before the notice, so setters called after shutdown store values without
        // notifying anyone.
        iReady = false;
        setChanged();
        notifyObservers(SHUTDOWN);
    }

    public long getDefaultInterval()
    {
        return 30 * 60 * 1000;
    }

    public long getDefaultJobCount()
    {
        return 50;
    }

    public synchronized boolean isAutoPurgeEnabled()
    {
        return iAutoPurgeEnabled;
    }

    public synchronized String getPurgeStartTime()
    {
        return iPurgeStartTime;
    }

    /**
     * The states to purge: 1 pending, 2 cancelled, 4 completed, 8 error.
     */
    public synchronized int getPurgeMap()
    {
        return iPurgeMap;
    }

    public synchronized boolean isIntervalAutoPurgeEnabled()
    {
        return iIntervalEnabled;
    }

    public synchronized long getInterval()
    {
        return iInterval;
    }

    public synchronized long getJobCount()
    {
        return iJobCount;
    }
}
