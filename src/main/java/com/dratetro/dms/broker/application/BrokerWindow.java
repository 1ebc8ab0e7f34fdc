package com.dratetro.dms.broker.application;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.GlobalBrokerCore;
import com.dratetro.dms.broker.autopurge.AutoPurgeConfig;
import com.dratetro.dms.broker.autopurge.AutoPurgeFeature;
import com.dratetro.dms.broker.profiles.ImportExportProfileDialog;
import com.dratetro.dms.broker.profiles.ProfileExporter;
import com.dratetro.dms.broker.profiles.ProfileImporter;
import com.dratetro.dms.upgrade.CustomProgressMonitor;
import com.dratetro.dms.workgroup.services.LoggerInterface;
import com.dratetro.dms.workgroup.services.WG_Logger;
import com.dratetro.gui.AvFrame;
import com.dratetro.gui.AvLabel;
import com.dratetro.gui.AvOptionPane;
import com.dratetro.gui.AvWindowUtilities;
import com.dratetro.utils.IniFile;
import com.dratetro.utils.Runcheck;
import com.dratetro.workgroup.common.localization.LocalizationHelper;
import com.dratetro.workgroup.common.util.HTMLHelpSpawner;
import com.dratetro.workgroup.remoting.entry.AvidProductInfoFactory;
import com.dratetro.workgroup.remoting.entry.HostName;
import com.dratetro.workgroup.remoting.entry.SimpleProductType;
import com.dratetro.workgroup.setup.WorkgroupCapability;
import com.dratetro.workgroup.setup.WorkgroupProcessSetup;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import net.jini.lookup.entry.Name;

/**
 * This is the glue that holds the entire application together
 * The work classes can register themselves with this class and when the time is right
 * then this class will allow the work files to run
 * This class has the main function for running the broker
 * 
 */
public class BrokerWindow {

    static final String HELP_ROOT = "Help/DMSHelp/";

    /**
     * This is the frame that the initial screen runs in
     */
    AvFrame frame = null;

    /**
     * This is the global var of the broker
     */
    protected Broker _broker           = null;
	/**
	 * Meant to satisfy the base classes need for a serialVersionUID definition.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boolean as to whether the server is running or not
	 */
	private boolean iRunning = false;
	
	/**
	 * This is the web server object
	 */
	private WebServer iServer = null;
	
	/**
	 * Port that we open up on for runcheck.
	 */
	private static final int kBrokerRunCheckPort = 752;
	
	/**
	 * This is the icon location on the harddisk
	 */
	private static final String kIconLocation = "../Shared/Images/DMSIcon.gif";

	/**
	 * the name of the window.
	 */
	private static final String kWindowName = "Avid Interplay Production Services";
	
	private static final String kWindowDesc = "This is the Avid Interplay Production Services Engine";

	/**
	 * This runs the ini file in settings and saves any values
	 */
	private IniFile iIniFile = null;

	/**
	 * Text label which updates when the server starts up or shuts down
	 */
	private static final String kRunningLabel		= "The Production Services Engine is currently running.";
	private static final String kNotRunningLabel	= "The Production Services Engine is not running."; 

	/**
	 * This is the status line which displays whether the server is running or not
	 */
	private AvLabel iStatusText = null;

	/**
	 * This is the text are that is displayed when we try and send out system messages
	 */
	private JTextArea iHistoryTextArea = null;
	private JScrollPane iHistoryScrollPane = null;
	
	/**
	 * This is the button that displays the settings dialog
	 */
	protected JButton iSettingsButton = null;
	
	/**
	 * This is the button for importing or exporting profiles.
	 */
	protected JButton iImportExportProfileButton 	= null;
	
	/**
	 * This is the button to quit the app
	 */
	protected JButton iQuitButton = null;
	
	/**
	 * This is a button to start the admin application
	 */
	private JButton iAdminButton = null;
	
	/**
	 * this is the help button
	 */
	protected JButton iHelpButton = null;
	
	/**
	 * This is the little filter stream that moves all of the text that gets written
	 * to System.out into the history text area of the response screen WITHOUT moving
	 * the cursor
	 */
	private FilterStream		iFilterStream;
	private PrintStream			iOutputStream;
	private DMSErrorFilterStream	iErrorFilterStream;
	private PrintStream			iErrorOutputStream;
	
	private String iMachineName;
	
	private static final Logger s_logger =
	    Logger.getLogger(BrokerWindow.class.getPackage().getName());
	
	private AdminUIThread mAdminUIThread = null;
	/**
	 * This is built with new String so the lock is a private object. A literal would be interned
	 * and shared with any other code locking the same text. It guards mAdminUIThread, which
	 * DoAdmin sets and AdminUIThread.run clears.
	 */
	private String mAdminUIThreadCS = new String("mAdminUIThreadCS");

	private AutoPurgeConfig mPurgeConfigSettings;
	
	private boolean windowService = false;
	
	public AutoPurgeConfig getAutoPurgeConfiguration() {
		return mPurgeConfigSettings;
	}
	
	public void setWindowService(boolean ws) {
		windowService = ws;
	}
	
