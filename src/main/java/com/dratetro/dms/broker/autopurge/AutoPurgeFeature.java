package com.dratetro.dms.broker.autopurge;

import com.dratetro.utils.IniFile;

import java.util.logging.Logger;

/**
 * Migrates the DMS Broker.ini of an earlier version: adds the auto purge entries it lacks,
 * with the window-service defaults, and keeps those it has.
 */
public class AutoPurgeFeature
{
    private static final Logger s_logger = Logger.getLogger(AutoPurgeFeature.class.getPackage().getName());

    private static final String[][] kEntries = {
        { "@12%oAuto_Purge_Enabled", "TRUE" },
        { "@13%cPurge_Start_Time", "12:00 AM" },
        { "@14%yPurge_PENDING_Jobs", "" },
        { "@15%yPurge_CANCELLED_Jobs", "TRUE" },
        { "@16%yPurge_COMPLETED_Jobs", "TRUE" },
        { "@17%yPurge_ERROR_Jobs", "TRUE" },
        { "@18%tPurge_Interval_Time", "30" },
        { "@19%tPurge_Job_Count", "50" },
        { "@20%oInterval_Auto_Purge_Enabled", "TRUE" } };

    private String iIniPath;

    private IniFile iIniFile = null;

    private AutoPurgeFeature(String iniPath)
    {
        iIniPath = iniPath;
    }

    public static AutoPurgeFeature getInstance(String iniPath)
    {
        return new AutoPurgeFeature(iniPath);
    }

    public void loadIniFile()
    {
        iIniFile = new IniFile(iIniPath, "");
    }

    /**
     * Adds the auto purge entries that the ini lacks and saves it.
     */
    public void enabled()
    {
        for (String[] entry : kEntries)
        {
            if (iIniFile.GetValue(entry[0]) == null)
            {
                s_logger.info("Adding " + entry[0] + "=" + entry[1] + " to " + iIniPath);
                iIniFile.SetValue(entry[0], entry[1]);
            }
        }
        iIniFile.Save();
    }
}
