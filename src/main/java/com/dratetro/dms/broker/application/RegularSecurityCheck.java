/*
 * A daemon thread rechecks a Security object every eight hours, starting with one check as soon as
 * it runs. A valid check resets the failure count. After more than five invalid checks in a row it
 * logs, shows an error dialog over the broker window's frame, tells the window's auto-purge
 * configuration to shut down and exits the JVM. The static start method creates and starts one
 * instance; later calls do nothing, even when they pass a different window.
 */
package com.dratetro.dms.broker.application;

import com.dratetro.gui.AvOptionPane;
import com.dratetro.security.Security;

import java.util.logging.Logger;

import javax.swing.JOptionPane;

/*******************************************************************************
 * Thread that periodically checks for a valid security object.
 ******************************************************************************/
class RegularSecurityCheck extends Thread
{
    private BrokerWindow iBrokerWindow;
    private Security iSecurity;
    /* sleepTime Definitions. */
    private static final int kSleepTime = 1000 * 60 * 60 * 8;          // 8 hours

    private static final int kMaxInvalidBrokerCount = 5;                // invalids allowed
    /**
     * Counts failures in a row; CheckSecurity sets it back to 0 on any valid check.
     */
    private int _invalidCount = 0;

    static private RegularSecurityCheck instance = null;
    private static final Logger s_logger = Logger
            .getLogger(RegularSecurityCheck.class.getPackage().getName());

    RegularSecurityCheck(BrokerWindow brokerWindow)
    {
        iBrokerWindow = brokerWindow;
        iSecurity = new Security();
        // As a daemon, this thread does not keep the JVM alive on its own.
        setDaemon(true);
        setName("RegularSecurityCheck");
    }

    /**
     * Starts the regular security check of this broker window, once.
     */
    static synchronized void start(BrokerWindow brokerWindow)
    {
        if (instance == null)
        {
            instance = new RegularSecurityCheck(brokerWindow);
            instance.start();
        }
    }

    /**
     * Checks the security object once.
     * @return true when more than kMaxInvalidBrokerCount checks in a row were invalid
     */
    boolean CheckSecurity()
    {
        if (iSecurity.IsValid())
        {
            _invalidCount = 0;
            return false;
        }
        _invalidCount++;
        s_logger.warning("The license check failed (" + _invalidCount + " in a row)");
        // With the limit at 5, failures 1 to 5 return false and the sixth failure in a row returns
        // true.
        return _invalidCount > kMaxInvalidBrokerCount;
    }

    public void run()
    {
        // The check runs before each sleep, so a first failure at time t leads to the exit at
        // about t + 40 hours (five sleeps of 8 hours).
        while (!CheckSecurity())
        {
            try
            {
                sleep(kSleepTime);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the checks without the dialog or the exit.
                return;
            }
        }
        s_logger.severe("No valid license was found; the Production Services Engine quits.");
        AvOptionPane.showMessageDialog(iBrokerWindow.getFrame(),
                "No valid license was found for the Interplay Production Services Engine.\n" +
                "The Production Services Engine will now quit.",
                "Fatal Error", JOptionPane.ERROR_MESSAGE);
        // Auto-purge is told to shut down before the process exits.
        iBrokerWindow.getAutoPurgeConfiguration().notifyShutdown();
        System.exit(0);
    }
}
