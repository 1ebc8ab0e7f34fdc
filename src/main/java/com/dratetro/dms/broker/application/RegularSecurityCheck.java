package com.dratetro.dms.broker.application;

import com.dratetro.security.Security;

import java.util.logging.Logger;

/*******************************************************************************
 * Thread that periodically checks for a valid security object.
 ******************************************************************************/
class RegularSecurityCheck extends Thread
{
    private BrokerWindow iBrokerWindow;
    private Security iSecurity;
    /* sleepTime Definitions. */
    private static final int kSleepTime = 1000 * 60 * 60 * 8;          // 8 hours

    private static final int kMaxInvalidBrokerCount = 5;                // invalids allowed
    private int _invalidCount = 0;

    static private RegularSecurityCheck instance = null;
    private static final Logger s_logger = Logger
            .getLogger(RegularSecurityCheck.class.getPackage().getName());
}
