/*
 * Stand-in for com.dratetro.gui.AvWindowUtilities, part of the maker's GUI library that is
 * not available: a button factory and GridBagConstraints in one call.
 */
package com.dratetro.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class AvWindowUtilities
{
    public static JButton NewButton(String text, Icon icon)
    {
        return new JButton(text, icon);
    }

    public static GridBagConstraints SetUpGBC(int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty, int fill, int anchor,
            int top, int left, int bottom, int right)
    {
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                anchor, fill, new Insets(top, left, bottom, right), 0, 0);
    }
}
