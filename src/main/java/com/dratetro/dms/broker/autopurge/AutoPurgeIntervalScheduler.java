/*
 * Keeps at most one repeating timer, which counts the jobs in the purge-map states and purges them
 * once they pass the job-count limit. Each configuration notice cancels the old timer and builds a
 * new one from the current settings, so a change takes effect when it is notified.
 */
package com.dratetro.dms.broker.autopurge;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.GlobalBrokerCore;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * Every interval, purges the jobs in the chosen states when more than the job count have built up.
 */
@SuppressWarnings("deprecation")
public class AutoPurgeIntervalScheduler implements Observer
{
    private static final Logger s_logger = Logger.getLogger(AutoPurgeIntervalScheduler.class.getPackage().getName());

    private static AutoPurgeIntervalScheduler theInstance = null;

    private Timer iTimer = null;

    public static synchronized AutoPurgeIntervalScheduler getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new AutoPurgeIntervalScheduler();
        }
        return theInstance;
    }

    /**
     * Reschedules on every notice; stops on shutdown or when interval auto purge is off.
     */
    public synchronized void update(Observable o, Object arg)
    {
        if (iTimer != null)
        {
            iTimer.cancel();
            iTimer = null;
            s_logger.info("Interval auto purge stopped");
        }
        // The notifier must be an AutoPurgeConfig; any other Observable makes this cast throw.
        final AutoPurgeConfig config = (AutoPurgeConfig) o;
        if (AutoPurgeConfig.SHUTDOWN.equals(arg) || !config.isIntervalAutoPurgeEnabled())
        {
            return;
        }
        // A daemon timer, so it does not keep the process alive.
        iTimer = new Timer("AutoPurgeIntervalScheduler", true);
        // The first run comes one interval after this notice and then every interval, for example
        // every 1,800,000 ms by default; Timer rejects a period of zero or less.
        iTimer.schedule(new TimerTask() {
            public void run()
            {
                Broker broker = GlobalBrokerCore.getBroker();
                int purgemap = config.getPurgeMap();
                int count = broker.CountJobs(null, null, purgemap);
                // The test is strictly greater: with the default limit of 50, 50 matching jobs are
                // left and 51 are purged.
                if (count > config.getJobCount())
                {
                    s_logger.info("Interval auto purge: " + count + " jobs, more than " + config.getJobCount());
                    broker.PurgeJobs(null, null, purgemap);
                }
            }
        }, config.getInterval(), config.getInterval());
        s_logger.info("Interval auto purge scheduled every " + config.getInterval() + " ms");
    }
}
