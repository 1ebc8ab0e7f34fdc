package com.dratetro.dms.broker.rnc;

import com.dratetro.dms.broker.bg.AvidEditorBrokerApplication;

public class RNCBrokerApplication extends AvidEditorBrokerApplication
{
    public static void main(String[] args)
    {
        new AvidEditorBrokerApplication();	
    }
}
