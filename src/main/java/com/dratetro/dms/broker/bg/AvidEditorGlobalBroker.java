/*
 * Returns the shared broker field inherited from GlobalBrokerCore, filling it with the
 * AvidEditorBroker singleton and initializing it once on first use.
 */
package com.dratetro.dms.broker.bg;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.GlobalBrokerCore;

public class AvidEditorGlobalBroker extends GlobalBrokerCore 
{
    public static synchronized Broker getAvidEditorBroker() 
    {
        if (broker == null)
        {
            broker = AvidEditorBroker.getInstance();
        	initBroker();
        }  
        return broker;
    }
}
