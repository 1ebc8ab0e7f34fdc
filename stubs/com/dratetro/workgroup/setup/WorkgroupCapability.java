/*
 * Stand-in for the Interplay framework's WorkgroupCapability (a server library that is not
 * rebuilt): the capability that a process registers with.
 */
package com.dratetro.workgroup.setup;

public enum WorkgroupCapability
{
    DAEMON
}
