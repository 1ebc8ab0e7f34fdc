/*
 * Stand-in for com.dratetro.gui.AvLabel, part of the maker's GUI library that is not
 * available: a plain JLabel.
 */
package com.dratetro.gui;

import javax.swing.JLabel;

public class AvLabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    public AvLabel()
    {
    }

    public AvLabel(String text)
    {
        super(text);
    }
}
