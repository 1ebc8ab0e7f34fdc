/*
 * Stand-in for the web browser that the maker's HTMLHelpSpawner opens, which is not
 * available: a window showing the page at http://host:port/path in Swing's HTML view.
 */
package com.dratetro.workgroup.common.util;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HTMLHelpSpawner
{
    public static void openWebsite(Component owner, String host, String path, String port)
    {
        String url = "http://" + host + ":" + port + "/" + path;
        JEditorPane page = new JEditorPane();
        page.setEditable(false);
        try
        {
            page.setPage(url);
        }
        catch (IOException e)
        {
            page.setText("Cannot open " + url + ": " + e);
        }
        JFrame window = new JFrame(url);
        window.getContentPane().add(new JScrollPane(page));
        window.setSize(640, 480);
        window.setLocationRelativeTo(owner);
        window.setVisible(true);
    }
}
