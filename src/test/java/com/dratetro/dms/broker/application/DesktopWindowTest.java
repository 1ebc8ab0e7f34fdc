package com.dratetro.dms.broker.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.dms.broker.BrokerStore;
import com.dratetro.dms.broker.GlobalBrokerCore;
import com.dratetro.dms.broker.TestSupport;
import com.dratetro.dms.broker.autopurge.AutoPurgeConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop window, as BrokerApplication starts it, driven through its own buttons and dialogs.
 * Needs a display (Xvfb), PostgreSQL and stubs/ on PATH.
 */
public class DesktopWindowTest
{
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Volatile because System.exit is called on an application thread while the test thread polls
     * this field.
     */
    private static volatile Integer s_exitStatus = null;
    /**
     * A Vector because log records arrive from any thread while the test thread reads the list.
     */
    private static final List<String> s_log = new Vector<String>();

    @BeforeClass
    @SuppressWarnings("removal")
    public static void catchExitAndLog()
    {
        // This manager grants everything but turns System.exit into a recorded status and a
        // SecurityException, so the Quit button cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            // An empty body grants every permission; only exit is intercepted, and removing the
            // manager again is allowed too.
            public void checkPermission(Permission permission)
            {
            }

            public void checkExit(int status)
            {
                s_exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        // A handler on "com.dratetro" also receives the records of every logger below it.
        // getMessage() is the raw message before any parameters are filled in, so WaitForLog
        // compares unformatted text.
        Logger.getLogger("com.dratetro").addHandler(new Handler() {
            public void publish(LogRecord record) { s_log.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
    }

    @AfterClass
    @SuppressWarnings("removal")
    public static void letTheTestRunExit()
    {
        // This lets the test runner exit normally afterwards.
        System.setSecurityManager(null);
    }

    /**
     * Only buttons and labels have a text here, so a Find with a text never matches other
     * components.
     */
    private static String Text(Component component)
    {
        return (component instanceof AbstractButton) ? ((AbstractButton) component).getText()
                : (component instanceof JLabel) ? ((JLabel) component).getText() : null;
    }

    /**
     * Searches depth first and returns the first match in component order. A null text matches any
     * component of that type.
     */
    private static <T extends Component> T Find(Container container, Class<T> type, String text)
    {
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component) && (text == null || text.equals(Text(component))))
            {
                return type.cast(component);
            }
            T found = (component instanceof Container) ? Find((Container) component, type, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for a showing window with that title (and that button, where not null).
     */
    private static Window Window(String title, String button) throws InterruptedException
    {
        // 300 tries of 100 ms give a window about 30 s to appear.
        for (int i = 0; i < 300; i++)
        {
            for (Window window : Window.getWindows())
            {
                // Only dialogs and frames have titles here; other windows never match.
                String windowTitle = (window instanceof Dialog) ? ((Dialog) window).getTitle()
                        : (window instanceof Frame) ? ((Frame) window).getTitle() : null;
                // Waiting for the button as well tells apart windows that share a title and waits
                // until the window has its contents.
                if (window.isShowing() && title.equals(windowTitle)
                        && (button == null || Find(window, AbstractButton.class, button) != null))
                {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No window " + title);
    }

    private static void Click(Container container, String button)
    {
        final AbstractButton found = Find(container, AbstractButton.class, button);
        // The click runs later on the event thread, so the test thread is not blocked by a modal
        // dialog that the click opens. If no such button exists, found is null and the failure
        // happens on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { found.doClick(); }
        });
    }

    private static void Click(String title, String button) throws InterruptedException
    {
        Click(Window(title, button), button);
    }

    private static void WaitForLog(String message) throws InterruptedException
    {
        // This waits up to 300 x 100 ms, about 30 s.
        for (int i = 0; i < 300 && !s_log.contains(message); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(message, s_log.contains(message));
    }

    /**
     * Opens the profiles dialog, selects the radio button with that text, types the path into its
     * first text field and presses OK.
     */
    private static void Profiles(Frame frame, String radio, String path) throws InterruptedException
    {
        Click(frame, "Profiles");
        Window dialog = Window("Import or Export Profiles", "OK");
        Find(dialog, JRadioButton.class, radio).setSelected(true);
        Find(dialog, JTextField.class, null).setText(path);
        Click(dialog, "OK");
    }

    @Test
    public void firstRunSettingsProfilesAdminHelpAndQuit() throws Exception
    {
        // Points user.home at the empty temporary folder, so the application starts as on a first
        // run.
        System.setProperty("user.home", s_folder.getRoot().getPath());
        // The application is built on its own thread, so the test thread stays free to click
        // through the dialogs it opens.
        new Thread(new Runnable() {
            public void run() { new BrokerApplication(); }
        }).start();
        Click("Welcome to the Production Services Engine", "OK");
        Window settings = Window("Settings", "OK");
        // Find returns the first text field in component order.
        Find(settings, JTextField.class, null).setText("localhost");
        Click(settings, "OK");

        Frame frame = (Frame) Window("Avid Interplay Production Services", "Quit");
        assertNotNull(Find(frame, JLabel.class, InetAddress.getLocalHost().getHostName()));
        for (int i = 0; i < 300 && Find(frame, JLabel.class, "The Production Services Engine is currently running.") == null; i++)
        {
            Thread.sleep(100);
        }
        assertNotNull(Find(frame, JLabel.class, "The Production Services Engine is currently running."));
        // The history area must pick up text written to both streams after the window is up.
        System.out.println("out to the history");
        System.err.println("err to the history");
        String history = Find(frame, JTextArea.class, null).getText();
        assertTrue(history, history.contains("out to the history") && history.contains("err to the history"));
        // The Security stub always refuses, so the first license check fails.
        WaitForLog("The license check failed (1 in a row)");
        assertTrue(s_log.toString(), s_log.toString().contains("HostName(hostName="));
        assertEquals("", TestSupport.AddProvider("any.service", "P"));
        // A second registration of the same provider gives a message instead of "".
        assertEquals("The provider is already registered for this service", TestSupport.AddProvider("any.service", "P"));

        Click(frame, "Settings...");
        settings = Window("Settings", "OK");
        // The checkbox is the component right after its label in the parent, as the settings
        // dialog adds a label and then its field for each row.
        JLabel interval = Find(settings, JLabel.class, "Interval Auto Purge Enabled");
        ((JCheckBox) interval.getParent().getComponent(interval.getParent().getComponentZOrder(interval) + 1)).setSelected(true);
        Click(settings, "OK");
        // 1800000 ms is 30 minutes.
        WaitForLog("Interval auto purge scheduled every 1800000 ms");
        assertTrue(AutoPurgeConfig.getInstance().isIntervalAutoPurgeEnabled());

        Click(frame, "Help");
        Window help = Window("http://localhost:8080/Help/DMSHelp/IDH_Broker.html", null);
        assertTrue(Find(help, JEditorPane.class, null).getText().contains("Production Services Engine"));

        Click(frame, "Admin Tool");
        WaitForLog("Started AdminUI");
        // A second click must not start a second AdminUI.
        Click(frame, "Admin Tool");
        WaitForLog("AdminUI already running");

        BrokerStore store = GlobalBrokerCore.getBroker().getIStore();
        List<String[]> profiles = new ArrayList<String[]>();
        profiles.add(new String[] { "com.dratetro.dms.Batch", "Nightly", "<settings a=\"1\"/>" });
        profiles.add(new String[] { "com.dratetro.dms.PTFService", "Fast/HD", "fast" });
        // A name with a slash and a value with quotes and markup must both survive the export and
        // import, as checked below.
        store.replaceProfiles(profiles);
        File profilesPackage = new File(s_folder.getRoot(), "profiles.zip");
        Profiles(frame, "Export the profiles to a package", profilesPackage.getPath());
        Click("Export Profiles", "OK");
        // The package holds one zip entry for each of the 2 profiles.
        assertEquals(2, new ZipFile(profilesPackage).size());
        // The store is emptied so that only the import can bring the profiles back.
        store.replaceProfiles(new ArrayList<String[]>());
        Profiles(frame, "Import the profiles from a package", profilesPackage.getPath());
        Click("Import", "Yes");
        Click("Import Profiles", "OK");
        // The import keeps the exported order.
        assertEquals("Fast/HD", store.getProfiles().get(1)[1]);
        assertEquals("<settings a=\"1\"/>", store.getProfiles().get(0)[2]);
        // A missing package must give an error dialog and leave the 2 profiles in place.
        Profiles(frame, "Import the profiles from a package", new File(s_folder.getRoot(), "missing.zip").getPath());
        Click("Import", "Yes");
        Click("Error : Import Profiles", "OK");
        assertEquals(2, store.getProfiles().size());

        final Frame closing = frame;
        // Posting WINDOW_CLOSING on the event thread acts like the close box.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)); }
        });
        Click("Quit Confirmation", "No");
        // Gives a declined quit half a second to act before checking that the window still shows.
        Thread.sleep(500);
        assertTrue(frame.isShowing());
        Click(frame, "Quit");
        Click("Quit Confirmation", "Yes");
        // Waits up to 100 x 100 ms for the exit call.
        for (int i = 0; i < 100 && s_exitStatus == null; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(Integer.valueOf(0), s_exitStatus);
        assertFalse(frame.isDisplayable());
        WaitForLog("Interval auto purge stopped");
        // 143 is 128 + 15, the exit code of a process ended by SIGTERM.
        WaitForLog("AdminUI terminated with exit code: 143");
    }

    @Test
    public void licenseCheckQuitsAfterMoreThanFiveInvalidChecksInARow()
    {
        // With the refusing Security stub, five checks in a row return false and the sixth returns
        // true.
        RegularSecurityCheck check = new RegularSecurityCheck(null);
        for (int i = 0; i < 5; i++)
        {
            assertFalse(check.CheckSecurity());
        }
        assertTrue(check.CheckSecurity());
    }
}
