package com.dratetro.dms.broker;

import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.ProviderInfo;

import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The broker: keeps the providers of the services and the job store.
 * The modes subclass it for their own rules.
 */
public class Broker
{
    private static final Logger s_logger = Logger.getLogger(Broker.class.getPackage().getName());

    /**
     * Whether the broker runs as a window service, without a window.
     */
    private boolean iWindowService;

    private BrokerStore iStore = null;

    private Vector<ProviderInfo> iProviders = new Vector<ProviderInfo>();

    public Broker(boolean windowService)
    {
        iWindowService = windowService;
    }

    public BrokerStore getIStore()
    {
        return iStore;
    }

    /**
     * Opens the store with the current settings.
     */
    void OpenStore() throws SQLException
    {
        BrokerStore store = new BrokerStore();
        store.open();
        // The field is set only after open succeeded, so a failed open leaves iStore as it was.
        iStore = store;
    }

    /**
     * Every service is valid unless a mode says otherwise.
     */
    protected boolean CheckIfServiceIsValid(String sServiceName)
    {
        return true;
    }

    /**
     * Finds the provider of that service with that name (any name when null).
     *
     * @return its index, with its information copied into providerInfo, or -1
     */
    protected int LookUpProvider(String serviceName, String providerName, ProviderInfo providerInfo)
    {
        // AddProvider takes this same lock around its lookup and add; a Vector's monitor is
        // reentrant, so the nested lock here does not block that caller.
        synchronized (iProviders)
        {
            for (int i = 0; i < iProviders.size(); i++)
            {
                ProviderInfo provider = iProviders.get(i);
                // Service and provider names both match without regard to case, so
                // "ANY.service"/"p" finds "any.service"/"P". A null providerName matches any
                // provider of the service.
                if (provider.serviceID.equalsIgnoreCase(serviceName)
                        && (providerName == null || provider.providerID.equalsIgnoreCase(providerName)))
                {
                    providerInfo.CopyFrom(provider);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * AddProvider
     *
     * Registers a provider of a service.
     *
     * @param connection                    The providers subscription
     * @param serviceID                     The service ID
     * @param providerID                    The provider ID
     * @param computerID                    The computer ID
     * @param userID                        The user ID
     * @param status                        The providers providerInfo
     */
    public DMSResult AddProvider(   ConnectionID connection, String serviceID, 
                                    String providerID, String computerID, 
                                    String userID, ProviderInfo status)
    {
        if (!CheckIfServiceIsValid(serviceID))
        {
            return new DMSResult("The service " + serviceID + " is not supported");
        }
        synchronized (iProviders)
        {
            // The lookup and the add happen under one lock, so two registrations of the same pair
            // cannot both pass the check. Only the index matters here, so the copy goes into a
            // throwaway ProviderInfo.
            if (LookUpProvider(serviceID, providerID, new ProviderInfo()) >= 0)
            {
                // Protected, so a mode can answer with its own message.
                return returnProviderExist();
            }
            // The caller's ProviderInfo object itself is what gets stored, with these fields
            // overwritten.
            status.connection = connection;
            status.serviceID = serviceID;
            status.providerID = providerID;
            status.computerID = computerID;
            status.userID = userID;
            iProviders.add(status);
        }
        s_logger.info("Provider " + providerID + " of " + serviceID + " added from " + connection);
        return DMSResult.errNone;
    }

    protected DMSResult returnProviderExist()
    {
        return new DMSResult("The provider is already registered for this service");
    }

    /**
     * Deletes the stored jobs in the states of the purge map
     * (1 pending, 2 cancelled, 4 completed, 8 error), of that user and service where not null.
     *
     * @return how many jobs went, or -1 when the store failed
     */
    public int PurgeJobs(String user, String service, int purgemap)
    {
        try
        {
            // OpenStore must have run first; iStore is null until then.
            int purged = iStore.purgeJobs(user, service, purgemap);
            s_logger.info("Purged " + purged + " jobs (purgemap=" + purgemap + ")");
            return purged;
        }
        catch (SQLException e)
        {
            s_logger.log(Level.SEVERE, "Failed to purge jobs", e);
            // -1 keeps a store failure apart from a purge that deleted nothing.
            return -1;
        }
    }

    /**
     * Counts the stored jobs that PurgeJobs would delete.
     *
     * @return the count, or -1 when the store failed
     */
    public int CountJobs(String user, String service, int purgemap)
    {
        try
        {
            return iStore.countJobs(user, service, purgemap);
        }
        catch (SQLException e)
        {
            s_logger.log(Level.SEVERE, "Failed to count jobs", e);
            return -1;
        }
    }

    protected void FailToConnectToDBAndExit()
    {
        String message = "Database could not be contacted. " +
                "Please check your DB configuration and restart Production Services Engine.";
        s_logger.severe(message);
        // The dialog is shown only when the broker has a window. The process exits with status 0
        // either way.
        if (!iWindowService)
        {
            JOptionPane.showMessageDialog(null, message, "Fatal Error", JOptionPane.ERROR_MESSAGE);
        }
        System.exit(0);
    }
}
