package com.dratetro.dms.workgroup.services;

/**
 * The workgroup logger.
 */
public class WG_Logger implements LoggerInterface
{
}
