/*
 * Shows a Swing dialog with two mutually exclusive choices, export or import, and a field for the
 * package file path. OK records the chosen action only when the trimmed path is not empty, then
 * closes the dialog; Cancel or closing the window leaves the action at 0. Callers show the dialog,
 * then read getAction and getFilePath after it closes.
 */
package com.dratetro.dms.broker.profiles;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks whether to export or import the profiles, and the path of the package file.
 */
public class ImportExportProfileDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Both codes are nonzero, so the initial 0 can stand for no choice.
     */
    public static final int kExport = 1;
    public static final int kImport = 2;

    private int iAction = 0;
    /**
     * Export starts selected and the ButtonGroup below keeps exactly one button selected, so a
     * choice always exists when OK is pressed.
     */
    private JRadioButton iExportButton = new JRadioButton("Export the profiles to a package", true);
    private JRadioButton iImportButton = new JRadioButton("Import the profiles from a package");
    private JTextField iFilePath = new JTextField(30);

    public ImportExportProfileDialog(Frame owner, boolean modal)
    {
        super(owner, "Import or Export Profiles", modal);
        ButtonGroup group = new ButtonGroup();
        group.add(iExportButton);
        group.add(iImportButton);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { DoOK(); }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dispose(); }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Zero rows with one column stacks each component on its own row, 5 pixels apart.
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(iExportButton);
        panel.add(iImportButton);
        panel.add(new JLabel("Package file:"));
        panel.add(iFilePath);
        panel.add(buttonPanel);
        getContentPane().add(panel);
        // As the default button, OK also runs when Enter is pressed in the path field.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    private void DoOK()
    {
        // An empty path shows a warning and keeps the dialog open, with the action left unchanged.
        if (getFilePath().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "Please enter the path of the package file.",
                    getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // One of the two buttons is always selected, so anything but export means import.
        iAction = iExportButton.isSelected() ? kExport : kImport;
        dispose();
    }

    /**
     * @return kExport, kImport, or 0 when cancelled
     */
    public int getAction()
    {
        return iAction;
    }

    public String getFilePath()
    {
        // Trimming makes a path of only spaces count as empty, both in DoOK and for callers.
        return iFilePath.getText().trim();
    }
}
