/*
 * Reads every stored profile as a row of service, name and settings, and writes each row as one
 * zip entry. After each entry it reports the percentage done to the monitor. The zip is closed in
 * finally, so the file is released even when a write throws.
 */
package com.dratetro.dms.broker.profiles;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.upgrade.CustomProgressMonitor;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports the stored profiles into a package: a zip file with an entry
 * "service/name" holding the settings of each profile.
 */
public class ProfileExporter
{
    private static final Logger s_logger = Logger.getLogger(ProfileExporter.class.getPackage().getName());

    private static ProfileExporter theInstance = null;

    public static synchronized ProfileExporter getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new ProfileExporter();
        }
        return theInstance;
    }

    public void execute(Broker broker, String packagePath, CustomProgressMonitor monitor) throws Exception
    {
        List<String[]> profiles = broker.getIStore().getProfiles();
        // Creates the file, or truncates it if it already exists.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packagePath));
        try
        {
            for (int i = 0; i < profiles.size(); i++)
            {
                String[] profile = profiles.get(i);
                zip.putNextEntry(new ZipEntry(profile[0] + "/" + profile[1]));
                // UTF-8, the same encoding ProfileImporter decodes with.
                zip.write(profile[2].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                // Percent done: with 3 profiles this sets 33, 66, 100. An empty list skips the
                // loop and never divides by zero.
                monitor.setProgress((i + 1) * 100 / profiles.size());
            }
        }
        finally
        {
            zip.close();
        }
        s_logger.info("Exported " + profiles.size() + " profiles to " + packagePath);
    }
}
