/*
 * Stand-in for com.dratetro.security.Security, the maker's licence service, which is not
 * available. It always refuses: no licence is ever valid.
 */
package com.dratetro.security;

public class Security
{
    public boolean IsValid()
    {
        return false;
    }
}
