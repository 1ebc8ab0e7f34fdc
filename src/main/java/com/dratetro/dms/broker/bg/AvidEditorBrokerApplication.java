/*
 * Runs the broker as a window service, so no look and feel is set, and builds an
 * AvidEditorBrokerWindow in place of the base window before wiring auto-purge to it.
 */
package com.dratetro.dms.broker.bg;

import com.dratetro.dms.broker.application.BrokerApplication;
import com.dratetro.dms.broker.application.BrokerWindow;

public class AvidEditorBrokerApplication extends BrokerApplication
{
    
    public AvidEditorBrokerApplication()
    {
        super(true);
    }
    
    protected void InitializeBrokerWindow()
    {
        BrokerWindow window = new AvidEditorBrokerWindow();
        this.initializeAutoPurge(window);        
    }
    
    public static void main(String[] args)
    {
        new AvidEditorBrokerApplication();	
    }  
}
