package com.dratetro.dms.broker;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the one broker of the process; the modes set their own broker.
 */
public class GlobalBrokerCore
{
    private static final Logger s_logger = Logger.getLogger(GlobalBrokerCore.class.getPackage().getName());

    protected static Broker broker = null;

    /**
     * The running broker; the default broker when no mode has set one.
     */
    public static synchronized Broker getBroker()
    {
        if (broker == null)
        {
            broker = new Broker(false);
            initBroker();
        }
        return broker;
    }

    /**
     * Opens the broker's store; exits through the broker when the database can't be reached.
     */
    protected static void initBroker()
    {
        try
        {
            broker.OpenStore();
        }
        catch (SQLException e)
        {
            s_logger.log(Level.SEVERE, "Failed to open the store", e);
            broker.FailToConnectToDBAndExit();
        }
    }
}
