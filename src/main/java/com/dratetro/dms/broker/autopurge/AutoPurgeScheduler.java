/*
 * Runs a daily purge of the purge-map states at the configured time of day. Each notice cancels
 * the current timer. Unless the notice is a shutdown or auto purge is off, it then asks NextStart
 * for the next start and schedules a new timer from it, so at most one timer exists. A start time
 * that is missing or not in "h:mm a" form leaves auto purge unscheduled until a later notice
 * brings a readable one.
 */
package com.dratetro.dms.broker.autopurge;

import com.dratetro.dms.broker.GlobalBrokerCore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * Purges the jobs in the chosen states once a day at the purge start time.
 */
@SuppressWarnings("deprecation")
public class AutoPurgeScheduler implements Observer
{
    private static final Logger s_logger = Logger.getLogger(AutoPurgeScheduler.class.getPackage().getName());

    /**
     * 86,400,000 ms; runs are spaced by this much elapsed time, not by calendar days.
     */
    private static final long kDay = 24L * 60 * 60 * 1000;

    private static AutoPurgeScheduler theInstance = null;

    private Timer iTimer = null;

    public static synchronized AutoPurgeScheduler getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new AutoPurgeScheduler();
        }
        return theInstance;
    }

    /**
     * Reschedules on every notice; stops on shutdown or when auto purge is off.
     */
    public synchronized void update(Observable o, Object arg)
    {
        if (iTimer != null)
        {
            iTimer.cancel();
            iTimer = null;
            s_logger.info("Auto purge stopped");
        }
        final AutoPurgeConfig config = (AutoPurgeConfig) o;
        if (AutoPurgeConfig.SHUTDOWN.equals(arg) || !config.isAutoPurgeEnabled())
        {
            return;
        }
        String startTime = config.getPurgeStartTime();
        Date first;
        try
        {
            // A null start time becomes "", which the parse rejects, so it ends in the warning
            // below.
            first = NextStart((startTime == null) ? "" : startTime, new Date());
        }
        catch (ParseException e)
        {
            s_logger.warning("Auto purge not scheduled: cannot read the purge start time \"" + startTime + "\"");
            return;
        }
        iTimer = new Timer("AutoPurgeScheduler", true);
        // Fixed rate keeps runs aligned to first, so a late run does not push the later ones back.
        iTimer.scheduleAtFixedRate(new TimerTask() {
            public void run()
            {
                s_logger.info("Auto purge at the start time");
                GlobalBrokerCore.getBroker().PurgeJobs(null, null, config.getPurgeMap());
            }
        }, first, kDay);
        s_logger.info("Auto purge scheduled daily from " + first);
    }

    /**
     * The first time after now at the start time of day, given as "12:00 AM".
     */
    static Date NextStart(String startTime, Date now) throws ParseException
    {
        Calendar time = Calendar.getInstance();
        // Locale.US fixes the AM/PM words. Only the hour and minute of the parsed date are used.
        time.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(startTime.trim()));
        Calendar next = Calendar.getInstance();
        next.setTime(now);
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: "2:30 PM" at 09:00 gives 14:30 today. At 14:30:00.000 or later it gives 14:30
        // tomorrow, because an equal time is not after now.
        if (!next.getTime().after(now))
        {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTime();
    }
}
