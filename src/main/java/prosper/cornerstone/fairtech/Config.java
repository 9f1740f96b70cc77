/*
 * Holds app-wide settings: the active data source, the server base address, and the
 * external-storage folder for app data. DATAPATH is built once, when the interface is first
 * loaded, from the storage root plus "prosper/".
 */
package prosper.cornerstone.fairtech;

import android.os.Environment;

public interface Config {
	public static final int DATASOURCE_SERVER = 0;
	public static final int DATASOURCE_INTERNAL = 1;
	public static final int DATASOURCE = DATASOURCE_SERVER;
	public static final String SERVER = "http://server.example/";
	public static final String SDCARDROOT = Environment.getExternalStorageDirectory().toString()+"/";
	public static final String SDCARDPATH = "prosper/";
	public static final String DATAPATH = SDCARDROOT + SDCARDPATH;
}
