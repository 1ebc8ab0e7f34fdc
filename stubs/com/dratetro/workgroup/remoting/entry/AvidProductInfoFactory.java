/*
 * Stand-in for the Interplay framework's product information entry (a server library that
 * is not rebuilt): a Jini ServiceInfo entry for the product and the version of its package.
 */
package com.dratetro.workgroup.remoting.entry;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.ServiceInfo;

public class AvidProductInfoFactory
{
    public Entry create(String productName, Class<?> productClass)
    {
        String version = productClass.getPackage().getImplementationVersion();
        return new ServiceInfo(productName, "dratetro", "dratetro", (version == null) ? "" : version,
                productClass.getName(), "");
    }
}
