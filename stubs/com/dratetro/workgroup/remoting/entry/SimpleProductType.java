/*
 * Stand-in for the Interplay framework's product type entry (a server library that is not
 * rebuilt): a Jini entry with the product's name and description.
 */
package com.dratetro.workgroup.remoting.entry;

import java.util.Locale;

import net.jini.entry.AbstractEntry;

public class SimpleProductType extends AbstractEntry
{
    private static final long serialVersionUID = 1L;
    public Locale locale;
    public String name;
    public String description;

    public SimpleProductType()
    {
    }

    public SimpleProductType(Locale locale, String name, String description)
    {
        this.locale = locale;
        this.name = name;
        this.description = description;
    }
}
