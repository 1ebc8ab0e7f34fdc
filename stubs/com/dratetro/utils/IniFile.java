/*
 * Stand-in for com.dratetro.utils.IniFile, part of the maker's utility library that is not
 * available: a file of key=value lines whose keys look like @12%oAuto_Purge_Enabled
 * (order, type letter, name), with a settings dialog over its entries.
 */
package com.dratetro.utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class IniFile
{
    private final File iFile;
    private final Map<String, String> iValues = new LinkedHashMap<String, String>();
    private boolean iCreatedNew = false;

    public IniFile(String path, String initialContent)
    {
        this(path, initialContent, false);
    }

    /**
     * Opens the file at path; creates it from initialContent when it is missing.
     * With addMissing, the keys of initialContent that an existing file lacks are added to it.
     */
    public IniFile(String path, String initialContent, boolean addMissing)
    {
        iFile = new File(path);
        if (!iFile.exists())
        {
            Parse(initialContent, iValues);
            iCreatedNew = true;
            Save();
            return;
        }
        Load();
        if (addMissing)
        {
            Map<String, String> defaults = new LinkedHashMap<String, String>();
            Parse(initialContent, defaults);
            defaults.keySet().removeAll(iValues.keySet());
            if (!defaults.isEmpty())
            {
                iValues.putAll(defaults);
                Save();
            }
        }
    }

    private static void Parse(String text, Map<String, String> values)
    {
        for (String line : text.split("\r?\n"))
        {
            int equals = line.indexOf('=');
            if (equals > 0)
            {
                values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
    }

    public boolean CreatedNew()
    {
        return iCreatedNew;
    }

    public String GetValue(String key)
    {
        return iValues.get(key);
    }

    public boolean GetBooleanValue(String key)
    {
        String value = iValues.get(key);
        return value != null && (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("Y")
                || value.equalsIgnoreCase("YES") || value.equals("1"));
    }

    public void SetValue(String key, String value)
    {
        iValues.put(key, value);
    }

    public void SetBooleanValue(String key, boolean value)
    {
        iValues.put(key, value ? "TRUE" : "FALSE");
    }

    public void Load()
    {
        try
        {
            String text = new String(Files.readAllBytes(iFile.toPath()), StandardCharsets.UTF_8);
            iValues.clear();
            Parse(text, iValues);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void Save()
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : iValues.entrySet())
        {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append("\r\n");
        }
        try
        {
            Files.write(iFile.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static int Order(String key)
    {
        try
        {
            return Integer.parseInt(key.substring(1, key.indexOf('%')));
        }
        catch (RuntimeException e)
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Shows a modal dialog with a row for each entry; OK stores the values and returns true.
     */
    public boolean UpdateWithDialog(Component owner, String title, String helpUrl, String helpId)
    {
        List<String> keys = new ArrayList<String>(iValues.keySet());
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String a, String b)
            {
                return Integer.compare(Order(a), Order(b));
            }
        });
        JPanel panel = new JPanel(new GridBagLayout());
        Map<String, JComponent> fields = new LinkedHashMap<String, JComponent>();
        for (String key : keys)
        {
            int percent = key.indexOf('%');
            char type = (percent >= 0 && percent + 1 < key.length()) ? key.charAt(percent + 1) : 't';
            JComponent field;
            if (type == 'y' || type == 'o')
            {
                field = new JCheckBox("", GetBooleanValue(key));
            }
            else if (type == 'a')
            {
                field = new JPasswordField(GetValue(key), 20);
            }
            else
            {
                field = new JTextField(GetValue(key), 20);
            }
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridy = fields.size();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(2, 4, 2, 4);
            panel.add(new JLabel(key.substring(percent + 2).replace('_', ' ')), gbc);
            panel.add(field, gbc);
            fields.put(key, field);
        }
        if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return false;
        }
        for (Map.Entry<String, JComponent> entry : fields.entrySet())
        {
            if (entry.getValue() instanceof JCheckBox)
            {
                SetBooleanValue(entry.getKey(), ((JCheckBox) entry.getValue()).isSelected());
            }
            else
            {
                SetValue(entry.getKey(), ((JTextComponent) entry.getValue()).getText());
            }
        }
        return true;
    }
}
