package com.dratetro.dms.broker.application;

import com.dratetro.dms.broker.autopurge.AutoPurgeConfigListener;
import com.dratetro.dms.broker.autopurge.AutoPurgeIntervalScheduler;
import com.dratetro.dms.broker.autopurge.AutoPurgeScheduler;

import java.util.Properties;

import javax.swing.UIManager;

/**
 * The Broker's main class.
 *
 * This class is the entry point for this application
 */
public class BrokerApplication 
{
    private AutoPurgeConfigListener iAutoPurgeListener;
    
    /**
     * Default entry point: this is not a window service, so the look and feel is applied.
     */
    public BrokerApplication() 
    {
        this.init(false);            
    }
    
    public BrokerApplication(boolean windowService)
    {
        this.init(windowService);
    }
    
    /**
     * init method sets the web GUI system property, applies the look and feel
     * when not running as a window service and initializes the broker window.
     */
    private void init(boolean windowService)
    {
        // The property is set on the whole system property set before the broker window is
        // created.
        Properties prop = System.getProperties();
        prop.put("com.dratetro.dms.webgui", "TRUE");
        System.setProperties(prop);
      
        try
        {   
            // A look and feel that fails to load is ignored, so the window is still created with
            // the default one.
            try
            {
                // Set the look and feel
                if (!windowService)
                    UIManager.setLookAndFeel("com.dratetro.plaf.AvidLookAndFeel");
            }
            catch (Exception e) {}
            
            InitializeBrokerWindow();                
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Subclasses override this to build their own window. It runs from the constructor, so
     * subclass fields are not yet initialized when it is called.
     */
    protected void InitializeBrokerWindow()
    {
        // Create the main window
        BrokerWindow window = new BrokerWindow();

        this.initializeAutoPurge(window);        
    }

    /**
     * Main method
     */
    public static void main(String[] args)
    {
        new BrokerApplication();
    }
    
    protected void initializeAutoPurge(BrokerWindow window)
    {
        this.iAutoPurgeListener = AutoPurgeConfigListener.getInstance();
        this.iAutoPurgeListener.registerHandler(AutoPurgeScheduler.getInstance());
        this.iAutoPurgeListener.registerHandler(AutoPurgeIntervalScheduler.getInstance());
        // Both handlers are registered before the listener observes the configuration, because
        // notifyReady follows right away.
        window.getAutoPurgeConfiguration().addObserver(this.iAutoPurgeListener);
        window.getAutoPurgeConfiguration().notifyReady();
    }
}
