/*
 * Returns the shared broker field inherited from GlobalBrokerCore, filling it with the RNCBroker
 * singleton and initializing it on first use.
 */
package com.dratetro.dms.broker.rnc;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.GlobalBrokerCore;

public class RNCGlobalBroker extends GlobalBrokerCore 
{
    public static synchronized Broker getRNCBroker() 
    {
        if (broker == null)
        {
            broker = RNCBroker.getInstance();
        	initBroker();
        }  
        return broker;
    }
}
