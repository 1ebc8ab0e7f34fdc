package com.dratetro.dms.broker.bg;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.ProviderInfo;

import java.util.logging.Logger;

/**
 * Broker that accepts only the transcode, PTF and batch services and the three provider names
 * below.
 */
public class AvidEditorBroker extends Broker
{
    private static AvidEditorBroker theInstance = null;
    
    private static final Logger s_logger = Logger.getLogger(AvidEditorBroker.class.getPackage().getName());
    
    public static final String SphereDeliveryProvider = "SphereDelivery";
    public static final String SphereTranscodeProvider = "SphereTranscode";
    public static final String AvidEditorTranscodeProvider = "Avid Editor Transcode";
    
	public static final String ProviderConnectedError = 
        "Only one provider is supported for Avid Combined Editor Transcode Mode";

    protected AvidEditorBroker()
    {
        super(true);
    }
    
    /**
     * Creates the instance lazily. AvidEditorGlobalBroker.getAvidEditorBroker calls this under its
     * lock.
     */
    public static AvidEditorBroker getInstance() 
    {
        if (theInstance == null)
        {
            theInstance = new AvidEditorBroker();
        }
        return theInstance;
    } 
    // Only the transcode, PTF and batch services are accepted.
    protected boolean CheckIfServiceIsValid(String sServiceName)
    {
    	boolean ans = false;
        // Names are compared ignoring case, so "COM.DRATETRO.DMS.BATCH" matches. A null name
        // throws NullPointerException.
        if (sServiceName.equalsIgnoreCase("com.dratetro.dms.transcodeservice") || sServiceName.equalsIgnoreCase("com.dratetro.dms.PTFService") || sServiceName.equalsIgnoreCase("com.dratetro.dms.Batch"))
        { 
            ans = true;
        }
        return ans;
    }

    // Looks up the provider by service name only; the provider name is ignored.
    protected int LookUpProvider(String serviceName, String providerName, ProviderInfo providerInfo)
    {
        return super.LookUpProvider(serviceName, null, providerInfo) ;
    }

    /**
     * AddProvider
     *
     * Accepts only the known Sphere and Avid Editor transcode providers.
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
        // Known names return errNone and nothing is recorded here. Any other name gets the "only
        // one provider" error. Case is ignored, and a null providerID throws NullPointerException.
        if ( (providerID.equalsIgnoreCase(SphereDeliveryProvider)) ||
             (providerID.equalsIgnoreCase(SphereTranscodeProvider)) ||
             (providerID.equalsIgnoreCase(AvidEditorTranscodeProvider)) )
        {
        	return DMSResult.errNone;	
        }
        return returnProviderExist();
    }
    
    protected DMSResult returnProviderExist()	
    {
    	return new DMSResult(AvidEditorBroker.ProviderConnectedError);	
    }
    
    protected void FailToConnectToDBAndExit()
    {
        s_logger.severe("Database could not be contacted. " +
                    "Please check your DB configuration and restart Production Services Engine.");
        // Ends the whole JVM.
        System.exit(0);
    }
}
