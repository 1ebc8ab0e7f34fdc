/*
 * Gets window-service startup from AvidEditorBrokerApplication through the implicit super() call,
 * but builds an RNCBrokerWindow and wires auto-purge to it.
 */
package com.dratetro.dms.broker.rnc;

import com.dratetro.dms.broker.application.BrokerWindow;
import com.dratetro.dms.broker.bg.AvidEditorBrokerApplication;

public class RNCBrokerApplication extends AvidEditorBrokerApplication
{
    protected void InitializeBrokerWindow()
    {
        BrokerWindow window = new RNCBrokerWindow();
        this.initializeAutoPurge(window);        
    }
    
    public static void main(String[] args)
    {
        new RNCBrokerApplication();	
    }
}
