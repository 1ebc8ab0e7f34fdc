/*
 * Stand-in for com.dratetro.gui.AvFrame, part of the maker's GUI library that is not
 * available: a JFrame with the helpers that the broker window calls.
 */
package com.dratetro.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SortingFocusTraversalPolicy;

public class AvFrame extends JFrame
{
    private static final long serialVersionUID = 1L;

    /**
     * The close box leaves closing to the window's own listener, which asks first.
     */
    public AvFrame(String title)
    {
        super(title);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Sets the window icon from the image file at that path, where it exists.
     */
    public void SetWindowIcon(String path)
    {
        if (new File(path).exists())
        {
            setIconImage(new ImageIcon(path).getImage());
        }
    }

    /**
     * Packs the window and centres it on that component (on the screen when null).
     */
    public void PositionWindow(Component relativeTo)
    {
        pack();
        setLocationRelativeTo(relativeTo);
    }

    /**
     * Enter presses ok, Escape presses cancel and F1 presses help.
     */
    public void SetOKCancelHelp(JButton ok, JButton cancel, JButton help)
    {
        getRootPane().setDefaultButton(ok);
        PressOnKey(cancel, "ESCAPE");
        PressOnKey(help, "F1");
    }

    private void PressOnKey(final JButton button, String key)
    {
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) { button.doClick(); }
        }, KeyStroke.getKeyStroke(key), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Tab moves through the components in the given order; first has the focus first.
     */
    public void SetUpFocus(JComponent[] order, final JComponent first)
    {
        final List<JComponent> list = Arrays.asList(order);
        setFocusTraversalPolicy(new SortingFocusTraversalPolicy(new Comparator<Component>() {
            public int compare(Component a, Component b)
            {
                return Rank(a) - Rank(b);
            }

            private int Rank(Component c)
            {
                int index = list.indexOf(c);
                return (index < 0) ? list.size() : index;
            }
        }) {
            public Component getDefaultComponent(Container root)
            {
                return first;
            }
        });
    }
}
