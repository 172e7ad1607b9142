/*
 * Shared utility plug-in for the application. The platform creates one instance, which reads an
 * optional server URL file, loads a resource bundle and owns caches of SWT fonts and colours.
 * Static members hold process-wide settings, preference keys with their defaults, OS flags, and
 * helpers for files, dates, colours, network lookups and external processes. Helpers such as
 * getResourceString, getFontNormal and transfertIntegerToColor go through getDefault, so the
 * plug-in must be constructed before they are called. Failures in helpers go to log, which runs on
 * a small thread pool and opens a console on the UI thread when one exists.
 */
package ca.ralvivio.dossier.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Singleton plug-in activator; the constructor stores itself in plugin so the static helpers can
 * reach the instance caches and resource bundle.
 */
public class LibPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "ca.ralvivio.dossier.lib";
			
	static final String IMPOSSIBLE_DACCEDER_AU_SERVEUR_DE_LOGICIELS_INFODATA = Messages.getString("LibPlugin.IMPOSSIBLE_DACCEDER_AU_SERVEUR_DE_LOGICIELS_INFODATA");
	static final String ERREUR_MESSAGE = Messages.getString("LibPlugin.0");

	/**
	 * Set only by the constructor; getDefault returns null until the platform has created the
	 * plug-in.
	 */
	private static LibPlugin plugin;

	private ResourceBundle resourceBundle;

	public static boolean errorAppended = false;

	private static boolean isPrint = false;

	static String slanguage =  Locale.getDefault().getLanguage();
	/**
	 * Language code derived once from the JVM default locale: 0 for French, 1 for English, 2 for
	 * anything else. It is not recomputed if the default locale changes later.
	 */
	public static int language = (slanguage.equals("fr")?0:(slanguage.equals("en")?1:2));

	public static int sxApiVersion = -1;
	
	public static boolean showDisclaimerDrug = true;
	public static boolean showDisclaimerProfessionnal = true;
		
	private static boolean resetNbMd = false;

	/**
	 * Held only through its getter and setter here; starts at zero until
	 * setNbDaysBeforeLocationEnd is called.
	 */
	private static long nbDaysBeforeLocationEnd = 0;

	public static boolean isNewBrunswick = false;
	

	public static TimeZone localTimeZone;

	public static final String lineSep = System.getProperty("line.separator");
	public static final String MEDOFFICE_HOME = System.getProperty("user.home") + "/.medoffice/";

	private static String FMEDX_HOME = null;

	/**
	 * Lower-cased once so the ON_* flags below can use plain substring tests; more than one flag
	 * can be true only if the name contains several of the tested words.
	 */
	private static String os_name = System.getProperty("os.name" ).toLowerCase();
	public static final boolean ON_MAC = os_name.indexOf( "mac" ) > -1;
	public static final boolean ON_WIN = os_name.indexOf( "win" ) > -1;
	public static final boolean ON_LINUX = os_name.indexOf( "linux" ) > -1;
	public static final boolean ON_MAC_OR_LINUX = os_name.indexOf( "mac" ) > -1 || os_name.indexOf( "linux" ) > -1;
	public static final boolean ON_SOL = os_name.indexOf( "sunos" ) > -1;

	public static String MEDO_PATH;

	public static boolean isDebug = false;
	static {
		isDebug = false;
		if(System.getenv("debug")!=null){
			isDebug = System.getenv("debug").equals("1");
		}
		
		// MEDO_PATH is the platform install location and is later used to find urlserver.info, so
		// it must be set before the constructor runs, which static initialisation guarantees.
		MEDO_PATH = Platform.getInstallLocation().getURL().getPath();
		// fall back to the parent folder when the install location has no configuration folder
		if( !new File(MEDO_PATH+"/configuration").isDirectory() ){
			MEDO_PATH = new File(MEDO_PATH).getParent();
		}
		
	}
		
	public static boolean isInfodata = false;
	static {
		isInfodata = false;
		if(System.getenv("infodata")!=null){
			isInfodata = System.getenv("infodata").equals("1");
		}		
	}

	/**
	 * Most P_ names below are preference-store keys, and the constant after each one, usually
	 * ending in D, holds that key's default value.
	 */
	public static final String P_AUTOCONNECT =  "autoConnectInternet";
	public static final boolean P_AUTOCONNECTD = true;

	public static final String P_TABEXPNAM =  "tabExpNam";
	public static final boolean P_TABEXPNAMD = true;

	public static final String P_QUICKFILLNAM =  "quickFillNam";
	public static final boolean P_QUICKFILLNAMD = true;

	public static final String P_QUICKFILLNAMARCH =  "quickFillNamArch";
	public static final boolean P_QUICKFILLNAMARCHD = true;

	public static final String P_CHECK_PA =  "checkPlafActivite";
	public static final boolean P_CHECK_PAD = true;

	public static final String P_AUTO_OPENDX =  "autoOpenDx";
	public static final boolean P_AUTO_OPENDXD = true;

	public static final String P_OPEN_NAMMERE =  "openNanMere";
	public static final boolean P_OPEN_NAMMERED = true;

	public static final String P_AUTO_GETDX =  "autoGetDx";
	public static final boolean P_AUTO_GETDXD = true;

	public static final String P_AUTO_GETMDREF =  "autoGetMdRef";
	public static final boolean P_AUTO_GETMDREFD = false;
	
	public static final String P_NOSTOPDATEA1 =  "nostopdatea1";
	public static final boolean P_NOSTOPDATEA1D = true;

	public static final String P_ADDPTINCONNU =  "addPtInconnu";
	public static final boolean P_ADDPTINCONNUD = false;

	public static final String P_ALLACTARI =  "allactari";
	public static final boolean P_ALLACTARID = false;

	public static final String P_ALLSPEC =  "allspec";
	public static final boolean P_ALLSPECD = true;

	public static final String P_ALLDX =  "alldx";
	public static final boolean P_ALLDXD = false;

	public static final String P_ALLFORFOBLIG =  "allforfoblig";
	public static final boolean P_ALLFORFOBLIGD = false;

	
	public static final String P_USERCOURRIEL =  "userCourriel";
	public static final String P_SMTPSERVER =  "smtpServer";
	public static final String P_USERAUTHEN =  "courrielUseAuthen";
	public static final String P_COURRIELUSERNAME =  "courrielUserName";
	public static final String P_COURRIELUSERPSWD =  "courrielUserPswd";

	public static final String P_TYPE_SAISIE_DP =  "typeSaisieDp";
	/**
	 * Default for P_TYPE_SAISIE_DP is the integer 0 rather than a boolean, unlike the flags above.
	 */
	public static final int P_TYPE_SAISIE_DPD = 0;

	public static final String P_NAMDOSSIER =  "patientavecdossier";
	public static final boolean P_NAMDOSSIERD = false;
	
	
	public static final String P_BACKUP =  "backup";
	public static final int P_BACKUPD = 2;
	
	public static final String P_JRKEEPBACKUP =  "nbjrskeepbackup";
	public static final int P_JRKEEPBACKUPD = 15;

	public static final String P_BACKUPSERVER =  "backupServer";
	public static final int P_BACKUPSERVERD = 0;

	public static final String P_BACKUP_PATH =  "backupPath";
	public static final String P_BACKUP_PATHD = System.getProperty("user.home")+"/medoffice/Backup/";

	public static final String P_BACKUPFORWARD =  "backup_forward";
	/**
	 * Uses the name as it stands; it sits beside P_BACKUPFORWARD and holds the value 1.
	 */
	public static final int P_BACKUPSERVERDD = 1;

	public static final String P_BACKUPSERVERTYPE =  "backupServerType";
	public static final String P_BACKUPSERVERTYPED = "aucun";

	public static final String P_BACKUPSERVERDATE =  "backupServerDate";
	public static final String P_BACKUPSERVERDATED = "2006/01/01";

	public static final String P_COPYDBPATH =  "copyDbPath";
	public static final String P_COPYDBPATHD = "";

	public static final String P_AUTOUPDATE =  "autoUpdate";
	public static final int P_AUTOUPDATED= 1;
	
	public static final String P_USE_LOCAL_SITE =  "uselocalsite";
	public static final boolean P_USE_LOCAL_SITED = false;

	public static final String P_LOCAL_SITE_URL =  "localsiteurl";
	public static final String P_LOCAL_SITE_URLD = "";

	public static final String P_USE_LOCAL_SITE_VALID =  "uselocalsitevalid";
	public static final boolean P_USE_LOCAL_SITEVALIDD = false;

	public static final String P_LOCAL_FONT =  "localFont";
	/**
	 * Default local font depends on the OS flag computed above: Helvetica on Mac, Arial elsewhere.
	 */
	public static final String P_LOCAL_FONTD =  ON_MAC?"Helvetica":"Arial";
	
	public static final String P_EXPORT_PATH =  "exportPath";
	public static final String P_EXPORT_PATHD =  System.getProperty("user.home");
	
	public static final String P_USE_LPR_MAC = "useLprMac";
	public static final boolean P_USE_LPR_MACD = false;
	public static final String P_USE_DNS = "useDns";
	public static final boolean P_USE_DNSD = false;

	
	/**
	 * Reads an optional override of the web service base URL before registering the instance. Any
	 * failure is logged and the built-in default stays.
	 */
	public LibPlugin() {
		
		try {
			String server = "";
			File file = new File(MEDO_PATH+"/urlserver.info");
			if (file.exists()) {
				FileReader fileReader = new FileReader(file);
				int c;
				// Reads one character at a time and drops every '\n', so a file written with a
				// trailing newline still gives a usable URL. Other whitespace, including '\r', is
				// kept.
				while( (c=fileReader.read() )!= -1) {
					if( c != '\n' )
						server += (char) c;
				}
				fileReader.close();
				// An empty file leaves the default URL in place rather than setting an empty one.
				if( server.length() > 0 )
					urlWebServiceServer = server;
			}
		}
		catch (Exception e) {
			log("erreur",e);
		}
		
		
		// Assigned before the bundle lookup, so getDefault works even when the bundle is missing.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("ca.ralvivio.dossier.lib.LibPluginResources");
		} catch (MissingResourceException x) {
			// A null bundle makes getResourceString fall back to returning the key itself.
			resourceBundle = null;
		}
	}

	/**
	 * Returns an extra filter to append after an existing WHERE clause, which is why it starts
	 * with "  and". When showAllAppts is true it returns an empty string. sqlPure selects database
	 * column names (is_deleted, patient_status); otherwise it uses the mapped property names
	 * (isDeleted, patientStatus). For example, ("a", pure) gives "  and a.is_deleted=0 and
	 * a.patient_status<>2 ".
	 */
	public static String getShowAllApptsSqlString(boolean sqlPure,String apptAlias) {
		String sql = "";
		if( !showAllAppts ) {
			if(sqlPure) {
				sql = "  and "+apptAlias+".is_deleted=0 and "+apptAlias+".patient_status<>2 ";
			}
			else {
				sql = "  and "+apptAlias+".isDeleted=0 and "+apptAlias+".patientStatus<>2 ";
			}
		}
		return sql;
		
	}
	
	/**
	 * Returns at once: printing the stack trace and showing the console both happen on
	 * threadExecutor, so callers on the UI thread are not blocked. A console window opens only
	 * when Console.instance is set.
	 */
	public static void log(final String message,final Exception e) {
		Runnable run = new Runnable() {
			public void run() {
				e.printStackTrace();
				
				if( Console.instance != null ) {
					// Pool threads have no current Display, so the default one is used. The
					// console opens on its UI thread.
					Display display = Display.getCurrent();
					if( display == null ) 
						display = Display.getDefault();
					
					// Widgets must be created on the display's UI thread, so the console is built
					// inside asyncExec instead of on the pool thread.
					display.asyncExec(new Runnable() {
						public void run() {
							Shell activeShell = Display.getCurrent().getActiveShell();
							// The console gets its own shell parented to the active shell, so it
							// opens over the window in use.
							Shell consoleShell = new Shell(activeShell);
							Console console = new Console(consoleShell, e, message,Console.C_ALERT);
							console.show();
						}
					});
				}
			}
		};
		
		threadExecutor.execute(run);
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		System.out.println("LibPlugin started");
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	public static LibPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Instance accessor for a static flag that only resetNbMd sets; nothing in this class clears
	 * it again.
	 */
	public boolean shouldResetNbMd(){
    	return resetNbMd;
    }
	
	public static void setIsPrintVersion(boolean isprint){
    	isPrint = isprint;
    }

	public static boolean isPrint(){
    	return isPrint;
    }
	
	public static boolean resetNbMd(){
    	resetNbMd = true;
    	return true;
    }
	
	/**
	 * Falls back to returning the key when there is no bundle or the key is missing, so callers
	 * always get a non-null string for a non-null key. It needs getDefault to be non-null.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = LibPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static Long getTodayInLong(){
		Calendar local = Calendar.getInstance();
		return new Long(local.getTimeInMillis());
	}

	/**
	 * Counts whole months between the two dates, starting from 12 times the whole years. For
	 * example, 15 Nov 2020 to 20 Feb 2021: years = 0, the month of dateBig is lower so 12-(10-1)=3
	 * is added, and the day is not earlier, giving 3. From 15 Jan 2020 to 10 Jan 2021, years drop
	 * to 0 because the day is earlier, and the same-month branch adds 11.
	 */
	public static int nbMonthBetween(Calendar dateSmall, Calendar dateBig){
		int nbMonth=0;
		
		// nbYearsBetween returns 0 for a null date, so a null argument yields 0 months.
		nbMonth = 12 * nbYearsBetween(dateSmall, dateBig);
		if(dateSmall != null && dateBig != null){
			if (dateBig.get(Calendar.MONTH) < dateSmall.get(Calendar.MONTH))
				nbMonth += (12 - (dateSmall.get(Calendar.MONTH) - dateBig.get(Calendar.MONTH)));
			else if (dateBig.get(Calendar.MONTH) > dateSmall.get(Calendar.MONTH))
				nbMonth += (dateBig.get(Calendar.MONTH) - dateSmall.get(Calendar.MONTH));
			if (dateBig.get(Calendar.MONTH) == dateSmall.get(Calendar.MONTH)) {
				if (dateBig.get(Calendar.DAY_OF_MONTH) < dateSmall.get(Calendar.DAY_OF_MONTH))
					nbMonth += 11;
			}
			else if (dateBig.get(Calendar.DAY_OF_MONTH) < dateSmall.get(Calendar.DAY_OF_MONTH))
				nbMonth--;
		}
		return nbMonth;
	}
	
	/**
	 * Whole years, reduced by one when dateBig has not yet reached the month and day of dateSmall.
	 * For example, 20 Mar 2000 to 19 Mar 2010 gives 9. The time of day is ignored.
	 */
	public static int nbYearsBetween(Calendar dateSmall, Calendar dateBig){
		int nbYears=0;
		
		if(dateSmall != null && dateBig != null){
			nbYears = dateBig.get(Calendar.YEAR) - dateSmall.get(Calendar.YEAR);
			if (dateBig.get(Calendar.MONTH) < dateSmall.get(Calendar.MONTH))
				nbYears--;
		else if (dateBig.get(Calendar.MONTH) == dateSmall.get(Calendar.MONTH))
				if (dateBig.get(Calendar.DAY_OF_MONTH) < dateSmall.get(Calendar.DAY_OF_MONTH))
					nbYears--;
		}
		return nbYears;
	}
	
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	private Shell shell = null;

	/**
	 * Lazily takes the active workbench window's shell. If no window is active, it returns null
	 * and tries again on the next call. A shell given to setShell is used as it is.
	 */
	public Shell getShell() {
		if (shell == null) {
			if( PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null )
				shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		return shell;
	}
	public void setShell(Shell shell) {
		this.shell = shell;
	}

	private static IStatusLineManager statusLineManager;

	public static void setStatusLineManager(IStatusLineManager statusLine){
		statusLineManager = statusLine;
	}
	public static IStatusLineManager getStatusLineManager(){
		return statusLineManager;
	}


	private static String macAddress = null;
	public static void setMacAddress(String s) {
				macAddress = s;
	}
	/**
	 * Cached after the first non-null result. If NetInterfaceConfig finds nothing (for example on
	 * Windows, where it runs no command), null is returned and the lookup runs again on the next
	 * call.
	 */
	public static String getMacAddress() {
		if( macAddress == null ){
			NetInterfaceConfig net = new NetInterfaceConfig();
			macAddress = net.getHwaddr();
		}
		
		
		return macAddress;
	}
	
	/**
	 * Runs the OS network listing command and collects every hardware address it finds, with the
	 * '-' or ':' separators replaced by spaces. The result is never empty: "no mac address" is
	 * added when nothing matched or the command failed.
	 */
	private static List<String> getAllMacAddress(){
		List<String> macAddressList = new ArrayList<String>();
		
		try {
			String[] command;
			
			if (ON_WIN) {
				command = windowsCommand;
			} else if (ON_MAC_OR_LINUX) {
				command = linuxCommand;
			} else if (ON_SOL) {
				command = linuxCommand;
			} else {
				throw new IOException("Unknown operating system: " + System.getProperty("os.name"));
			}

			// The stderr drainer started next must run alongside this read of stdout, or a command
			// that fills its stderr pipe would stall and this loop would never end.
			final Process process = Runtime.getRuntime().exec(command);

			// drain stderr so the process cannot block on a full buffer
			new Thread() {
				public void run() {
					try {
						InputStream errorStream = process.getErrorStream();
						while (errorStream.read() != -1) {
							;
						}
						errorStream.close();
					} catch (IOException e) {
						log("Erreur",e);
					}
				}
			}.start();

			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				Matcher matcher = macPattern.matcher(line);
				if (matcher.matches()) {
					for (int i = 1; i <= matcher.groupCount(); i++) {
						String s = matcher.group(i).replaceAll("[-:]", " ");
						// Group 1 is the full address of 6 pairs and 5 separators, which is 17
						// characters. The inner repeated group captures only one pair with its
						// separators, so this length test keeps only complete addresses. For
						// example, "00:1a:2b:3c:4d:5e" becomes "00 1a 2b 3c 4d 5e".
						if (s.length() == 17) {
							macAddressList.add(s);
						}
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			log("Erreur",e);
		}
		if( macAddressList.size() == 0){
			macAddressList.add("no mac address");
		}
		return macAddressList;
	}
	
	
	private static String ipAddress = null;
	/**
	 * Returns the first non-loopback IPv4 address found in the network listing output, or "no ip
	 * address". Either value is cached for the life of the process, including the fallback after a
	 * failure.
	 */
	public static String getIp(){
		if( ipAddress == null ){
			List<String> ipAddressList = new ArrayList<String>();
			
			try {
				String[] command;
				
				if (ON_WIN) {
					command = windowsCommand;
				} else if (ON_MAC_OR_LINUX) {
					command = linuxCommand;
				} else if (ON_SOL) {
					command = linuxCommand;
				} else {
					throw new IOException("Unknown operating system: " + System.getProperty("os.name"));
				}

				final Process process = Runtime.getRuntime().exec(command);

				// drain stderr so the process cannot block on a full buffer
				new Thread() {
					public void run() {
						try {
							InputStream errorStream = process.getErrorStream();
							while (errorStream.read() != -1) {
								;
							}
							errorStream.close();
						} catch (IOException e) {
							log("Erreur",e);
						}
					}
				}.start();

				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					Matcher matcher = ipPattern.matcher(line);
					if (matcher.matches()) {
						    // cut the first IPv4 address out of the line
						    String tempLine = line;
							// Marks the first address in the line with "~", so the index of "~" is
							// where the address starts in the original line.
							tempLine = tempLine.replaceFirst("(([0-9]{1,3}[.]){3}[0-9]{1,3})", "~");
							// The address length is the original length minus the shortened
							// length, plus one for the "~". For example, a 30-character line with
							// a 9-character address at index 5 gives a tempLine of 22 characters,
							// so substring(5, 5+30-21) returns those 9 characters.
							tempLine = line.substring(tempLine.lastIndexOf("~"), tempLine.lastIndexOf("~")+line.length()-(tempLine.length()-1));
							if( !tempLine.equals("127.0.0.1"))
								ipAddressList.add(tempLine);
						
					}
				}
				reader.close();
			} catch (Exception e) {
				log("Erreur",e);
			}
			
			ipAddress = (ipAddressList.size() == 0)?"no ip address":ipAddressList.get(0);
		}
		
		return ipAddress;
	}
	
	
	/**
	 * Finds one hardware address by piping ifconfig through grep and sed for a fixed list of
	 * interface names. On systems other than Linux and macOS no command runs and hwaddr stays
	 * null. The result is upper-cased.
	 */
	public static class NetInterfaceConfig {

		String hwaddr = null;
		String osName = System.getProperty( "os.name" ).toLowerCase();
		/**
		 * The OS tests here use startsWith, unlike the substring tests on the outer class's flags,
		 * so only names beginning with these words are detected.
		 */
		boolean isMacOs = osName.startsWith( "mac os x" );
		boolean isLinux = osName.startsWith( "linux" );
		boolean isWin   = osName.startsWith( "win" );
		/**
		 * Always true here, so the constructor and getFromCommandS print their diagnostics
		 * unconditionally.
		 */
		boolean isDebug = true;
		public NetInterfaceConfig() {
			try {
				if( isLinux )
					hwaddr = getLinuxMacAddress();
				else if( isMacOs )
					hwaddr = getMacMacAddress();
			} catch( Exception ex ) {
				if( isDebug )
					ex.printStackTrace();
			}
			if( hwaddr != null )
				hwaddr = hwaddr.toUpperCase();
			if( isDebug )
				System.out.println( "hwaddr=" + hwaddr );
		}
		/**
		 * Returns the last line printed on stdout, or null if the command printed nothing. stdout
		 * is read to its end before stderr is read.
		 */
		private String getFromCommandS( String[] command )
		throws Exception {
			java.lang.Process pid = null;
			pid = Runtime.getRuntime().exec( command );
			String macAddress = null;
			BufferedReader stdout = new BufferedReader( new InputStreamReader( pid.getInputStream() ) );
			String s;
			while( ( s = stdout.readLine() ) != null ) {
				macAddress = s;
			}
			BufferedReader stderr = new BufferedReader( new InputStreamReader( pid.getErrorStream() ) );
			while( ( s = stderr.readLine() ) != null ) {
				if( isDebug )
					System.err.println( s );
			}
			pid.getInputStream().close();
			pid.getOutputStream().close();
			pid.getErrorStream().close();
			if( isDebug )
				System.err.println( "Exit value: " + pid.waitFor() );
			return macAddress;
		}
		private String getLinuxMacAddress()
		throws Exception {
			// Tried in order, stopping at the first interface whose command printed a line; the
			// sed script keeps only the text after "HWaddr" on the first matching line.
			String[] nicNames = { "eth0", "eth1", "en0", "en1", };
			String macAddress = null;
			for( String nic : nicNames ) {
				macAddress
				= getFromCommandS(
						new String[]{
								"sh" , "-c" ,
								"ifconfig " + nic +
								" | grep HWaddr | sed '/^.*HWaddr */!d; s///;q'"
						}
				);
				if( null != macAddress )
					break;
			}
			return macAddress;
		}
		private String getMacMacAddress()
		throws Exception {
			// Same search as on Linux, but with the Mac interface names first and the "ether"
			// label that macOS ifconfig prints.
			String[] nicNames = { "en0", "en1", "eth0", "eth1", };
			String macAddress = null;
			for( String nic : nicNames ) {
				macAddress
				= getFromCommandS(
						new String[]{
								"sh" , "-c" ,
								"ifconfig " + nic +
								" | grep ether | sed '/^.*ether */!d; s///;q'"
						}
				);
				if( null != macAddress )
					break;
			}
			return macAddress;
		}
		public String getHwaddr(){
			return hwaddr;
		}
				
		/**
		 * Formats bytes as two-digit upper-case hex joined by ':'. For example, {0x0A, 0x1B} gives
		 * "0A:1B", and an empty array gives "".
		 */
		private String getMacAddress(byte[] b) {
			String s = "";
			for (int i = 0; i < b.length; i++) {
				s += String.format("%02X%s", b[i], (i < b.length - 1) ? ":" : "");
			}
			return s;
		}

	}

	
	/**
	 * Cache of fonts keyed by "name:size:style". The plug-in owns these fonts, so callers must not
	 * dispose them; disposeFonts frees them all together.
	 */
	private final HashMap <String, Font>lstFonts = new HashMap<String, Font>(10, 5);
	

	/**
	 * Also disposes the fonts held in the static font fields, since they come from this cache;
	 * getFontNormal and getFont recreate any disposed entry on the next request.
	 */
	public void disposeFonts() {
		Iterator<Font> i = lstFonts.values().iterator();
		for (; i.hasNext();) {
			i.next().dispose();		
		}
		lstFonts.clear();		
	}

	public Font getFont(FontData fd) {
		return getFont(fd.getName(), fd.getHeight(), fd.getStyle());
	}

	/**
	 * Returns the cached font for this name, size and style, creating it on the default display
	 * when it is missing or was disposed. For example, ("Arial", 9, SWT.BOLD) uses the key
	 * "Arial:9:1".
	 */
	public Font getFont(String fontName, int fontSize, int style) {
		String key = fontName + ":" + fontSize + ":" + style;
		Font f = lstFonts.get(key);
		if ((f == null) || (f.isDisposed())) {
			f = new Font(Display.getDefault(),fontName, fontSize, style);
			lstFonts.put(key, f);
		}
		return f;
	}

	/**
	 * Colour cache keyed by RGB value; disposeColors frees every cached colour together.
	 */
	private final HashMap <RGB, Color>lstColors = new HashMap<RGB, Color>(150, 10);

	public void disposeColors() {
		Iterator<Color> i = lstColors.values().iterator();
		for (; i.hasNext();) {
			i.next().dispose();		
		}
		lstColors.clear();		
	}

	public Color getColor(RGB rgb) {
		Color color = lstColors.get(rgb);
		if ((color == null) || (color.isDisposed())) {
			color = new Color(Display.getDefault(), rgb);
			lstColors.put(rgb, color);
		}
		return color;
	}

	public static Color transfertIntegerToColor(int intValue) {
		return getDefault().getColor(transfertIntegerToRGB(intValue));
	}

	/**
	 * Unlike transfertIntegerToColor, this colour is not cached, so the caller owns it and must
	 * dispose it.
	 */
	public static Color transfertIntegerToColorNonList(int intValue) {
		return new Color(Display.getDefault(),transfertIntegerToRGB(intValue));
	}

	/**
	 * Splits a 0xRRGGBB integer into its components. For example, 0x123456 gives red 0x12, green
	 * 0x34, blue 0x56.
	 */
	public static RGB transfertIntegerToRGB(int intValue) {
		return new RGB((intValue&0xFF0000)/0x10000, ((intValue&0x00FF00)/0x100)%0x100, intValue%0x100);
	}

	public static int transfertColorToInteger(Color color) {
		return transfertColorToInteger(color.getRGB());
	}

	public static int transfertColorToInteger(RGB rgb) {
		// Inverse of transfertIntegerToRGB: red*65536 + green*256 + blue. For example, (18, 52,
		// 86) gives 0x123456.
		return rgb.red*(int)Math.pow(16, 4)+rgb.green*(int)Math.pow(16, 2)+rgb.blue;
	}


	public static long getNbDaysBeforeLocationEnd() {
		return nbDaysBeforeLocationEnd;
	}


	public static void setNbDaysBeforeLocationEnd(long daysBeforeLocationEnd) {
		nbDaysBeforeLocationEnd = daysBeforeLocationEnd;
	}

	/**
	 * Hue, saturation and lightness are all scaled to 0..255. UNDEFINED (170) is the hue given to
	 * greys, which have no hue.
	 */
	private static final int RGBMAX = 255;
	private static final int HSLMAX = 255;
	private static final int UNDEFINED = (HSLMAX * 2 / 3);

	/**
	 * Integer RGB to HSL conversion with rounding offsets, returning {hue, saturation, lightness}.
	 * For pure red (255, 0, 0): lightness = (255*255+255)/510 = 128, which is above 127, so
	 * saturation = 255*255/(510-255) = 255. GDelta and BDelta are both 42, so hue = 0.
	 */
	public int[] RGBToHSL(int R, int G, int B) {

		int pHue = 0;
		int pLum = 0;
		int pSat = 0;

		int cMax = iMax(iMax(R, G), B);
		int cMin = iMin(iMin(R, G), B);
		int cMinus = cMax - cMin;
		int cPlus = cMax + cMin;

		pLum = (((cPlus * HSLMAX) + RGBMAX) / (2 * RGBMAX));

		// Equal components mean a grey; returning here also avoids the divisions by cMinus, which
		// would be zero.
		if (cMax == cMin) {
			pSat = 0;

			pHue = UNDEFINED;
		} else {
			if (pLum <= (HSLMAX / 2)) {
				pSat = (int) (((cMinus * HSLMAX) + 0.5) / cPlus);
			}
			else {
				pSat = (int) (((cMinus * HSLMAX) + 0.5) / (2.0 * RGBMAX - cPlus));
			}

			int RDelta = (int) ((((cMax - R) * (HSLMAX / 6)) + 0.5) / cMinus);
			int GDelta = (int) ((((cMax - G) * (HSLMAX / 6)) + 0.5) / cMinus);
			int BDelta = (int) ((((cMax - B) * (HSLMAX / 6)) + 0.5) / cMinus);

			if (cMax == R) {
				pHue = BDelta - GDelta;
			}
			else if (cMax == G) {
				pHue = (HSLMAX / 3) + RDelta - BDelta;
			}
			else if (cMax == B) {
				pHue = (2 * HSLMAX / 3) + GDelta - RDelta;
			}

			// A red-dominant colour with more green than blue gives a negative difference, which
			// wraps around the hue circle.
			if (pHue < 0) {
				pHue += HSLMAX;
			}
		}

		return new int[] {pHue, pSat, pLum};

	}

	/**
	 * Inverse of RGBToHSL, using the same 0..255 scales; each channel is clamped to 255 because
	 * rounding can push it one step over.
	 */
	public int[] HSLToRGB(int H, int S, int L) {

		int pRed = 0;
		int pGreen = 0;
		int pBlue = 0;

		// With zero saturation all channels equal the scaled lightness; for example, L = 128 gives
		// (128, 128, 128).
		if (S == 0) {
			pRed = (L * RGBMAX) / HSLMAX;
			pGreen = pRed;
			pBlue = pRed;
			return new int[] {pRed, pGreen, pBlue};
		}
		else {
			int Magic2;
			if (L <= (HSLMAX / 2))
				Magic2 = ((L * (HSLMAX + S)) + (HSLMAX / 2)) / HSLMAX;
			else
				Magic2 = L + S - ((L * S) + (HSLMAX / 2)) / HSLMAX;
			int Magic1 = 2 * L - Magic2;

			pRed = (hueToRGB(Magic1, Magic2, H + (HSLMAX / 3)) * RGBMAX + (HSLMAX / 2)) / HSLMAX;
			if (pRed > RGBMAX)
				pRed = RGBMAX;

			pGreen = (hueToRGB(Magic1, Magic2, H) * RGBMAX + (HSLMAX / 2)) / HSLMAX;
			if (pGreen > RGBMAX)
				pGreen = RGBMAX;

			pBlue = (hueToRGB(Magic1, Magic2, H - (HSLMAX / 3)) * RGBMAX + (HSLMAX / 2)) / HSLMAX;
			if (pBlue > RGBMAX)
				pBlue = RGBMAX;
		}

		return new int[] {pRed, pGreen, pBlue};

	}

	/**
	 * Wraps the hue back into range once (shifts of ±85 stay within one wrap), then interpolates
	 * between mag1 and mag2 across the rising, flat, falling and low sixths of the hue circle.
	 */
	private int hueToRGB(int mag1, int mag2, int Hue) {
		if (Hue < 0) {
			Hue += HSLMAX;
		}
		else if (Hue > HSLMAX) {
			Hue -= HSLMAX;
		}

		if (Hue < ((HSLMAX) / 6))
			return (mag1 + (((mag2 - mag1) * Hue + (HSLMAX / 12)) / (HSLMAX / 6)));
		else if (Hue < (HSLMAX / 2))
			return (mag2);
		else if (Hue < ((2 * HSLMAX / 3)))
			return (mag1 + (((mag2 - mag1) * (((2 * HSLMAX) / 3) - Hue) + (HSLMAX / 12)) / (HSLMAX / 6)));
		else
			return (mag1);
	}

	private int iMax(int a, int b) {
		if (a > b) {
			return a;
		}
		else {
			return b;
		}
	}

	private int iMin(int a, int b) {
		if (a < b) {
			return a;
		}
		else {
			return b;
		}
	}

	/**
	 * Returns the i-th token (1-based) with surrounding whitespace stripped, or "" if s is empty
	 * or has fewer tokens. StringUtils.split treats each character of sep as a separator and drops
	 * empty tokens, so word("a b  c", 3) gives "c".
	 */
	public static String word(String s, int i, String sep) {
		if (s == null || s.length() == 0)
			return "";
		String st[] = StringUtils.split(s,sep); 
		if (st.length > i-1)
			return StringUtils.strip(st[i-1]);
		return "";
	}

	public static String word(String s, int i) {
		return word(s, i, " ");
	}	

	/**
	 * Reads the whole file in the given encoding one character at a time. It returns null when the
	 * file cannot be opened or a read fails.
	 */
	public static String fileToStr(String s, String encoding)
	{
		StringBuffer buf = new StringBuffer();
		InputStreamReader in = null;
		try
		{
			in = new InputStreamReader(new FileInputStream(s), encoding);

			int i = in.read();
			while (i > -1)
			{
				char c = (char)i;
				buf.append(c);
				i = in.read();
			}
			in.close();
		}
		catch (FileNotFoundException e1)
		{
			try { in.close(); } catch (Exception e) {}
			System.err.println("File not found");
			return null;	
		}
		catch (IOException e2) {
			try { in.close(); } catch (Exception e) {}
			return null;
		}
		return buf.toString();
	}

	/**
	 * Same as the encoding variant but with the platform default charset, as FileReader uses.
	 */
	public static String fileToStr(String s)
	{
		StringBuffer buf = new StringBuffer();
		Reader in = null;
		try
		{
			in = new FileReader(s);
			int i = in.read();
			while (i > -1)
			{
				char c = (char)i;
				buf.append(c);
				i = in.read();
			}
			in.close();
		}
		catch (FileNotFoundException e1)
		{
			try { in.close(); } catch (Exception e) {}
			System.err.println("File not found");
			return null;	
		}
		catch (IOException e2)
		{
			try { in.close(); } catch (Exception e) {}
			return null;
		}
		return buf.toString();
	}

	/**
	 * Overwrites or creates the file with s. It returns false on any I/O failure.
	 */
	public static boolean strToFile(String f,String s) {
		try (Writer out = new FileWriter(f))
		{
			out.write(s,0,s.length());
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Replaces any existing target: the target is deleted first and the rename happens only if
	 * that deletion succeeded. It returns false when the source does not exist.
	 */
	public static boolean renameFile(String from, String to) {
		boolean b = false;
		File f = new File(from);
		if( ! f.exists()) return b;
		File ft = new File(to);
		if (ft.exists())
			b = ft.delete();
		else
			b = true;
		if (b) b = f.renameTo(ft);
		return b;
	}
	
	public static boolean renameFile(File f, File ft) {
		boolean b = false;
		if( ! f.exists()) return b;
		if (ft.exists())
			b = ft.delete();
		else
			b = true;
		if (b) b = f.renameTo(ft);
		return b;
	}
	
	/**
	 * Copies in 1 KB blocks. It returns true only when the whole copy finished; errors are printed
	 * and give false.
	 */
	public static boolean copyFile(File in, File out) {
		boolean ok = false;
		try (FileInputStream fis  = new FileInputStream(in);
			FileOutputStream fos = new FileOutputStream(out)) {
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i=fis.read(buf))!=-1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
			ok = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ok;
	}
	
	/**
	 * Deletes contents depth-first before the directory itself. The result reflects only whether
	 * path itself was deleted, and a path that does not exist counts as success.
	 */
	public static boolean deleteDirectory(File path) {
		boolean result = true;
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files != null) {
				for( File element : files ) {
					if( element.isDirectory() ) {
						deleteDirectory(element);
					}
					else {
						element.delete();
					}
				}
			}
			result = path.delete();
		}
		return result;
	}
	
	/**
	 * Shared normal, small, bold and small-bold fonts, created from the cache by getFontNormal and
	 * replaced by changeFontSize.
	 */
	public static Font fontNormal=null;
	public static Font fontSmallNormal=null;

	public static Font fontBold=null;
	public static Font fontSmallBold=null;
	
	/**
	 * Previous fonts saved by changeFontSize before each replacement; they stay in the cache, so
	 * they remain valid until disposeFonts runs.
	 */
	public static Font oldFontNormal=null;
	public static Font oldFontSmallNormal=null;
	public static Font oldFontBold=null;
	public static Font oldFontSmallBold=null;

	/**
	 * Fills only the slots that are null or disposed, so a different fontName has no effect on
	 * fonts that already exist. The small variants are one point below getFontSize. A null name
	 * reads the P_LOCAL_FONT preference.
	 */
	public static final Font[] getFontNormal(String fontName) {
		if (fontName == null) {
			IPreferenceStore store = LibPlugin.getDefault().getPreferenceStore();
			fontName = store.getString(LibPlugin.P_LOCAL_FONT);
		}

		if (fontNormal == null || fontNormal.isDisposed())
			fontNormal = LibPlugin.getDefault().getFont(fontName,getFontSize(), SWT.NORMAL);
		if (fontSmallNormal == null || fontSmallNormal.isDisposed())
			fontSmallNormal = LibPlugin.getDefault().getFont(fontName,getFontSize()-1, SWT.NORMAL);
	
		if (fontBold == null || fontBold.isDisposed())
			fontBold = LibPlugin.getDefault().getFont(fontName,getFontSize(), SWT.BOLD);
		if (fontSmallBold == null || fontSmallBold.isDisposed())
			fontSmallBold = LibPlugin.getDefault().getFont(fontName,getFontSize()-1, SWT.BOLD);
	
		return new Font[] {fontNormal, fontSmallNormal, fontBold, fontSmallBold};
	}

	public static final void changeFontSize(int size) {
		changeFontSize(size, null);
	}
	
	/**
	 * Adds size to each of the four fonts' current heights, with a floor of 7, and stores the new
	 * normal size in fontSize. For example, from 9 with size +2 the normal font becomes 11 and the
	 * small font goes from 8 to 10; from 9 with size -5 the result is 7.
	 */
	public static final void changeFontSize(int size, String fontName) {
		Font[] font = getFontNormal(fontName);
		
		FontData[] fd = font[0].getFontData();
		int newSize = fd[0].getHeight()+size;
		newSize = (newSize < 7)?7:newSize;
		fontSize = newSize;
		fd[0].setHeight(newSize);
		
		oldFontNormal = fontNormal;
		fontNormal = LibPlugin.getDefault().getFont(fd[0]);

		fd = font[1].getFontData();
		newSize = fd[0].getHeight()+size;
		newSize = (newSize < 7)?7:newSize;
		fd[0].setHeight(newSize);
		oldFontSmallNormal = fontSmallNormal;
		fontSmallNormal = LibPlugin.getDefault().getFont(fd[0]);

		fd = font[2].getFontData();
		newSize = fd[0].getHeight()+size;
		newSize = (newSize < 7)?7:newSize;
		fd[0].setHeight(newSize);
		oldFontBold = fontBold;
		fontBold = LibPlugin.getDefault().getFont(fd[0]);

		fd = font[3].getFontData();
		newSize = fd[0].getHeight()+size;
		newSize = (newSize < 7)?7:newSize;
		fd[0].setHeight(newSize);
		oldFontSmallBold = fontSmallBold;
		fontSmallBold = LibPlugin.getDefault().getFont(fd[0]);
	}

	static public final int getFontSize() {
		return fontSize;
	}
	static public final void setFontSize(int f) {
		fontSize = f;
	}
	/**
	 * Starting point size: 10 on Mac, 9 elsewhere. changeFontSize and setFontSize overwrite it.
	 */
	private static int fontSize = ON_MAC?10:9;
	
	public static void disposeOldFonts() {
	}
	
	/**
	 * Walks a widget tree and sets the shared fonts on it. Composite is tested before Control
	 * because every Composite is also a Control, and only the Composite branch recurses into
	 * children. A control counts as bold only if its style is exactly SWT.BOLD, so bold italic
	 * becomes normal.
	 */
	public static void refreshFontRecursively(Object o) {
		if (LibPlugin.fontNormal == null)
			LibPlugin.getFontNormal(null);
		if (o instanceof Composite) {
			if (((Composite)o).getFont().getFontData()[0].getStyle() == SWT.BOLD)
				((Composite)o).setFont(LibPlugin.fontBold);
			else
				((Composite)o).setFont(LibPlugin.fontNormal);
			for (Control element : ((Composite)o).getChildren())
				refreshFontRecursively(element);
		} else if (o instanceof Control) {
			if (((Control)o).getFont().getFontData()[0].getStyle() == SWT.BOLD)
				((Control)o).setFont(LibPlugin.fontBold);
			else
				((Control)o).setFont(LibPlugin.fontNormal);
		} else {
			System.out.println(o.getClass().getName());
		}
	}

	private static int sizeRvPixel = 20;
	/**
	 * Three times the normal font height, for example 27 for a 9-point font. fontNormal must
	 * already exist.
	 */
	public static int getSizeRvPixel() {
		FontData[] fd = fontNormal.getFontData();
		int size = fd[0].getHeight();
		sizeRvPixel = size*3;
		return sizeRvPixel;
	}

	public static int getAjustedPosition(){
		return (ON_MAC?-2:0);
	}
	
	private static long time1 = 0;
	private static long time2 = 0;
	/**
	 * Simple stopwatch: the first call, or a message of "1", starts the clock. Each later call
	 * prints the milliseconds since the previous call and restarts the clock. It always returns
	 * true.
	 */
	public static boolean showTime(String msg) {
		if (time1 == 0 || msg.equals("1")) {
			time1 = System.currentTimeMillis();
		} else {
			time2 = System.currentTimeMillis();
			System.out.println(msg+": "+(time2 - time1));
			time1 = System.currentTimeMillis();
		}
		return true;
	}
	
	/**
	 * Checks the last digit as a modulus-10 check digit. Counting from the left, digits at odd
	 * positions are doubled and the digits of each product are summed. The check digit is (10
	 * minus the last digit of the total), keeping its last digit so a total ending in 0 gives 0.
	 * For example, "1232": 1 + 4 + 3 = 8, 10 - 8 = 2, which is valid. The text must be non-empty.
	 */
	public static boolean validateModulus10(String text) {
		boolean valid = true;
		int validationChar = Character.getNumericValue(text.charAt(text.length()-1));

		int total = 0;
		for ( int i=0; i < text.length()-1; i++ ) {
			String temp = String.valueOf(Character.getNumericValue(text.charAt(i))*((i%2)+1));
			int tempTotal = 0;
			for ( int j=0; j < temp.length(); j++ ) {
				tempTotal = tempTotal + Character.getNumericValue(temp.charAt(j));
			}
			total = total + tempTotal;
		}

		String result = String.valueOf(total);

		String temp = String.valueOf(10 - Character.getNumericValue(result.charAt(result.length()-1)));

		int realValidationChar = Character.getNumericValue(temp.charAt(temp.length()-1));

		if ( realValidationChar != validationChar ) {
			valid = false;
		}
		return valid;
	}
	
	/**
	 * The leading greedy ".*" makes group 1 the last address on a line; getIp uses replaceFirst
	 * instead, so it takes the first IPv4 address.
	 */
	private static Pattern macPattern = Pattern.compile(".*((:?[0-9a-f]{2}[-:]){5}[0-9a-f]{2}).*", Pattern.CASE_INSENSITIVE);
	private static Pattern ipPattern = Pattern.compile(".*(([0-9]{1,3}[.]){3}[0-9]{1,3}).*", Pattern.CASE_INSENSITIVE);
	private static String[] windowsCommand = { "ipconfig", "/all" };
	private static String[] linuxCommand = { "/sbin/ifconfig" };

	

	/**
	 * Probes the web service by opening a connection to a fixed image path under
	 * urlWebServiceServer. On any exception it shows an error dialog through syncExec, which
	 * blocks the calling thread until that runs, then returns false.
	 */
	public static boolean checkInternetConnection() {

		boolean result = false;
		try {
			URL url = new URL(urlWebServiceServer + "/ca.ralvivio.email.restful/img.gif");
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(timeOutLidi);
			// Servers on the loopback or a 192.168 network get a shorter 2-second read timeout
			// instead of timeOutLidi.
			if(urlWebServiceServer.indexOf("127.0.0.1") != -1 || urlWebServiceServer.indexOf("192.168") !=-1) {
				conn.setReadTimeout(2000);
			}
			conn.connect();
			result = true;
		}
		catch (Exception e) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(LibPlugin.getDefault().getShell(),"Erreur",LibPlugin.IMPOSSIBLE_DACCEDER_AU_SERVEUR_DE_LOGICIELS_INFODATA);
				}
			});
		}
		return result;
	}
	
	public static Color white;
	public static Color red;
	public static Color green;
	public static Color blue;
	public static Color black;
		
	/**
	 * Default base URL of the web services; the constructor replaces it with the contents of
	 * urlserver.info when that file is present and non-empty.
	 */
	public static String urlWebServiceServer = "http://www.vendor.example/";
	
	public static int timeOutLidi = 5000;
	public static int timeOutSxapi = 10000;
	public static int timeOutGmf = 900000;
	
	public boolean doProcess(String[] processToExecute) {
		return doProcess(processToExecute,false);
	}
	/**
	 * Runs the command and waits for it, returning true only on exit code 0. Both output streams
	 * are drained on separate threads so the child cannot block on a full pipe. Any exception is
	 * logged with the command line joined by spaces.
	 */
	public boolean doProcess(String[] processToExecute, boolean postgres) {
		boolean ok = false;
		String commandes = "";
		try {
			List<String>cmds = new ArrayList<String>();
			for (String element : processToExecute) {
				commandes = commandes+" "+element;
				cmds.add(element);
			}			
	        ProcessBuilder builder = new ProcessBuilder(cmds);
	        if(postgres) {
	        	Map<String, String> env = builder.environment();
	        	// PostgreSQL client tools read the PGPASSWORD environment variable, so the child
	        	// gets the password without it appearing on the command line.
	        	env.put("PGPASSWORD", DesEncrypter.decryptMe("KSmeapmDtIDGFqEiI1Rhew==",DesEncrypter.encryptMe("DES_KEY_PLACEHOLDER"),false));
	        }
	        Process proc = builder.start();
			// For postgres runs the stderr lines get an empty prefix instead of "ERROR".
			StreamGobbler errorGobbler  = new StreamGobbler(proc.getErrorStream(), postgres?"":"ERROR");				            
			StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");
			errorGobbler.start();
			outputGobbler.start();
			int exitVal = proc.waitFor();
			System.out.println("ExitValue: " + exitVal);
			ok = (exitVal==0);
		} catch (Exception e) {
			log("doProcess : "+commandes, e);
		}
		return ok;
	}
	
	/**
	 * Copies each line of a process stream to standard output, prefixed with type and ">", until
	 * the stream ends.
	 */
	class StreamGobbler extends Thread {
		    InputStream is;
		    String type;
		    
		    StreamGobbler(InputStream is, String type) {
		        this.is = is;
		        this.type = type;
		    }
		    
		    public void run() {
		        try {
		            InputStreamReader isr = new InputStreamReader(is);
		            BufferedReader br = new BufferedReader(isr);
		            String line = null;
		            while ( (line = br.readLine()) != null) {
		            	System.out.println(type + ">" + line);    
		            }
		        } catch (IOException ioe) {
		            ioe.printStackTrace();  
		        }
		    }
	}

	public static String getFMEDX_HOME() {
		return FMEDX_HOME;
	}

	public static void setFMEDX_HOME(String fmedx_home) {
		FMEDX_HOME = fmedx_home;
	}

	public static String lettersOnly(String s) {
		// Keeps only ASCII letters, so accented letters are removed too; for example, "Zoë-2"
		// gives "Zo". Null is returned as null.
		return s == null ? null : s.replaceAll("[^a-zA-Z]", "");
	}

	
	public static String codeClient = "";
	
	public static boolean showDatabaseList = false;
	public static String dataBaseInfoFile = "";
	public static boolean showAllAppts = false;
	public static Thread analyseErrEtat = null;
	
	/**
	 * Five worker threads shared by log, so several error reports can be handled at once without
	 * occupying the caller's thread.
	 */
	private static ExecutorService threadExecutor = Executors.newFixedThreadPool(5);

}
