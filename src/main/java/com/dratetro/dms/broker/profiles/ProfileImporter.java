/*
 * Reads every entry of the package into service, name and settings rows, then hands the whole list
 * to the store's replaceProfiles. Parsing finishes before replaceProfiles is called, so a
 * malformed package throws an IOException before the store is asked to change anything. Reading
 * moves the progress up to 90 percent, and the replace moves it to 100.
 */
package com.dratetro.dms.broker.profiles;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.upgrade.CustomProgressMonitor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Replaces the stored profiles with those of a package that ProfileExporter wrote.
 */
public class ProfileImporter
{
    private static final Logger s_logger = Logger.getLogger(ProfileImporter.class.getPackage().getName());

    private static ProfileImporter theInstance = null;

    public static synchronized ProfileImporter getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new ProfileImporter();
        }
        return theInstance;
    }

    public void execute(Broker broker, String packagePath, CustomProgressMonitor monitor) throws Exception
    {
        List<String[]> profiles = new ArrayList<String[]>();
        ZipFile zip = new ZipFile(packagePath);
        try
        {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                int slash = entry.getName().indexOf('/');
                // Rejects names with no slash (-1) or with the slash first (0).
                if (slash <= 0)
                {
                    throw new IOException(packagePath + " is not a profiles package: " + entry.getName());
                }
                byte[] settings = zip.getInputStream(entry).readAllBytes();
                // Splits at the first slash, so "svc/a/b" gives service "svc" and name "a/b".
                profiles.add(new String[] { entry.getName().substring(0, slash),
                        entry.getName().substring(slash + 1), new String(settings, StandardCharsets.UTF_8) });
                // Example: 4 entries set 22, 45, 67, 90. An empty package skips the loop and
                // passes an empty list to replaceProfiles.
                monitor.setProgress(profiles.size() * 90 / zip.size());
            }
        }
        finally
        {
            zip.close();
        }
        broker.getIStore().replaceProfiles(profiles);
        monitor.setProgress(100);
        s_logger.info("Imported " + profiles.size() + " profiles from " + packagePath);
    }
}
