package com.dratetro.dms.broker.autopurge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.GlobalBrokerCore;
import com.dratetro.dms.broker.TestSupport;
import com.dratetro.utils.IniFile;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Auto purge as BrokerApplication joins it, on the embedded HyperSQL store.
 */
public class AutoPurgeTest
{
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static Broker s_broker;
    private static AutoPurgeConfig s_config = AutoPurgeConfig.getInstance();

    @BeforeClass
    public static void startAutoPurge()
    {
        // Both properties are set before the first getBroker() call.
        System.setProperty("user.dir", s_folder.getRoot().getPath());
        System.setProperty("com.dratetro.dms.broker.db.useHyperSQL", "Y");
        s_broker = GlobalBrokerCore.getBroker();
        // Both schedulers are registered before the listener observes the config, and notifyReady
        // comes last, so every handler sees the config.
        AutoPurgeConfigListener listener = AutoPurgeConfigListener.getInstance();
        listener.registerHandler(AutoPurgeScheduler.getInstance());
        listener.registerHandler(AutoPurgeIntervalScheduler.getInstance());
        s_config.addObserver(listener);
        s_config.notifyReady();
    }

    private static int WaitForJobs(int count) throws InterruptedException
    {
        // 800 x 100 ms, about 80 s, covers a daily start set up to a minute ahead.
        for (int i = 0; i < 800 && s_broker.CountJobs(null, null, 15) != count; i++)
        {
            Thread.sleep(100);
        }
        // Returns the real count, so on a timeout the assertion shows it.
        return s_broker.CountJobs(null, null, 15);
    }

    @Test
    public void nextStartIsTheNextTimeOfThatDay() throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // With now at 23:30, 12:00 AM is midnight of the next day, 11:45 PM is later the same day,
        // and 11:30 PM, equal to now, moves to the next day.
        Date now = format.parse("2026-12-11 23:30");
        assertEquals(format.parse("2026-12-12 00:00"), AutoPurgeScheduler.NextStart("12:00 AM", now));
        // A leading space is accepted.
        assertEquals(format.parse("2026-12-11 23:45"), AutoPurgeScheduler.NextStart(" 11:45 PM", now));
        assertEquals(format.parse("2026-12-12 23:30"), AutoPurgeScheduler.NextStart("11:30 PM", now));
        try
        {
            // Text that is not a time must throw ParseException.
            AutoPurgeScheduler.NextStart("midnight", now);
            fail();
        }
        catch (ParseException e)
        {
        }
    }

    @Test
    public void dailyAndIntervalPurgesTakeTheChosenStatesAndStopWhenTurnedOff() throws Exception
    {
        // Starts from an empty job table.
        s_broker.PurgeJobs(null, null, 15);
        TestSupport.InsertJobs(s_broker.getIStore(), "('p','u','s',1), ('c','u','s',4), ('e','u','s',8)");
        // The US "h:mm a" form, such as "11:45 PM", matches what NextStart parses. Using the next
        // minute makes the daily purge run within about 60 s.
        String nextMinute = new SimpleDateFormat("h:mm a", Locale.US).format(new Date(System.currentTimeMillis() + 60000));
        s_config.setAutoPurgeProperties(true, nextMinute, false, false, true, true);
        assertEquals(1, WaitForJobs(1));

        s_config.setAutoPurgeProperties(false, nextMinute, false, true, true, false);
        s_config.setAutoPurgeIntervalProperties(true, 200, 2);
        TestSupport.InsertJobs(s_broker.getIStore(), "('c1','u','s',4), ('c2','u','s',2)");
        Thread.sleep(1000);
        assertEquals(3, s_broker.CountJobs(null, null, 15));
        TestSupport.InsertJobs(s_broker.getIStore(), "('c3','u','s',4)");
        assertEquals(1, WaitForJobs(1));

        // With the interval purge off, 1 + 3 = 4 jobs stay.
        s_config.setAutoPurgeIntervalProperties(false, 200, 2);
        TestSupport.InsertJobs(s_broker.getIStore(), "('c4','u','s',4), ('c5','u','s',4), ('c6','u','s',4)");
        Thread.sleep(1000);
        assertEquals(4, s_broker.CountJobs(null, null, 15));
    }

    @Test
    public void featureAddsTheMissingAutoPurgeEntriesAndKeepsTheOthers() throws Exception
    {
        File file = s_folder.newFile("DMS Broker.ini");
        // The file uses CRLF lines and holds two existing keys whose values must be kept.
        Files.write(file.toPath(), "@1%tDatabase_Computer_Name=db\r\n@12%oAuto_Purge_Enabled=FALSE\r\n".getBytes());
        AutoPurgeFeature feature = AutoPurgeFeature.getInstance(file.getPath());
        feature.loadIniFile();
        feature.enabled();

        IniFile ini = new IniFile(file.getPath(), "");
        assertEquals("db", ini.GetValue("@1%tDatabase_Computer_Name"));
        assertEquals("FALSE", ini.GetValue("@12%oAuto_Purge_Enabled"));
        assertEquals("12:00 AM", ini.GetValue("@13%cPurge_Start_Time"));
        // An added default may be an empty value.
        assertEquals("", ini.GetValue("@14%yPurge_PENDING_Jobs"));
        assertEquals("TRUE", ini.GetValue("@20%oInterval_Auto_Purge_Enabled"));
    }
}