	public AvFrame getFrame() {
		return frame;
	}
	/**
	 * This should be used if set different method
	 * @param iniFile has value to use
	 */
	private void UpdateNotificationSettings(IniFile iniFile)
	{
		// Copies the ini values into JVM-wide system properties and into mPurgeConfigSettings,
		// which must already be set. Missing To_Address, timeout, engine hostname and framework
		// keys are written back with defaults. A null file changes nothing.
		s_logger.info("UpdateNotificationSettings(" + iniFile + ")");
		
		if (iniFile != null)
		{	
			s_logger.info("Updating DMS Broker configuration settings...");
			
			String dbMachine			= iniFile.GetValue("@1%tDatabase_Computer_Name");
			String smtpServer 			= iniFile.GetValue("@2%tSMTP_Server");
			String smtpUsername 		= iniFile.GetValue("@4%tSMTP_Username_(Optional)");
			String smtpPwd 				= iniFile.GetValue("@5%aSMTP_Password_(Optional)");
			String fromAddress 			= iniFile.GetValue("@3%tFrom_Address");
			String toAddress 			= iniFile.GetValue("@22%tTo_Address");
			String sWorkgroupServer 	= iniFile.GetValue("@10%tInterplay_Engine_Hostname");
			boolean isAutoPurgeEnabled 		= iniFile.GetBooleanValue("@12%oAuto_Purge_Enabled");
			String purgeStartTime 		= iniFile.GetValue("@13%cPurge_Start_Time");
			boolean isPurgePending 		= iniFile.GetBooleanValue("@14%yPurge_PENDING_Jobs");
			boolean isPurgeCompleted 	= iniFile.GetBooleanValue("@16%yPurge_COMPLETED_Jobs");
			boolean isPurgeCancelled 	= iniFile.GetBooleanValue("@15%yPurge_CANCELLED_Jobs");
			boolean isPurgeError 		= iniFile.GetBooleanValue("@17%yPurge_ERROR_Jobs");
			
			String purgeIntervalTime =  iniFile.GetValue("@18%tPurge_Interval_Time");			
			String purgeJobCount =  iniFile.GetValue("@19%tPurge_Job_Count");			
			boolean isAutoPurgeIntervalEnabled = iniFile.GetBooleanValue("@20%oInterval_Auto_Purge_Enabled");

			String clientNotificationTimeout = iniFile.GetValue("@21%?Client_Notification_Timeout_Ms");			
			
			String useHyperSQL = iniFile.GetValue("@23%?Use_HyperSQL");
						
			s_logger.info("toAddres=" + toAddress);
			if ((toAddress == null)) {
				toAddress = ""; 
				iniFile.SetValue("@22%tTo_Address", toAddress);
			}
			
			if ((clientNotificationTimeout == null)) {
				// 5000 applies only when the key is missing. The service-mode template in
				// LoadAndCheckIniFile writes 1000 instead. The default is written back, so the
				// file holds it from now on.
				clientNotificationTimeout = "5000"; 
				iniFile.SetValue("@21%?Client_Notification_Timeout_Ms", clientNotificationTimeout);
			}
			
			if ((sWorkgroupServer == null)) {
				sWorkgroupServer = ""; 
				iniFile.SetValue("@10%tInterplay_Engine_Hostname", sWorkgroupServer);
			}
			
			String sWorkgroupFramework = iniFile.GetValue("@11%?Enable_Interplay_Framework_(Optional)");
			
			if ((sWorkgroupFramework == null) || sWorkgroupFramework.equalsIgnoreCase("")) {
				sWorkgroupFramework = "Y";
				iniFile.SetValue("@11%?Enable_Interplay_Framework_(Optional)", sWorkgroupFramework);
			}
			
			boolean cleanStart = iniFile.GetBooleanValue("@6%yClean_Start");
			String dbUserDebug = iniFile.GetValue("@8%?DBUserDebug");
			
			if (dbUserDebug == null) {
				// Missing or empty debug levels become 0. Unlike the keys above, these are not
				// written back to the file.
				dbUserDebug = "0"; 
			}
			else if (dbUserDebug.length() == 0){
				dbUserDebug = "0";
			}
			
			String dbFileDebug = iniFile.GetValue("@9%?DBFileDebug");
			
			if (dbFileDebug == null){
				dbFileDebug = "0"; 
			}
			else if (dbFileDebug.length() == 0){
				dbFileDebug = "0";
			}
			// Clean_Start takes effect for one launch only. The value read above still goes into
			// the system property as Y or N, but the file is reset to false and saved, so the next
			// start is normal.
			iniFile.SetBooleanValue("@6%yClean_Start", false);
			
			// save the true/false values
			iniFile.Save();
			String cs = (cleanStart) ? "Y" : "N";

			if (dbMachine == null) { 
				// A missing or empty database host becomes this machine's name, so GetMachineName
				// must run before this method.
				dbMachine = iMachineName; 
			}
			else if (dbMachine.length() == 0){ 
				dbMachine = iMachineName; 
			}
			
			if (smtpServer == null) { 
				smtpServer = ""; 
			}
			if (smtpUsername == null) { 
				smtpUsername = ""; 
			}
			if (smtpPwd == null) { 
				smtpPwd = ""; 
			}
			if (fromAddress == null) { 
				fromAddress = ""; 
			}
			if (toAddress == null) { 
				toAddress = ""; 
			}

			// These are JVM-wide properties, visible to every component in this process.
			Properties prop = System.getProperties();
			
			if (prop != null) {
				prop.put("com.dratetro.dms.broker.db.CleanStart", 			cs);
				prop.put("com.dratetro.dms.broker.db.MachineName", 			dbMachine);
				prop.put("com.dratetro.dms.broker.smtp.server",            	smtpServer);
				prop.put("com.dratetro.dms.broker.smtp.username",           smtpUsername);
				prop.put("com.dratetro.dms.broker.smtp.password",           smtpPwd);
				prop.put("com.dratetro.dms.broker.from.address",          	fromAddress);
				prop.put("com.dratetro.dms.broker.email.to.address",        toAddress);
				prop.put("com.dratetro.dms.broker.db.userdebug",			dbUserDebug);
				prop.put("com.dratetro.dms.broker.db.filedebug",			dbFileDebug);
				prop.put("com.dratetro.dms.broker.WorkgroupServerName",		sWorkgroupServer);
				
				if (useHyperSQL == null) { 
					useHyperSQL = ""; 
				}
				prop.put("com.dratetro.dms.broker.db.useHyperSQL",			useHyperSQL);
				
				// Overwrite the client notification timeout, only if it is a valid number
				try {
					// A timeout that does not parse as a long leaves the property at its previous
					// value, so a bad edit after startup keeps the last good timeout.
					Long.parseLong(clientNotificationTimeout);
					prop.put("com.dratetro.dms.broker.ClientNotificationTimeout",	clientNotificationTimeout);
				} catch (NumberFormatException nfe) {
					s_logger.warning("Invalid client notification timeout specified: " + clientNotificationTimeout);
				}
				
				// Get the auto purge configuration from the settings
				mPurgeConfigSettings.setAutoPurgeProperties(isAutoPurgeEnabled, purgeStartTime, 
						isPurgePending, isPurgeCancelled, isPurgeCompleted, isPurgeError);
				
				// Minutes in the file become milliseconds, e.g. 30 gives 30 * 60 * 1000 =
				// 1,800,000. A blank or non-numeric value keeps the AutoPurgeConfig default. A
				// very large minute count overflows long without any error.
				long interval = mPurgeConfigSettings.getDefaultInterval();
				try {
					interval = Long.parseLong(purgeIntervalTime) * 60 * 1000; // take minutes in ms 
				} catch (NumberFormatException nfe) {
				}
				// A blank or non-numeric job count falls back to the AutoPurgeConfig default in
				// the same way.
				long count = mPurgeConfigSettings.getDefaultJobCount();
				try {
					count = Long.parseLong(purgeJobCount);
				} catch (NumberFormatException nfe) {
				}
				mPurgeConfigSettings.setAutoPurgeIntervalProperties(isAutoPurgeIntervalEnabled, interval, count);
				
				s_logger.info("DMS Broker configuration settings update completed.");
			}
			else
			{
				s_logger.info("The System Properties are not set. The Broker won't be able to process e-mail notifications.");
			}
		}
	}

