/*
 * Stand-in for com.dratetro.gui.AvOptionPane, part of the maker's GUI library that is not
 * available: the confirm and message dialogs of JOptionPane.
 */
package com.dratetro.gui;

import javax.swing.JOptionPane;

public class AvOptionPane extends JOptionPane
{
    private static final long serialVersionUID = 1L;
}
