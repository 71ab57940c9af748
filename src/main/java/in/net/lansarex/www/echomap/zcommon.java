/*
 * Shared static helpers and app-wide state: preference key names, database and table names,
 * session values, and many column holders that start as "-" and are read and written by other
 * code. checkinternet sets the shared chk flag and msg, and GetLatLong fills the static latitude
 * and longitude, so callers read those fields only after calling the method that sets them. The
 * other helpers return a device identifier, test whether a service class is running, check
 * location permission, and shift characters by a numeric key.
 */
package in.net.lansarex.www.echomap;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;

public class zcommon {
	static final String PREFS_NAME = "preferences";
	static final String PREF_UNAME = "Username";
	static final String PREF_PASSWORD = "Password";
	public static boolean chk;
	public static String msg;
	static String sqlitedatabasex = "ECHOGROUPDATABASE";
	static String databaseTABLE = "DATATABLEX";
	static String seedWith16Chars = "SEED_PLACEHOLDER";
	static String UnameValue = "", PasswordValue = "", GroupValue = "";
	static String ipValue = "";
	static int clicktimertime = 60000;

	public static int counter = 0;
	static long maxtimertime = 18000000;

	static String loginStatus = "-";
	static String lat = "73", lon = "19", mob = "5550100199";
	static String PREF_GROUPNAME = "GroupName";
	static String PREF_IPNAME = "IPNAME";
	static String PREF_SOCIETYNAME = "";
	static String PREF_YEAR = "2020-2021";
	static String PREF_MEMBERNUMBER = "";
	public static LatLng latLng;
	static String DefaultPasswordValue = "";
	static String DefaultUnameValue = "";
	static String DefaultGroupValue = "";
	static String userid = "-";
	static String password = "-";
	static String malefemalestring = "-";
	static String UsocietynameValue, UyearValue, UmembernumberValue;

	static double latitude, longitude;

	/**
	 * Returns an empty string when a connected active network exists, otherwise a user-facing
	 * message. It also stores the outcome in chk so callers can test the flag instead of the
	 * string. msg is cleared first so an earlier failure message does not carry over to a later
	 * successful check.
	 */
	public static String checkinternet(Context context) {
		ConnectivityManager conMgr;
		msg = "";
		conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// comes before isConnected.
		if (netInfo != null && netInfo.isConnected()) {
			zcommon.chk = true;
		} else {
			zcommon.chk = false;
		}
		if (zcommon.chk == false) {
			msg = "Internet Not  Available\nPlease connect Internet";
		}

		return msg;

	}

	static String COL_SN = "-";
	static String COL_emai = "-";
	static String COL_mobx = "-";
	static String COL_addx = "-";
	static String COL_ipxx = "-";
	static String COL_datx = "-";
	static String COL_remx = "-";
	static String COL_rolx = "-";
	static String COL_namx = "-";
	static String COL_dobx = "-";
	static String COL_tobx = "-";
	static String COL_worx = "-";
	static String COL_wcas = "-";
	static String COL_minc = "-";
	static String COL_edux = "-";
	static String COL_fnam = "-";
	static String COL_focc = "-";
	static String COL_gotr = "-";
	static String COL_lnow = "-";
	static String COL_padd = "-";
	static String COL_aboux = "-";
	static String COL_mangx = "-";
	static String COL_mstax = "-";
	static String COL_gendx = "-";
	static String COL_heigx = "-";
	static String COL_weigx = "-";
	static String COL_comxx = "-";
	static String COL_btypx = "-";
	static String COL_bgrox = "-";
	static String COL_dietx = "-";
	static String COL_drinx = "-";
	static String COL_smokx = "-";

	static String COL_facebookstring = "-";
	static String COL_aadharstring = "-";
	static String COL_ip;
	static String countrequestaccepted = "0";
	static String countinterestperson = "0";
	static String countrequest = "0";
	static String ConfirmOK = "0";
	static String countaddeddataasperuid = "0";
	static String getmaleorfemale = "0";