	/**
	 * Get the base name of this machine
	 */
	private String GetMachineName()
	{
		String		result;
		InetAddress	us;

		try
		{
			us = InetAddress.getLocalHost();
			result = us.getHostName();
		}
		catch (UnknownHostException e)
		{
			// A failed lookup yields Unknown. That name is shown in the window and becomes the
			// default database host.
			result = "Unknown";
		}
		return result;
	}
	
	/** 
	 * Sets up this objects version of the Global Broker
	 */
	protected void InitializeBroker() {
		_broker = GlobalBrokerCore.getBroker();
	}
	
	
	/**
	 * This retrieves the general name of the window, as well as the 
	 * title of the panel within it
	 * 
	 * @return the name of the window
	 */
	 protected String retrieveWindowName() {
		return kWindowName;
	}
	
	/**
	 * This is the real setting up of the broker instance.  Put the
	 * initialization methods and or method calls here.
	 */
	 protected void InitializeBrokerWindow() {
		s_logger.info("Entering BrokerWindow");
		//create the necessary directories for the broker
		CreateBrokerDirectories();
		iMachineName = GetMachineName();
		// The ini file has to be loaded here: after iMachineName is set, which it uses as the
		// default database host, and before EnableWG5FrameworkIfSelected, which reads iIniFile
		// with no null check. The frame is still null at this point, so any first-run dialogs
		// shown from here have no owner window.
		LoadAndCheckIniFile();
		s_logger.info("after LoadAndCheckIniFile");
		EnableWG5FrameworkIfSelected();
		s_logger.info("after GetMachineName");
		// FilterStream writes into iHistoryTextArea and iHistoryScrollPane, and setupUI only
		// creates them on the next line. System.out and System.err must not be written to between
		// these two calls.
		setupStreams();
		setupUI();
		StartLicenseCheck();	

		// The profile import and export actions read _broker, so it must be set before those
		// buttons can be used. StartLicenseCheck above still runs while it is null.
		InitializeBroker();

		StartServerAux();
		s_logger.info("Exiting BrokerWindow");
	}
	 
	 
	 /**
	  * This sets up the UI components of this application window.
	  * These are outside of the main panel, and meant to
	  * remain constant throughout the window's life. 
	  */
	 protected void setupUI() {
		frame           		= new AvFrame(retrieveWindowName());
		iStatusText     		= new AvLabel();
		iHistoryTextArea 		= new JTextArea();
		iHistoryScrollPane 		= new JScrollPane();
		iSettingsButton 		= AvWindowUtilities.NewButton(null,null);
		iQuitButton 			= AvWindowUtilities.NewButton(null,null);
		iImportExportProfileButton 	= AvWindowUtilities.NewButton(null,null);
		iAdminButton 			= AvWindowUtilities.NewButton(null,null);
		iHelpButton 			= AvWindowUtilities.NewButton(null,null);
		
		SetUpComponents(frame.getContentPane());
		s_logger.info("after SetUpComponents");
		frame.SetWindowIcon(kIconLocation);
		frame.PositionWindow(null);
		frame.setVisible(true);
		// This runs after the window is shown, so the error dialog has a visible owner. It also
		// runs before InitializeBroker and StartServerAux, so a second copy exits with status 0
		// before touching the broker.
		CheckRunability();
	 }
	 
	 /**
	  * set up to capture standard and error streams
	  */
	 protected void setupStreams() {
		iFilterStream      = new FilterStream(new ByteArrayOutputStream());
		iOutputStream      = new PrintStream(iFilterStream);
		iErrorFilterStream = new DMSErrorFilterStream(new ByteArrayOutputStream());
		iErrorOutputStream = new PrintStream(iErrorFilterStream);

		// Reset the standard out stream so that any calls to System.out get diverted into our text
		// area
		System.setOut(iOutputStream);

		// Reset the standard error stream so that if any of the standard error class
		// methods are called they go to the FilterStream as well so that any errors are
		// sent to the history text area
		System.setErr(iErrorOutputStream);

		
	 }
	 
	 /**
	  * Starts the server based on various operating parameters
	  */
	 protected void StartServerAux() {
		if (StartServer() == true)
		{
			// The status label and iRunning change only when StartServer returns true.
			iStatusText.setText(kRunningLabel);
			iRunning = true;
		}

	 }
	 
	 /**
	  * Enables the WG5 Framework if needed.
	  */
	 protected void EnableWG5FrameworkIfSelected() {
		// Check if the Interplay Framework is enabled before applying the setting.
		String sUseFW = iIniFile.GetValue("@11%?Enable_Interplay_Framework_(Optional)");

		// Any value except n, no or empty, compared without case, turns the framework on, so
		// "false" or "0" also enable it. sUseFW is used unchecked because
		// UpdateNotificationSettings has already stored Y in place of a null or empty value.
		if ((sUseFW.compareToIgnoreCase("n") != 0) && (sUseFW.compareToIgnoreCase("no") != 0) && (sUseFW.compareToIgnoreCase("") != 0)) {
			s_logger.info("Starting Interplay Framework");
			try
			{
				startWG5Framework();
			}
			catch(Throwable t)
			{
				// Catching Throwable means even errors during framework startup leave the broker
				// running.
				s_logger.info("Starting the Framework caused: " +t.getMessage());
			}
			s_logger.info("Finished Starting Interplay Framework");
		} else {
			s_logger.info("Framework disabled");
		}

	 }
	 
