/*
 * Wraps an embedded Jetty server as a singleton created on the first getInstance call. Start
 * creates working folders under user.dir and configures the server from jetty.xml. It then points
 * the root context at user.dir/webroot, with temp files in user.home/work, maps the broker SOAP,
 * JSP and default servlets, adds a resource handler and starts the server. Stop relies on the
 * server that Start created. A static initializer builds a GlobalBrokerCore when the class loads.
 * Start logs its errors instead of throwing them.
 */
package com.dratetro.dms.broker.application;

import com.dratetro.dms.broker.GlobalBrokerCore;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mortbay.http.handler.ResourceHandler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHttpContext;

/**
 * Class that handles the web server.
 */
public class WebServer 
{
	private Server iServer;
   
    private static final Logger s_logger = Logger.getLogger(WebServer.class.getPackage().getName());
    static GlobalBrokerCore gbroker = null;
    static
    {
        gbroker = new GlobalBrokerCore();
    }
    
    private static WebServer thisInstance = null;
    
    WebServer()
    {   
    }
    
    public static WebServer getInstance()
    {
        if ( thisInstance == null ) 
        { 
            thisInstance = new WebServer(); 
        }
        return thisInstance;
    }
    
    /**
     * mkdir creates only the last folder, so mkdirs is used for webroot/services, which may also
     * need webroot. The results of the mkdir calls are not checked.
     */
    private void CreateDirectories()
    {
        String userDir = System.getProperty("user.dir");
        s_logger.info("user.dir is " + userDir);
        File dir;
        String sep=System.getProperty("file.separator");
        dir=new File(userDir + sep + "jspscratch"+ sep);
        if(!dir.exists())
            dir.mkdir();
        dir=new File(userDir + sep + "servlets"+ sep);
        if(!dir.exists())
            dir.mkdir();
        dir=new File(userDir + sep + "store"+ sep);
        if(!dir.exists())
            dir.mkdir();
        dir=new File(userDir + sep + "logs"+ sep);
        if(!dir.exists())
            dir.mkdir();
        dir=new File(userDir + sep + "webroot" + sep + "services"+ sep);
        if(!dir.exists())
    		dir.mkdirs();
    }
    
    /**
     * Appends the platform separator only when it is missing, so "/opt/pse" becomes "/opt/pse/"
     * and a path that already ends in one is unchanged.
     */
    private String constructPath( String aRawPath )
    {
      if ( !aRawPath.endsWith(File.separator) )
      {
        aRawPath =  aRawPath + File.separator;
      }
      return aRawPath;
    }
    
	public void Start()
	{   
		try
		{     
           CreateDirectories();
           iServer=new Server();
           iServer.configure("jetty.xml");
           // The cast requires the "/" context defined in jetty.xml to be a ServletHttpContext.
           ServletHttpContext context = (ServletHttpContext)iServer.getContext("/");
           //set the base for all web resources:
           String webRoot = constructPath(System.getProperty("user.dir"));
           String webRootTemp = constructPath(System.getProperty("user.home"));
           // With user.dir "/opt/pse", the resource base becomes "/opt/pse/webroot".
           context.setResourceBase(webRoot + "webroot");
           context.setTempDirectory(
              new File(webRootTemp + "work"));
           // Tells the Jasper JSP servlet to keep the Java sources it generates.
           context.setInitParameter("keepgenerated", "true");

           s_logger.info("Resource Base: " + context.getResourceBase());
           s_logger.info("Temp folder path: " + context.getTempDirectory());

           //Map servlets onto url:
           context.addServlet("Broker", "/Broker/*", "com.dratetro.dms.broker.soap.brokerSoapServlet");
           context.addServlet("JSP", "*.jsp", "org.apache.jasper.servlet.JspServlet");
           context.addServlet("Default", "/","org.mortbay.jetty.servlet.Default");
      
            ResourceHandler myHandler =new ResourceHandler();
            context.addHandler(myHandler);
           iServer.start();             
		}
		catch ( Exception e )
		{
            // Start returns normally even when the server did not start.
            e.printStackTrace();
            s_logger.log(Level.SEVERE, "failed to start HTTP listener", e);
		}
	}
    
	public void Stop()
	{
    	try
    	{
    		iServer.stop();                       
    	}
    	catch(Exception e) 
        {
            e.printStackTrace();
        }
	}        
}