	/**
	 * On API 29 and later this returns ANDROID_ID. Below that, it returns "" on API 23 and later
	 * when READ_PHONE_STATE is not granted. Otherwise it returns the IMEI on API 26 and later, or
	 * getDeviceId on older versions.
	 */
	public static String getIMEIDeviceId(Context context) {

		String deviceId;
		if (Build.VERSION.SDK_INT >= 29) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} else {
			final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					return "";
				}
			}
			if (mTelephony == null) {
				throw new AssertionError();
			}
			// getDeviceId is checked before the version branch, so a null result falls back to
			// ANDROID_ID even on versions where getImei would be used.
			if (mTelephony.getDeviceId() != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					deviceId = mTelephony.getImei();
				} else {
					deviceId = mTelephony.getDeviceId();
				}
			} else {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}

		Log.d("deviceId", deviceId);

		return deviceId;
	}

	/**
	 * Returns true on the first running service whose component class name equals the fully
	 * qualified name of serviceClass, and false if none match.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				Log.i("Service status", "Running");
				return true;

			}
		}
		Log.i("Service status", "Not running");
		return false;
	}

	/**
	 * The last-known GPS fix is preferred over the network fix. If neither exists, or permission
	 * is missing, both coordinates become 0.0, so a result of 0.0,0.0 means no fix was found.
	 */
	public static void GetLatLong(Context context) {
		Location gps_loc = null, network_loc = null, final_loc = null;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Either fine or coarse permission is enough to query both providers. Any exception
			// from the location manager is swallowed, which leaves both fixes null.
			if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED
					|| (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
				gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
		}
		if (gps_loc != null) {
			final_loc = gps_loc;
			latitude = final_loc.getLatitude();
			longitude = final_loc.getLongitude();
		} else if (network_loc != null) {
			final_loc = network_loc;
			latitude = final_loc.getLatitude();
			longitude = final_loc.getLongitude();
		} else {
			latitude = 0.0;
			longitude = 0.0;
		}
	}

	/**
	 * Only checks permission and never requests it. When neither fine nor coarse location is
	 * granted, it shows a toast and returns false.
	 */
	public static boolean checklocationpermission(Context context) {
		boolean check=false;
		if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED
				|| (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
			check=true;
		} else {
		    Toast.makeText(context, "Please grant Location permission", Toast.LENGTH_SHORT).show();
			check=false;
		}
		return check;
	}

	/**
	 * Adds Key.intValue() to each character code and keeps the low 16 bits through the char cast.
	 * For example, "AB" with key 1 gives 65+1=66 and 66+1=67, producing "BC". Decryptx with the
	 * same key reverses this.
	 */
	static public String Encryptx(String Name, Long Key) {
		String z = "";
		int ch;

		int vp2[] = new int[Name.length()];

		for (int i = 0; i < vp2.length; i++) {
			vp2[i] = Name.charAt(i);
			ch = vp2[i] + Key.intValue();

			vp2[i] = ch;

			// The char cast wraps modulo 65536, so 65535+2 becomes 1. This wrap is what lets
			// Decryptx restore every character exactly.
			char c1 = (char) ch;
			z = z + c1;
		}
		return z;
	}

	/**
	 * Subtracts Key.intValue() from each character code. For example, "BC" with key 1 gives back
	 * "AB". A negative difference wraps through the char cast, mirroring the wrap in Encryptx.
	 */
	static public String Decryptx(String Name, Long Key) {
		String z = "";
		int ch;

		int vp2[] = new int[Name.length()];

		for (int i = 0; i < vp2.length; i++) {
			vp2[i] = Name.charAt(i);
			ch = vp2[i] - Key.intValue();

			vp2[i] = ch;
			char c1 = (char) ch;
			z = z + c1;
		}
		return z;
	}
}
