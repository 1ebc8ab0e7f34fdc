/*
 * Passes each update call it receives to every registered handler in registration order, with the
 * same Observable and argument, so one observer registration drives several handlers.
 */
package com.dratetro.dms.broker.autopurge;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Observes the auto purge configuration and passes each notice on to its handlers.
 */
@SuppressWarnings("deprecation")
public class AutoPurgeConfigListener implements Observer
{
    private static AutoPurgeConfigListener theInstance = null;

    private Vector<Observer> iHandlers = new Vector<Observer>();

    public static synchronized AutoPurgeConfigListener getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new AutoPurgeConfigListener();
        }
        return theInstance;
    }

    public void registerHandler(Observer handler)
    {
        // A handler registered twice gets each notice twice, and there is no way to remove one.
        iHandlers.add(handler);
    }

    public void update(Observable config, Object arg)
    {
        for (Observer handler : iHandlers)
        {
            handler.update(config, arg);
        }
    }
}
