/*
 * A non-modal dialog that shows a description, a note and a percentage bar. Callers create it with
 * getInstance, show it with setStarted, update it with setProgress and dispose of it with close.
 */
package com.dratetro.dms.upgrade;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A window showing the progress of a long task.
 */
public class CustomProgressMonitor extends JDialog
{
    private static final long serialVersionUID = 1L;

    private JLabel iDescription = new JLabel();
    private JLabel iNote = new JLabel();
    /**
     * The bar starts with the range 0 to 100, which matches the percentages the profile exporter
     * and importer send, unless setMin or setMax change it.
     */
    private JProgressBar iProgressBar = new JProgressBar();

    private CustomProgressMonitor(Frame owner)
    {
        // Non-modal, so setVisible in setStarted returns at once and the caller's task keeps
        // running.
        super(owner, false);
        iProgressBar.setStringPainted(true);
        getContentPane().add(iDescription, BorderLayout.NORTH);
        getContentPane().add(iNote, BorderLayout.CENTER);
        getContentPane().add(iProgressBar, BorderLayout.SOUTH);
        getRootPane().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public static CustomProgressMonitor getInstance(Frame owner)
    {
        // Each call builds a new dialog; nothing is shared between calls.
        return new CustomProgressMonitor(owner);
    }

    public void setDescription(String description)
    {
        iDescription.setText(description);
    }

    public void setMin(int min)
    {
        iProgressBar.setMinimum(min);
    }

    public void setMax(int max)
    {
        iProgressBar.setMaximum(max);
    }

    public void setProgress(int progress)
    {
        iProgressBar.setValue(progress);
    }

    /**
     * Shows the window with that text.
     */
    public void setStarted(String text)
    {
        iNote.setText(text);
        iProgressBar.setValue(iProgressBar.getMinimum());
        // Sized to fit the labels' current text, then centered over the owner.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public void close()
    {
        dispose();
    }
}
