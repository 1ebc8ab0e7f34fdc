package com.dratetro.dms.workgroup.services;

/**
 * A logger of the workgroup services that a filter stream can be handed.
 */
public interface LoggerInterface
{
}