	 public BrokerWindow()
	{
		InitializeBrokerWindow();
	}
	 /**
	  * Starts the regular license check
	  */
	 protected void StartLicenseCheck() {
		RegularSecurityCheck.start(this);
		s_logger.info("after RegularSecurityCheck");
	 }
	 
	 private void showHelp(ActionEvent evt)
	 {
		 // Help always opens from localhost on port 8080, at a path under HELP_ROOT.
		 String hostname = "localhost";
		 String url = HELP_ROOT+"IDH_Broker.html";
		 HTMLHelpSpawner.openWebsite(frame, hostname, url,"8080");		 
	 }
	 
	 /**
	  * Create the UI components, gather them in a panel, and insert 
	  * that panel into the JFrame.
	  */
	 private void SetUpComponents(java.awt.Container contentPane)
	{
		// Grid rows are 1 for the name, 2 for status, 3 for history and 4 for the buttons. Row 0
		// is used by setupComponentsWindowLabel.
		contentPane.setLayout(new GridBagLayout());
		setupComponentsName(contentPane);
		setupComponentsServerStatus(contentPane);
		setupComponentsHistoryTextArea(contentPane);
		SymWindow aSymWindow = new SymWindow();
		frame.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		iHelpButton.setText("Help");
		iHelpButton.setToolTipText("Open a window displaying on-line help");
		contentPane.add(iHelpButton, AvWindowUtilities.SetUpGBC(0, 4,1,1,0,0, GridBagConstraints.NONE, GridBagConstraints.WEST, 10, 10, 10, 10));
        iHelpButton.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) { showHelp(evt); }
		});		
        addQuitButton(buttonPanel);
		iQuitButton.addActionListener(lSymAction);
        addAdminButton(buttonPanel);
		iAdminButton.addActionListener(lSymAction);		
        addSettingButton(buttonPanel);
		iSettingsButton.addActionListener(lSymAction);
		addProfilesButton(buttonPanel);
		iImportExportProfileButton.addActionListener(lSymAction);
		contentPane.add(buttonPanel, AvWindowUtilities.SetUpGBC(1, 4,0,1,0,0, GridBagConstraints.NONE, GridBagConstraints.EAST, 10, 50, 10, 10));

		handleTabOrdering();
		
		frame.SetOKCancelHelp(iSettingsButton, iQuitButton, iHelpButton);
	}

	protected void handleTabOrdering() {
		// Including all the buttons - alfabetical order
    	JComponent[] focusComps = {iHelpButton, iQuitButton, iAdminButton, iSettingsButton, iImportExportProfileButton};
    	frame.SetUpFocus(focusComps, iAdminButton);
	}

	protected void addAdminButton(JPanel buttonPanel) {
		iAdminButton.setText("Admin Tool");
		iAdminButton.setToolTipText("Open the Administation Tool in a browser window");
		buttonPanel.add(iAdminButton);
	}

	protected void addQuitButton(JPanel buttonPanel) {
		iQuitButton.setText("Quit");
		iQuitButton.setToolTipText("Quit the Production Services Engine");
        buttonPanel.add(iQuitButton);
	}
	
	protected void addProfilesButton(JPanel buttonPanel) {
		iImportExportProfileButton.setText("Profiles");
		iImportExportProfileButton.setToolTipText("Import or Export Profiles");
        buttonPanel.add(iImportExportProfileButton);		
	}
	
	protected void addSettingButton(JPanel buttonPanel) {
		iSettingsButton.setText("Settings...");
		iSettingsButton.setToolTipText("Configure the Production Services Engine");
        buttonPanel.add(iSettingsButton);
	}

	protected void setupComponentsHistoryTextArea(Container contentPane) {
		AvLabel historyLabel = new AvLabel("History:");
		contentPane.add(historyLabel, AvWindowUtilities.SetUpGBC(0, 3,1,1, 0.0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 10, 10, 0, 5));
		
		iHistoryTextArea.setRequestFocusEnabled(false);
		iHistoryTextArea.setToolTipText("This area shows the status output from the Production Services Engine.");
		iHistoryTextArea.setEnabled(true);
		iHistoryTextArea.setEditable(false);
		iHistoryTextArea.setLineWrap(false);
		iHistoryScrollPane.setViewportView(iHistoryTextArea);

		{
		   	// This size is also set as the minimum, so the history area does not shrink below 200
		   	// by 120 when the window gets smaller.
		   	Dimension historySize = new Dimension(200, 120); 
		   	iHistoryScrollPane.setPreferredSize(historySize);
		   	iHistoryScrollPane.setMinimumSize(historySize);
		}
		contentPane.add(iHistoryScrollPane, AvWindowUtilities.SetUpGBC(1, 3,0,1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 10, 0, 0, 10));
	}

	protected void setupComponentsServerStatus(Container contentPane) {
		AvLabel statusLabel = new AvLabel("Status:");
		contentPane.add(statusLabel, AvWindowUtilities.SetUpGBC(0, 2,1,1, 0.0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 10, 10, 0, 5));
		iStatusText.setText(kNotRunningLabel);
		contentPane.add(iStatusText, AvWindowUtilities.SetUpGBC(1, 2,0,1,1.0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 10, 0, 0, 10));
	}

	protected void setupComponentsName(Container contentPane) {
		AvLabel machineNameLabel = new AvLabel("Name:");
		contentPane.add(machineNameLabel, AvWindowUtilities.SetUpGBC(0, 1,1,1, 0.0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 10, 10, 0, 5));
		AvLabel machineName = new AvLabel(iMachineName);
		contentPane.add(machineName, AvWindowUtilities.SetUpGBC(1, 1,1,1, 0.0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 10, 0, 0, 10));
	}

	protected void setupComponentsWindowLabel(Container contentPane) {
		ImageIcon titleIcon = new ImageIcon("../Shared/Images/BrokerHeader.jpg");
		JLabel windowLabel = new JLabel();
		if(titleIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
			windowLabel.setText(retrieveWindowName());
			windowLabel.setForeground(Color.black);
			windowLabel.setFont(new Font("SansSerif",Font.PLAIN,24));
			windowLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		contentPane.add(windowLabel, AvWindowUtilities.SetUpGBC(0, 0,0,1, 0.0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0));
	}
	
	/**
	 * Checks to ensure that this is the only instance of the Broker
	 */
	private void CheckRunability() {
		if (!Runcheck.CanRun(kBrokerRunCheckPort)) {
			AvOptionPane.showMessageDialog(frame, 
					 "You cannot run multiple copies of the Interplay Production Services Engine\n" + 
					 "application on this machine. This copy will now quit.", 
					 "Fatal Error", 
					 JOptionPane.ERROR_MESSAGE);
			System.exit(0);			
		}
	}

	/**
	 * Set up directories for the application
	 * The webroot directory is created in the local directory.
	 */
	protected void CreateBrokerDirectories() {
		String	localDir 	= getUserDir();
		s_logger.info("Local directory is: " + localDir);
		// This relies on localDir ending with a separator.
		File	dirToMake 	= new File(localDir + "webroot" + File.separator);
	    s_logger.info("BrokerApplication webroot dir: " +dirToMake.getAbsolutePath());
		if (!dirToMake.exists()) {
			dirToMake.mkdirs();
		}
	}
	
	protected String getUserDirFromUserHome(String name) {
		String localDir = System.getProperty("user.home");
	    if (localDir == null) {
            localDir = System.getProperty("user.dir");
	    }
	    // The result always ends with a separator. For example, a home of /home/u and a name of X
	    // give /home/u/X/, and callers append file names straight onto it.
	    if (!localDir.endsWith(File.separator)) {
            localDir += File.separator;
	    }
	    localDir += name + File.separator;
	    return localDir;
 	}

	protected String getBrokerServiceName() {
		return "InterplaySphereMediaServices";
	}
	
	protected String getUserDir() {
		if (windowService) {
			return getUserDirForWindowService();
		}
		return getUserDirFromUserHome("Avid Interplay Production Services Engine");
	}
	
	protected String getUserDirForWindowService() {
		// Service mode prefers the all-users profile and yields <profile>/Avid/<service name>/.
		// Without that variable it falls back to a folder named after the service under the home
		// directory.
		String userPath = System.getenv("ALLUSERSPROFILE");
	    if (userPath == null) {
	    	return getUserDirFromUserHome(getBrokerServiceName());
	    }
	    if (!userPath.endsWith(File.separator)) {
            userPath += File.separator;
	    }
	    userPath += "Avid" + File.separator + getBrokerServiceName() + File.separator;
	    return userPath;
	}

	
	/**
	 * localDir must end with a separator; getUserDir always returns one that does.
	 */
	protected IniFile CreateIniFile(String localDir, String initialContent) {
		return new IniFile(localDir + "DMS Broker.ini", initialContent);
	}

	/**
	 * Load or create the ini file and then check to see if any of the specifics are missing
	 * If they are then present the settings dialog and get them specified
	 */
	protected void LoadAndCheckIniFile() {
		String localDir = getUserDir();
				
		// The service template carries working defaults because service mode never shows the
		// first-run dialog. The desktop template is blank, and the user fills it in through
		// DoSettings.
		if (windowService) {
			// Ensure that newly created ini file matches the defaults of a manual configuration dialog
			iIniFile = CreateIniFile(localDir, "@1%tDatabase_Computer_Name=localhost\r\n@2%tSMTP_Server=\r\n@3%tFrom_Address=\r\n@4%tSMTP_Username_(Optional)=\r\n@5%aSMTP_Password_(Optional)=\r\n@6%yClean_Start=\r\n@7%?Debug=\r\n@8%?DBUserDebug=\r\n@9%?DBFileDebug=\r\n@10%tInterplay_Engine_Hostname=\r\n@11%?Enable_Interplay_Framework_(Optional)=\r\n@12%oAuto_Purge_Enabled=TRUE\r\n@13%cPurge_Start_Time=12:00 AM\r\n@14%yPurge_PENDING_Jobs=\r\n@15%yPurge_CANCELLED_Jobs=TRUE\r\n@16%yPurge_COMPLETED_Jobs=TRUE\r\n@17%yPurge_ERROR_Jobs=TRUE\r\n@20%oInterval_Auto_Purge_Enabled=TRUE\r\n@18%tPurge_Interval_Time=30\r\n@19%tPurge_Job_Count=50\r\n@21%?Client_Notification_Timeout_Ms=1000\r\n@22%tTo_Address=\r\n\r\n");
		} else {
			iIniFile = CreateIniFile(localDir, "@1%tDatabase_Computer_Name=\r\n@2%tSMTP_Server=\r\n@3%tFrom_Address=\r\n@4%tSMTP_Username_(Optional)=\r\n@5%aSMTP_Password_(Optional)=\r\n@6%yClean_Start=\r\n@7%?Debug=\r\n@8%?DBUserDebug=\r\n@9%?DBFileDebug=\r\n@10%tInterplay_Engine_Hostname=\r\n@11%?Enable_Interplay_Framework_(Optional)=\r\n@12%oAuto_Purge_Enabled=\r\n@13%cPurge_Start_Time=\r\n@14%yPurge_PENDING_Jobs=\r\n@15%yPurge_CANCELLED_Jobs=\r\n@16%yPurge_COMPLETED_Jobs=\r\n@17%yPurge_ERROR_Jobs=\r\n@20%oInterval_Auto_Purge_Enabled=\r\n@18%tPurge_Interval_Time=\r\n@19%tPurge_Job_Count=\r\n@21%?Client_Notification_Timeout_Ms=\r\n@22%tTo_Address=\r\n\r\n");
		}
		
		// Migration of auto-purge settings
		enableAutoPurgeFeature(localDir);
		
		// Update settings from ini file
		UpdateNotificationSettings(iIniFile);
		
		s_logger.info("windowService=" + windowService);
		// Ask user about configuration only in not-windows service mode
		if ((windowService == false) && (iIniFile.CreatedNew())) {
			// Ask user about configuration
			s_logger.info("showing first time GUI");
			String EOL = System.getProperty("line.separator");
			AvOptionPane.showMessageDialog(frame, 
					"This appears to be your first time running the Avid Interplay Production Services Engine." + EOL + EOL +
					"If you wish to enable e-mail notification, please" + EOL +
					"fill in the SMTP Server and From Address settings." + EOL +
					"If you leave these fields blank, the Production Services Engine will not send" + EOL + 
					"any mail notification as jobs are completed or report errors." + EOL +
					"Important: If you wish to have automatic purges for jobs, please enable it.", 
					"Welcome to the Production Services Engine", 
					JOptionPane.INFORMATION_MESSAGE);
			DoSettings();
		}
	}

	/**
	 * Migration runs only for an existing file. Afterwards iIniFile is reloaded so it sees what
	 * AutoPurgeFeature wrote to disk. mPurgeConfigSettings is assigned even when migration throws,
	 * because UpdateNotificationSettings uses it right after.
	 */
	private void enableAutoPurgeFeature(String localDir) {
		s_logger.info("enableAutoPurgeFeature(" + localDir + ")");
		
		// Migration of auto-purge settings in an existing ini file
		if (iIniFile.CreatedNew() == false) {
    		try {
	    		// This must name the same file that CreateIniFile builds from localDir.
	    		String dmsBrokerIniFilePath = localDir + "DMS Broker.ini";
				AutoPurgeFeature autoP = AutoPurgeFeature.getInstance(dmsBrokerIniFilePath);
	    		autoP.loadIniFile();
	    		autoP.enabled();
	    		iIniFile.Load();
	    	} catch (RuntimeException e) {
	    		// Never fail due to migration errors
	    		s_logger.log(Level.INFO, e.getMessage(), e); 
	    	}
		}
		mPurgeConfigSettings = AutoPurgeConfig.getInstance();
	}

	/**
	 * Main routine for processing
	 * This allows us to run this as a normal application instead of
	 * running it as a service
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The constructor already shows the window and may exit the JVM from CheckRunability, in
		// which case nothing after construction runs.
		new BrokerWindow().frame.setVisible(true);
	}

	/**
	 * This is the window of the app and when it is closed we want to
	 * terminate the entire app
	 * 
	 */
	class SymWindow extends java.awt.event.WindowAdapter {
			public void windowClosing(java.awt.event.WindowEvent event) {
				QuitBroker();
			}
	}
	
	/**
	 * This routine starts the server loop
	 * @return the status of the server after the start up process
	 * 
	 */
	 protected boolean StartServer() {
		// An existing server is reused rather than creating a second one.
		if(iServer == null) {
			iServer = new WebServer();
		}
	
		iServer.Start();
		
		return (iServer != null);
	 }

	/**
	 * This routine stops the server loop
	 * @return whether a server was present
	 */
	private boolean StopServer() {
		if (iServer != null)
		{
			iServer.Stop();
		}
		
		return (iServer != null);
	}

	/**
	 * This sets up what happens when the different buttons are selected
	 * 
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			
			//if the settings button is activated then display the Settings
			//dialog box
			if (object == iSettingsButton)
			{
				DoSettings();
			}
			
			//if the quit button is selected then shut down the
			//application
			else if (object == iQuitButton)
			{
				QuitBroker();
			}
			else if (object == iAdminButton)
			{
				DoAdmin();
			}
			else if(object == iHelpButton)
			{
				DoHelp();
			}
			else if(object == iImportExportProfileButton)
			{
				DoImportExportProfile();
			}
				
		}
	}
	
	class AdminUIStreamHandler extends Thread
	{
		InputStream mInputStream = null;
		boolean mExitflag = false;
		String mAdminUIStreamHandlerCS = "AdminUIStreamHandler";
		
		public AdminUIStreamHandler(InputStream is, String type)
		{
			mInputStream = is;
			// A daemon thread, so a handler blocked in readLine cannot keep the JVM alive.
			setDaemon(true);
			setName("AdminUIStreamHandler - " + type);
		}
		
		public void run()
		{
			try {
				InputStreamReader streamReader = new InputStreamReader(mInputStream);
				BufferedReader bufferedReader = new BufferedReader(streamReader);
				// drain the stream so the child process does not block
				while (bufferedReader.readLine() != null) {
				}
				s_logger.info(getName() + " Exiting.");
			} catch(Throwable t) {
				s_logger.log(Level.SEVERE, getName() + " caught exception, exiting.", t);
				t.printStackTrace();
			}
		}
	}

	class AdminUIThread extends Thread
	{
		String classpath = "./jars;"
						+ "jars/TM_DMS_AdminUI.jar;"
						+ "jars/DMSAdminUI.jar;"
						+ "jars/DMSClientlibrary.jar;"
						+ "jars/BrokerInterface.jar;"
						+ "jars/TransferManagerUI.jar;"
						+ "jars/workgroup-common.jar;"
						+ "jars/DMSHelp.jar;"
						+ "jars/TMHelp.jar";
		String mainclass = "com.dratetro.workgroup.tm_dms_adminui.AppFrame";
		String arguments = "-dmsfirst";
		Process mProcess = null;
		String mCS = new String("AdminUIThread_");
		
		public AdminUIThread()
		{
			mCS = mCS + hashCode();
			setDaemon(true);
			setName("AdminUIThread");
		}
		
		public void TerminateAndExit()
		{
			try
			{
				synchronized(mCS)
				{
					if (mProcess != null)
					{
						mProcess.destroy();
						mProcess = null;
					}
				}
			}
			catch(Throwable t)
			{
				s_logger.log(Level.SEVERE, "Caught error launching AdminUI...", t);
				t.printStackTrace();
			}
		}
		
		public void run()
		{
			try
			{
				synchronized(mCS)
				{
					Runtime runtime = Runtime.getRuntime();
					// The process is started and its drainers attached while holding mCS, so
					// TerminateAndExit finds either no process or one already fully set up.
					mProcess = runtime.exec( "tmdmsstatus.exe" );
					
					s_logger.info("Started AdminUI");
					AdminUIStreamHandler outputHandler = new AdminUIStreamHandler(mProcess.getInputStream(), "StdOut");
					AdminUIStreamHandler errorHandler = new AdminUIStreamHandler(mProcess.getErrorStream(), "StdErr");
					
					outputHandler.start();
					errorHandler.start();
				}
				// waitFor runs outside mCS so TerminateAndExit can take the lock and destroy the
				// process while this thread waits.
				int exitcode = mProcess.waitFor();
				s_logger.info("AdminUI terminated with exit code: " + exitcode);
			}
			catch(Throwable t)
			{
				s_logger.log(Level.SEVERE, "Caught error launching AdminUI...", t);
				t.printStackTrace();
			}
			synchronized(mAdminUIThreadCS)
			{
				// This is cleared under the same lock even after a failed launch, so the Admin
				// Tool button can start a new process.
				mAdminUIThread = null;
			}
		}
	}
	
	private void DoAdmin()
	{
		synchronized(mAdminUIThreadCS)
		{
			// At most one admin process runs at a time; a second click only logs.
			if (mAdminUIThread == null)
			{
				mAdminUIThread = new AdminUIThread();
				mAdminUIThread.start();
			}
			else
			{
				s_logger.info("AdminUI already running");
			}
		}
	}

	private boolean importConfirmation(String packagePath) {
		// _broker must be initialized here; the prompt names the store that will be overwritten.
		int yesno = JOptionPane.showConfirmDialog(getFrame(), 
				"Import " + packagePath + " and override the database in " + _broker.getIStore().getIStorePath() + "?", 
				"Import", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return (yesno == JOptionPane.YES_OPTION);
	}

	/**
	 * This routine displays the profile import/export dialog and runs the chosen action
	 */
	private void DoImportExportProfile()
	{
    	ImportExportProfileDialog installDlg = new ImportExportProfileDialog(getFrame(), true);
    	installDlg.setVisible(true);
    	
        if(installDlg.getAction() == ImportExportProfileDialog.kExport)
        {
        	final String packagePath = installDlg.getFilePath();
        	
            // The export runs on its own thread, so the button handler returns while the exporter
            // works and reports to the progress monitor.
            Thread exportThread = new Thread(new Runnable() {
                public void run()
                {
                	final String actionName = "Export Profiles";
                	s_logger.info("Exporting Profiles from " + _broker.getIStore().getIStorePath() + " to " + packagePath);
                    CustomProgressMonitor pm = CustomProgressMonitor.getInstance(getFrame());
                    pm.setTitle(actionName);
                    pm.setDescription("Exporting Profiles from " + _broker.getIStore().getIStorePath() + " to " + packagePath);
                    pm.setMin(0);
                    pm.setMax(100);
                    pm.setStarted("Please wait while profiles are exported...");
                    try {
                    	ProfileExporter.getInstance().execute(_broker, packagePath, pm);
                    	pm.close();
	                    String details = "Successfully exported profiles from " + _broker.getIStore().getIStorePath();
	                    JOptionPane.showMessageDialog(getFrame(), details, actionName, JOptionPane.INFORMATION_MESSAGE);
                    } catch (Exception e) {
	                    JOptionPane.showMessageDialog(getFrame(), 
	                    		"Failed to export profiles " + e.getCause() + " " + e.getMessage(), 
	                    		LocalizationHelper.getString("Error") + " : " + actionName, JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            exportThread.start();
   
        } else if(installDlg.getAction() == ImportExportProfileDialog.kImport)
        {
        	final String packagePath = installDlg.getFilePath();
        	
        	// Import overwrites the broker's profile store, so it needs an explicit yes. Export
        	// runs without confirmation.
        	if (!importConfirmation(packagePath)) {
        		return;
        	}
        	
            Thread importThread = new Thread(new Runnable() {
                public void run()
                {
                	final String actionName = "Import Profiles";
                	s_logger.info("Import Profiles from " + packagePath + " to " + _broker.getIStore().getIStorePath());
                    CustomProgressMonitor pm = CustomProgressMonitor.getInstance(getFrame());
                    pm.setTitle(actionName);
                    pm.setDescription("Importing profiles from " + packagePath + " to " + _broker.getIStore().getIStorePath());
                    pm.setMin(0);
                    pm.setMax(100);
                    pm.setStarted("Please wait while profiles are imported...");
                    try {
                		ProfileImporter.getInstance().execute(_broker, packagePath, pm);
                    	pm.close();
	                    String details = "Successfully imported profiles from " + packagePath + " to " + _broker.getIStore().getIStorePath();
	                    JOptionPane.showMessageDialog(getFrame(), details, actionName, JOptionPane.INFORMATION_MESSAGE);
                    } catch (Exception e) {
	                    JOptionPane.showMessageDialog(getFrame(), 
	                    		"Failed to import profiles " + e.getMessage(), 
	                    		LocalizationHelper.getString("Error") + " : " + actionName, JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            importThread.start();
        }
    } 
	/**
	 * This routine shows the settings dialog and applies the changed settings.
	 */
	private void DoSettings()	
	{
		// Settings are saved and applied only when UpdateWithDialog returns true.
		if (iIniFile.UpdateWithDialog(frame, "Settings", getSettingsDialogHelpUrl(), "IDH_Broker_Settings"))
		{
			// This is saved before UpdateNotificationSettings, which resets Clean_Start and saves
			// again.
			iIniFile.Save();
			// Do not overwrite iIniFile, see getAutoPurgeConfiguration
			UpdateNotificationSettings(iIniFile);
		}
	}
	 
	 /**
      * Does nothing; help is opened through showHelp
      */
	 private void DoHelp() {
		
	 }
	 
	 private String getSettingsDialogHelpUrl() {
		return null;
	 }
	 
	protected String getQuitMessage() {
		return "Do you really want to quit the Production Services Engine?";
}
	 
	 
	/**
	 * This routine exits the system after the user confirms
	 */
	private void QuitBroker()	
	{
		int choice = AvOptionPane.showConfirmDialog(frame,  
				getQuitMessage(), 
				"Quit Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// Only YES quits; NO, CANCEL or dismissing the dialog leave the engine running. The window
		// close button reaches this method too, through SymWindow.
		if (choice == JOptionPane.YES_OPTION)
		{
			s_logger.info("BrokerWindow::QuitBroker, User has clicked the quit button");
			
			//if the server is shutting down then release the web server.
			//we'll play it safe and not do anything to the broker itself
			//just to ensure that we are not in the middle of some kind
			//of loop somewhere
			iServer = null;
			
			// Shutdown auto purge feature.
			getAutoPurgeConfiguration().notifyShutdown();
			// Auto-purge is told to shut down before the window is hidden and the child process is
			// destroyed.
			frame.setVisible(false);
			
			synchronized(mAdminUIThreadCS)
			{
				if (mAdminUIThread != null)
				{
					// The child process is destroyed while holding mAdminUIThreadCS, so DoAdmin
					// cannot start another one during shutdown.
					mAdminUIThread.TerminateAndExit();
				}
			}

			frame.dispose();
			System.runFinalization();
			
			System.exit(0);
		}
	}

	/**
	 * This are actually a series of classes that I created to move the output
	 * to the System.out and the System.error stream into the text area of the
	 * user response screen
	 * 
	 */
	class FilterStream extends FilterOutputStream {
		// The maximum number of history lines and the number of lines to remain when the
		// maximum is exceeded.
		private static final int kMaxHistoryLines       = 500;  // Remember 500 lines max.
		private static final int kRemainingHistoryLines = 150;  // Remember last 150 lines only.
		private String           iNewLineSequence;
		private OutputStream     iFileStream;  // In case anyone wants to dump output to file someday.
		
		protected Level logLevel = Level.INFO;
	
		/** Store the logger to write to */
		private WG_Logger _WGLog;
	
		/**
	     * This is a the set that stores the workgroup logger
	     * 
	     * @param loginterface this should be an instance of the WG_Logger indicating
	     *                     where we should be logging to
	     */
	    public void SetLoggerInterface(LoggerInterface loginterface) {
	        _WGLog = (WG_Logger)loginterface;
	    }
	
		/**
		 * aStream receives only single-byte writes, because both array forms of write are
		 * overridden without passing data on. Such single bytes reach neither the text area nor
		 * the logger.
		 */
		public FilterStream(OutputStream aStream) {
			super(aStream);
		}
	
		public void SetFileStream(OutputStream fs) {
			iFileStream = fs;
		}
	
	    /**
	     * Write this byte array to the output stream
	     *
	     * @param  byteArray the data sent
	     * @exception IOException caused by superCalls
	     */
		public void write(byte[] byteArray) throws IOException {
			// An empty array is ignored.
			if ((byteArray != null) && (byteArray.length > 0)) {
				write(byteArray, 0, byteArray.length);
			}
		}
	
	    /**
	     * Writes out the data sent placing the data into the Text Area
	     *
	     * @param  byteArray the data that was sent
	     * @param  offset where to start the printing
	     * @param  length how much of the array to print
	     * @exception IOException caused by superCalls
	     */
		public void write(byte[] byteArray, int offset, int length) throws IOException {
			if ((byteArray != null) && (byteArray.length > 0)) {
				// Each chunk is decoded on its own with the platform charset, so a multi-byte
				// character split across two writes decodes as two broken pieces.
				String aString = new String(byteArray, offset, length);
				s_logger.log(logLevel, aString);
				
				int lc = iHistoryTextArea.getLineCount();
				if (lc > kMaxHistoryLines) {
					try {
						int truncateStart = iHistoryTextArea.getLineStartOffset(lc - kRemainingHistoryLines);
						iHistoryTextArea.replaceRange("", 0, truncateStart);
					}
					catch (Exception e) {
						// If the offset lookup fails, the whole history is cleared rather than
						// left to grow.
						iHistoryTextArea.setText("");
					}
				}
				iHistoryTextArea.append(aString);
				// A write ending in a bare carriage return gets a line feed, so the next write
				// starts on a new line.
				if (aString.endsWith("\r")){
					iHistoryTextArea.append("\n");
				}
				JScrollBar vScroll = iHistoryScrollPane.getVerticalScrollBar();
				if (vScroll != null) {
					vScroll.setValue(vScroll.getMaximum());
				}
			}
		}
	}

	/**
	 * Filter stream for System.err; logs at SEVERE level.
	 * 
	 */
	class DMSErrorFilterStream extends FilterStream {
		public DMSErrorFilterStream(OutputStream aStream) {
			super(aStream);
			// Uses the same text area as standard output; only the log level differs.
			logLevel = Level.SEVERE;			
		}
	}

	/**
	 * Start the workgroup framework works on the assumption that there is at least one connection to the
	 * broker database in which data will come from.  If there is not a connection then the errors that
	 * are written out should just be noted but will not affect the working of the DMS.  The data will not
	 * come through these controls.
	 *
	 */
	protected void startWG5Framework() {
		try {
			WorkgroupProcessSetup wps = WorkgroupProcessSetup.getInstance();
			wps.setDaemon();
			wps.setCapabilities(WorkgroupCapability.DAEMON);

			// All product entries are added before install. A missing local host name drops only
			// that one entry.
			WorkgroupProcessSetup.getInstance().addProductEntry(new AvidProductInfoFactory().create(kWindowName, getClass()));
			wps.addProductEntry(new Name(kWindowName));
			wps.addProductEntry(new SimpleProductType(Locale.ENGLISH, kWindowName, kWindowDesc));
			try{
				wps.addProductEntry(HostName.getLocalHostName());
			} catch (UnknownHostException e) {
				s_logger.warning("Could not get LocalHostName to register with WorkgroupProcessSetup. Details: "+e);
			}
			
			wps.install();
		}
		catch (Exception e) {
			// Failures are logged and swallowed, so the broker keeps running without the
			// framework.
			s_logger.severe(e.getMessage());
		}
	}

}
