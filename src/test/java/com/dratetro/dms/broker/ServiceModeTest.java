/*
 * Integration tests that start each window-service broker application as its own process through
 * TestSupport, against the PostgreSQL store reached with the default BrokerStore settings. Before
 * each test all jobs in the four states are deleted, and after it the started process is destroyed
 * and awaited, so no process outlives its test. WaitForJobs polls the store because the started
 * process changes it on its own schedule.
 */
package com.dratetro.dms.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.dms.broker.bg.AvidEditorBroker;
import com.dratetro.utils.IniFile;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two window-service modes, each started as its own process on the PostgreSQL store.
 */
public class ServiceModeTest
{
    @Rule
    public TemporaryFolder iFolder = new TemporaryFolder();

    private File iHome;
    private Process iProcess = null;
    private BrokerStore iStore;

    @Before
    public void emptyStore() throws Exception
    {
        iHome = iFolder.getRoot();
        iStore = new BrokerStore();
        iStore.open();
        // Map 15 covers states 1, 2, 4 and 8, so the jobs table starts empty.
        iStore.purgeJobs(null, null, 15);
    }

    @After
    public void stop() throws Exception
    {
        if (iProcess != null)
        {
            iProcess.destroy();
            iProcess.waitFor();
        }
    }

    private int WaitForJobs(int count) throws Exception
    {
        // Polls at most 100 times, 100 ms apart (about ten seconds), then returns the actual count
        // whether or not it matched, so a failing assertion shows the real number.
        for (int i = 0; i < 100 && iStore.countJobs(null, null, 15) != count; i++)
        {
            Thread.sleep(100);
        }
        return iStore.countJobs(null, null, 15);
    }

    @Test
    public void avidEditorModeWritesItsIniPurgesAtStartAndAcceptsItsProviders() throws Exception
    {
        TestSupport.InsertJobs(iStore, "('p','u','s',1), ('x','u','s',2), ('c','u','s',4), ('e','u','s',8)");
        iProcess = TestSupport.Start("com.dratetro.dms.broker.bg.AvidEditorBrokerApplication", iHome);
        TestSupport.WaitForHelpPage();

        // Of the four jobs inserted, only the pending one (state 1) is expected to survive the
        // purge at startup.
        assertEquals(1, WaitForJobs(1));
        assertEquals(1, iStore.countJobs(null, null, 1));
        IniFile ini = new IniFile(iHome + "/AvidEditorMediaServices/DMS Broker.ini", "");
        assertEquals("localhost", ini.GetValue("@1%tDatabase_Computer_Name"));
        assertEquals("", TestSupport.AddProvider("com.dratetro.dms.transcodeservice", AvidEditorBroker.AvidEditorTranscodeProvider));
        // A second, differently named transcode provider gets that mode's ProviderConnectedError.
        assertEquals(AvidEditorBroker.ProviderConnectedError, TestSupport.AddProvider("com.dratetro.dms.transcodeservice", "Other"));
    }

    @Test
    public void rncModeCleanStartsOnceAndAllowsOneProviderOfItsServices() throws Exception
    {
        TestSupport.InsertJobs(iStore, "('p','u','s',1)");
        File ini = new File(iHome, "InterplaySphereMediaServices/DMS Broker.ini");
        ini.getParentFile().mkdirs();
        // An ini with Clean_Start=Y checks that the mode drops the stored jobs and then clears the
        // flag.
        Files.write(ini.toPath(), "@1%tDatabase_Computer_Name=localhost\r\n@6%yClean_Start=Y\r\n".getBytes());
        iProcess = TestSupport.Start("com.dratetro.dms.broker.rnc.RNCBrokerApplication", iHome);
        TestSupport.WaitForHelpPage();

        // Zero jobs means the clean start removed the job inserted before the process started.
        assertEquals(0, WaitForJobs(0));
        assertFalse(new IniFile(ini.getPath(), "").GetBooleanValue("@6%yClean_Start"));
        assertEquals("", TestSupport.AddProvider("com.dratetro.dms.PTFService", "P1"));
        assertEquals("Only one provider is supported for Remote Newscutter Mode",
                TestSupport.AddProvider("com.dratetro.dms.PTFService", "P2"));
        assertEquals("The service com.other is not supported", TestSupport.AddProvider("com.other", "P3"));

        TestSupport.InsertJobs(iStore, "('a','u1','s',4), ('b','u2','s',4), ('c','u1','s',8)");
        // Only job a matches: user u1, state 4, with an empty service meaning any service; c is u1
        // but in state 8.
        assertTrue(TestSupport.Soap("<PurgeJobs><user>u1</user><service></service><purgemap>4</purgemap></PurgeJobs>")
                .contains("<PurgeJobsResponse><return>1</return></PurgeJobsResponse>"));
        assertEquals(2, iStore.countJobs(null, null, 15));
        // A non-numeric purgemap, an unknown operation and malformed XML must each answer 500 with
        // a faultstring and leave the two jobs in place.
        String[] faults = { "<PurgeJobs><purgemap>all</purgemap></PurgeJobs>", "<RemoveProvider/>", "<unclosed>" };
        for (String fault : faults)
        {
            String answer = TestSupport.Soap(fault);
            assertTrue(answer, answer.startsWith("500 ") && answer.contains("<faultstring>"));
        }
        // Were the entity expanded, purgemap would be 8 and job c would go; refusing the DOCTYPE
        // keeps the count at 2.
        String doctype = TestSupport.Post("<!DOCTYPE soap:Envelope [<!ENTITY map \"8\">]><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PurgeJobs><purgemap>&map;</purgemap>"
                + "</PurgeJobs></soap:Body></soap:Envelope>");
        assertTrue(doctype, doctype.startsWith("500 "));
        assertEquals(2, iStore.countJobs(null, null, 15));
    }

    @Test(expected = SQLException.class)
    public void storeLogsInWithThePasswordThatIsSet() throws Exception
    {
        // A wrong password must make open throw; the property is cleared in finally so later tests
        // log in with the default.
        System.setProperty("com.dratetro.dms.broker.db.Password", "not the password");
        try
        {
            new BrokerStore().open();
        }
        finally
        {
            System.clearProperty("com.dratetro.dms.broker.db.Password");
        }
    }

    @Test
    public void unreachableDatabaseIsLoggedAndTheModeExits() throws Exception
    {
        File ini = new File(iHome, "AvidEditorMediaServices/DMS Broker.ini");
        ini.getParentFile().mkdirs();
        // The .invalid domain is reserved and never resolves, so the store can't connect and the
        // process is expected to log the message to output.log and exit within 60 seconds.
        Files.write(ini.toPath(), "@1%tDatabase_Computer_Name=nosuchhost.invalid\r\n".getBytes());
        iProcess = TestSupport.Start("com.dratetro.dms.broker.bg.AvidEditorBrokerApplication", iHome);

        assertTrue(iProcess.waitFor(60, TimeUnit.SECONDS));
        String output = new String(Files.readAllBytes(new File(iHome, "output.log").toPath()));
        assertTrue(output, output.contains("Database could not be contacted."));
    }
}
