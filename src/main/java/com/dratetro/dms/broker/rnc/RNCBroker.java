/*
 * A broker singleton for Remote Newscutter mode. It accepts only three service names, matched
 * without regard to case, and looks up providers by service name alone. It returns its own message
 * when a provider already exists and exits the process when the database cannot be reached. The
 * private constructor means instances come only from getInstance.
 */
package com.dratetro.dms.broker.rnc;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.ProviderInfo;

import java.util.logging.Logger;

public class RNCBroker extends Broker
{
    private static RNCBroker theInstance = null;
    
    private static final Logger s_logger = Logger.getLogger(RNCBroker.class.getPackage().getName());
    
    private RNCBroker()
    {
        super(true);
    }
    
    public static RNCBroker getInstance() 
    {
        if (theInstance == null)
        {
            theInstance = new RNCBroker();
        }
        return theInstance;
    } 
    // Only the transcode, PTF and batch services are accepted.
    protected boolean CheckIfServiceIsValid(String sServiceName)
    {
    	boolean ans = false;
        // "COM.DRATETRO.DMS.BATCH" is accepted; sServiceName must not be null, since
        // equalsIgnoreCase is called on it.
        if (sServiceName.equalsIgnoreCase("com.dratetro.dms.transcodeservice") || sServiceName.equalsIgnoreCase("com.dratetro.dms.PTFService") || sServiceName.equalsIgnoreCase("com.dratetro.dms.Batch"))
        { 
            ans = true;
        }
        return ans;
    }

    // Looks up the provider by service name only; the provider name is ignored.
    protected int LookUpProvider(String serviceName, String providerName, ProviderInfo providerInfo)
    {
        // Passing null instead of providerName keeps the caller's provider name out of the lookup.
        return super.LookUpProvider(serviceName, null, providerInfo) ;
    }
    
    protected DMSResult returnProviderExist()	
    {
    	return new DMSResult("Only one provider is supported for Remote Newscutter Mode");	
    }
    
    protected void FailToConnectToDBAndExit()
    {
        s_logger.severe("Database could not be contacted. " +
                    "Please check your DB configuration and restart Production Services Engine.");
        System.exit(0);
    }
}
