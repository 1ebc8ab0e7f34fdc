/*
 * JUnit tests of provider registration on a default broker and an RNC broker, and of PurgeJobs and
 * CountJobs on an embedded HyperSQL store in a temporary folder. The purge test sets user.dir and
 * the HyperSQL flag before constructing the Broker, because BrokerStore reads them in its
 * constructor; both properties stay set for the rest of the JVM.
 */
package com.dratetro.dms.broker;

import static org.junit.Assert.assertEquals;

import com.dratetro.dms.broker.rnc.RNCBroker;
import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.ProviderInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The broker's provider rules, and what PurgeJobs takes, on the embedded HyperSQL store.
 */
public class BrokerTest
{
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Returns the DMSResult message of the registration.
     */
    private static String Add(Broker broker, String serviceID, String providerID)
    {
        return broker.AddProvider(new ConnectionID("test"), serviceID, providerID, "pc", "u", new ProviderInfo()).getMessage();
    }

    @Test
    public void aProviderIsKeptOncePerServiceAndNameOrPerServiceInRncMode()
    {
        Broker desktop = new Broker(false);
        assertEquals("", Add(desktop, "any.service", "P"));
        assertEquals("", Add(desktop, "other.service", "P"));
        assertEquals("", Add(desktop, "any.service", "Q"));
        // Matching ignores case in both service and provider, so ANY.service and p match
        // any.service and P.
        assertEquals("The provider is already registered for this service", Add(desktop, "ANY.service", "p"));

        Broker rnc = RNCBroker.getInstance();
        assertEquals("", Add(rnc, "com.dratetro.dms.Batch", "P"));
        assertEquals("", Add(rnc, "com.dratetro.dms.transcodeservice", "P"));
        // The RNC broker refuses a second provider for the same service, yet accepts the same
        // provider name under another service.
        assertEquals("Only one provider is supported for Remote Newscutter Mode", Add(rnc, "com.dratetro.dms.Batch", "Q"));
    }

    @Test
    public void purgeTakesTheStatesOfTheMapForThatUserAndService() throws Exception
    {
        System.setProperty("user.dir", s_folder.getRoot().getPath());
        System.setProperty("com.dratetro.dms.broker.db.useHyperSQL", "Y");
        Broker broker = new Broker(false);
        broker.OpenStore();
        TestSupport.InsertJobs(broker.getIStore(),
                "('a','u1','s1',1), ('b','u1','s1',2), ('c','u1','s2',4), ('d','u2','s1',8), ('e','u2','s2',4)");

        // Trace: map 0 removes nothing; 4|8 for u1 takes only c; 8 in s1 takes d; 1|4 takes a and
        // e; 15 then counts only b.
        assertEquals(0, broker.PurgeJobs(null, null, 0));
        assertEquals(2, broker.CountJobs(null, null, 4));
        assertEquals(1, broker.PurgeJobs("u1", null, 4 | 8));
        assertEquals(1, broker.PurgeJobs(null, "s1", 8));
        assertEquals(2, broker.PurgeJobs(null, null, 1 | 4));
        assertEquals(1, broker.CountJobs(null, null, 15));
    }
}
