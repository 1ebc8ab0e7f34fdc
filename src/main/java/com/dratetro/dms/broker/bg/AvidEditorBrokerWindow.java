/*
 * A broker window for the Avid Editor mode that runs as a window service with no license check. It
 * has its own service name and fixed ini defaults. Its initialization creates the directories and
 * loads the ini file. It then creates the broker through AvidEditorGlobalBroker before starting
 * the HTTP server, and finally purges jobs for all users and services with mask 14.
 */
package com.dratetro.dms.broker.bg;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.application.BrokerWindow;
import com.dratetro.utils.IniFile;

import java.util.logging.Logger;

public class AvidEditorBrokerWindow extends BrokerWindow
{
    private static final long   serialVersionUID = 2L;
    private static final Logger s_logger         = Logger
                                                         .getLogger(AvidEditorBrokerWindow.class
                                                                 .getPackage().getName());
    
    public AvidEditorBrokerWindow()
    {
        s_logger.info("Creating AvidEditorBrokerWindow...");
    }
    
    protected String getBrokerServiceName()
    {
        return "AvidEditorMediaServices";
    }
    
    protected void purgeAllJobs(Broker b)
    {
        s_logger.info("Initial purge being executed...");
        // 0 | 2 | 4 | 8 = 14, logged as purgeMap=14; the 1 bit stays clear.
        int purgemap = 0;
        purgemap |= 2;
        purgemap |= 4;
        purgemap |= 8;
        s_logger.info("purgeMap=" + purgemap);
    
        // No user or service restriction
        b.PurgeJobs(null, null, purgemap);
    }
    
    protected IniFile CreateIniFile(String localDir, String initialContent)
    {
        // The file name is appended to localDir with no separator, so localDir must already end in
        // one. Each default entry has the form "@<n>%<letter>Name=value" and ends in CRLF. The
        // content matches RNCBrokerWindow's defaults.
        return new IniFile(localDir + "DMS Broker.ini", "@1%tDatabase_Computer_Name=localhost\r\n"
                + "@2%tSMTP_Server=\r\n" + "@3%tFrom_Address=\r\n"
                + "@4%tSMTP_Username_(Optional)=\r\n" + "@5%aSMTP_Password_(Optional)=\r\n"
                + "@6%yClean_Start=\r\n" + "@7%?Debug=\r\n" + "@8%?DBUserDebug=\r\n"
                + "@9%?DBFileDebug=\r\n" + "@10%tInterplay_Engine_Hostname=\r\n"
                + "@11%?Enable_Interplay_Framework_(Optional)=\r\n"
                + "@12%oAuto_Purge_Enabled=TRUE\r\n" + "@13%cPurge_Start_Time=12:00 AM\r\n"
                + "@14%yPurge_PENDING_Jobs=\r\n" + "@15%yPurge_CANCELLED_Jobs=TRUE\r\n"
                + "@16%yPurge_COMPLETED_Jobs=TRUE\r\n" + "@17%yPurge_ERROR_Jobs=TRUE\r\n"
                + "@20%oInterval_Auto_Purge_Enabled=TRUE\r\n" + "@18%tPurge_Interval_Time=30\r\n"
                + "@19%tPurge_Job_Count=50\r\n" + "@21%?Client_Notification_Timeout_Ms=1000\r\n"
                + "@22%tTo_Address=\r\n" + "\r\n", true);
    }

    /**
     * StartLicenseCheck
     * 
     * No license check is performed in this mode.
     */
    protected void StartLicenseCheck()
    {
    }

    protected void InitializeBrokerWindow()
    {
        s_logger.info("AvidCombinedEditorBrokerWindow...");

        this.setWindowService(true);

        // Create the broker directories
        this.CreateBrokerDirectories();

        // Load the Broker ini file
        this.LoadAndCheckIniFile();

        // The broker is created and initialized before the server can take requests, and the same
        // instance is used for the purge below.
        Broker broker = AvidEditorGlobalBroker.getAvidEditorBroker();
               
        // Then start the HTTP server
        if (this.StartServer())
        {
            s_logger.info("HTTP Server started");
        }
        else
        {
            s_logger.info("HTTP Server failed to start");
        }

        // The startup purge runs even when the HTTP server failed to start.
        purgeAllJobs(broker);
    }
}
