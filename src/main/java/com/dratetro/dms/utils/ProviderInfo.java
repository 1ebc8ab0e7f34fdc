package com.dratetro.dms.utils;

/**
 * What the broker keeps of a provider of a service.
 */
public class ProviderInfo
{
    public ConnectionID connection;
    public String serviceID;
    public String providerID;
    public String computerID;
    public String userID;

    public void CopyFrom(ProviderInfo other)
    {
        connection = other.connection;
        serviceID = other.serviceID;
        providerID = other.providerID;
        computerID = other.computerID;
        userID = other.userID;
    }
}
