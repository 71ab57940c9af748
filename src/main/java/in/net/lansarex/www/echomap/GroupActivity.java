/*
 * Keeps a group's member positions up to date on a map and in a list by polling a SOAP web
 * service. On each tick of a countdown timer, getalldata fetches every member row for
 * zcommon.userid in the background, then on the UI thread reverse-geocodes each row, rebuilds the
 * list adapter and redraws one marker per member. Tapping a list item stops that timer and starts
 * a second timer that polls getdataasperip for the tapped row's valuesip value and drops a marker
 * at the first position returned. The tasks share the activity's arrays, cnt, index, latitude,
 * longitude and latLng, which only onPreExecute and onPostExecute touch on the UI thread. A set of
 * SQLite helpers creates, fills and lists a local table through the same column arrays.
 */
package in.net.lansarex.www.echomap;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Registers itself with the map fragment through getMapAsync and with the location client for
 * connection callbacks; it also implements the map's drag, long-click and marker-click listener
 * methods.
 */
public class GroupActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    private static final String TAG = "MapsActivity";
    /**
     * Stays null until onMapReady runs, so every path that draws must wait for the map callback;
     * getCurrentLocation checks for this.
     */
    private GoogleMap mMap;
    private GoogleApiClient googleApiClient;
    /**
     * latitude and longitude are shared scratch values: location reads, marker drags, every marker
     * loop and list clicks all overwrite them, so after a marker loop they hold the last member's
     * coordinates.
     */
    private double longitude;
    private double latitude;
    String COL_LOGPERSON;
    String STRING_CREATE;
    SQLiteDatabase sqlitedatabase;

    TextView txtinfo;
    Boolean errored;
    LatLng latLng;

    /**
     * Counts the refresh ticks that passed the internet check; the value shown in txtinfo is the
     * count before the increment.
     */
    public int counter;
    /**
     * trackiptimer drives repeated getdataasperip calls for one tracked member, and
     * updatelisttimer drives repeated getalldata calls for the whole group; tapping a list item
     * stops the second and starts the first.
     */
    CountDownTimer trackiptimer;
    CountDownTimer updatelisttimer;

    ListView lst;

    /**
     * Number of member rows currently held, written by getalldata.doInBackground or
     * getdatalistthreecol and read by every marker and list loop as the bound for the arrays.
     */
    Integer cnt = 0;
    /**
     * A loop counter shared by several methods; all of them run on the UI thread, so the loops
     * cannot interleave.
     */
    Integer index = 0;
    /**
     * These sizes only matter before the first fetch; getalldata and getdatalistthreecol replace
     * the arrays with ones of length cnt.
     */
    String[] firstcolumn = new String[4];
    String[] secondcolumn = new String[4];
    String[] thirdcolumn = new String[4];
    String[] values = new String[4];
    /**
     * Parallel arrays filled from each member row returned by the group call, holding properties 0
     * to 5 in turn; entry i of each belongs to the same member.
     */
    String[] valuesmobile = new String[4];
    String[] valueslatitude = new String[4];
    String[] valueslongitude = new String[4];
    String[] valuesip = new String[4];

    String[] ipaddress = new String[4];

    /**
     * getdataasperip declares its own fields with these names, so that task fills its own arrays
     * and leaves these outer ones as they are.
     */
    String[] latitudedata = new String[4];
    String[] longitudedata = new String[4];

    Bitmap[] img = new Bitmap[4];

    String stringloginStatus = null;
    String webmethod = "fillsn";
    int countx=0;
    String msg;
    /**
     * Each call's SOAP action is SOAP_ACTION followed by the web method name, and the request
     * object uses NAMESPACE with the same name.
     */
    private static String NAMESPACE = "http://www.mapgroup.example/";
    private static String SOAP_ACTION = "http://www.mapgroup.example/";
    private static final String URL = "http://www.mapgroup.example/GroupService.asmx";
    CustomListAdapter adapterlist;

    SQLiteDatabase mdatabase = null;
    String dbName = "matrimonydatabase";
    String tableName = "usertable";
    String COL_sn = "sn";
    String COL_uidx = "uidx";
    String COL_pwdx = "pwdx";
    /**
     * Sent as the ipx parameter by getdataasperip; a list click replaces it with the tapped row's
     * valuesip entry.
     */
    String iptotrack = "ip";

    String state = null, country = null, subLocality = null;
    private String mobile;
    ProgressBar progressBar1;
    /**
     * Index of the property being read inside a row; it is an Integer, so the parsers test it with
     * equals rather than ==.
     */
    Integer propertyIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupactivitypage);
        lst = findViewById(R.id.lst);

        progressBar1 = findViewById(R.id.progressBar1);
        txtinfo = findViewById(R.id.txtinfo);
        // Must run before FillMemberLocation so that zcommon.userid is already set when the
        // timer's ticks send it as uidx.
        loadPreferences();
        FillMemberLocation();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Delivers the map later to onMapReady; until then mMap is null.
        mapFragment.getMapAsync(this);

        //Connect to API client
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        Button btnadd = findViewById(R.id.btnadd);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MapsActivity and keeps this activity on the back stack, so its timers keep
                // running.
                Intent intObj = new Intent(GroupActivity.this, MapsActivity.class);
                startActivity(intObj);
            }
        });
        Button btnback = findViewById(R.id.btnback);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intObj = new Intent(GroupActivity.this, MapsActivity.class);
                startActivity(intObj);
                // Unlike the add button, closes this activity after opening MapsActivity;
                // onDestroy then cancels both timers.
                finish();
            }
        });
        Button btngroup = findViewById(R.id.btngroup);
        btngroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



// trackiptimer is null until a list item has been tapped, so cancel throws here; the catch lets
// the next block still run.
try {
    trackiptimer.cancel();
} catch (Exception ex){}
                // Cancelling and then starting the same timer restarts its countdown from the full
                // duration, so group polling resumes after member tracking.
                try {
                    updatelisttimer.cancel();
                    updatelisttimer.start();
                } catch (Exception ex){}
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Hybrid shows satellite imagery with road and place labels.
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        getCurrentLocation();
    }

    /**
     * Centers the map on the device's last known location; it is reached from onMapReady,
     * onConnected and a long click, and whichever runs first without the map simply returns.
     */
    private void getCurrentLocation() {
        if (mMap == null) {
            return; // onMapReady reads the location once the map comes
        }
        // Clearing removes every member marker as well, so a long click or reconnect leaves the
        // map empty until the next refresh draws them again.
        mMap.clear();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please grant Location permission", Toast.LENGTH_SHORT).show();
            return;
        }
        // Can return null, for example when no fix has been recorded yet; the camera then stays
        // where it was.
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            moveMap();
// Clears the tick counter text once the map has centered on a real location.
txtinfo.setText("");
        }
    }
    /**
     * Adds a draggable marker for each of the cnt rows, reading latitude from secondcolumn and
     * longitude from thirdcolumn as getdatalistthreecol fills them; the camera moves on every
     * pass, so with cnt 3 it ends on the third row.
     */
    private void createmarker() {
        index = 0;
        while (index < cnt) {
            Double latx=Double.parseDouble(secondcolumn[index]);
            Double lonx=Double.parseDouble(thirdcolumn[index]);
            LatLng latLng = new LatLng(latx, lonx);
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .draggable(true));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // Zoom level 15 shows roughly street detail.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            mMap.getUiSettings().setZoomControlsEnabled(true);
            index++;
        }

    }
    /**
     * Also clears the map, then moves the camera without zooming; the stored latitude and
     * longitude are used only when no permission is granted or no last location exists.
     */
    private void moveMap() {
        //Creating a LatLng Object to store Coordinates
        mMap.clear();

        // Either permission is enough here, matching the check in getCurrentLocation.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }

        }
        // Built from the fields rather than the location object so the no-permission path still
        // has a target.
        LatLng latLng = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onClick(View view) {
        Log.v(TAG, "view click event");
    }

    @Override
    public void onConnected(Bundle bundle) {
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        getCurrentLocation();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The dropped position survives only when moveMap cannot read a location; with permission
        // and a last fix, moveMap overwrites these values and the camera returns to the device.
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
        moveMap();
    }

    @Override
    protected void onStart() {
        // Connecting here makes onConnected call getCurrentLocation once the client is ready.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        //Disconnect the API client
        googleApiClient.disconnect();
        // Disconnecting stops location reads while the activity is not visible; the polling timers
        // keep running until onDestroy.
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Both timers may still be null, so each is checked before cancel; otherwise ticks could
        // keep firing tasks after the activity is gone.
        if (updatelisttimer != null) {
            updatelisttimer.cancel();
        }
        if (trackiptimer != null) {
            trackiptimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning true consumes the click, so the map's default behavior of opening the info
        // window and centering on the marker does not happen.
        return true;
    }
    /**
     * Creates the local table if it is missing, with a row number, mobile, latx and lonx
     * coordinates, an admin mobile, a date text and three text fields; on failure the SQLite
     * message is shown as a toast.
     */
    private void createsqlitedatabase() {
        STRING_CREATE = "CREATE TABLE IF NOT EXISTS "
                + zcommon.databaseTABLE
                + " ("
                + "sn" + " INTEGER "
                + ",  mobile TEXT  "
                + ",  latx DOUBLE"
                + ",  lonx DOUBLE "
                + ",  adminmob TEXT"
                + ",  datex TEXT "
                + ",  rem1 TEXT "
                + ",  rem2 TEXT "
                + ",  approve TEXT "
                + ")";
        try {
            // Also assigns sqlitedatabase, which insertintosqlitedatabase relies on, so this must
            // run first.
            sqlitedatabase = openOrCreateDatabase(zcommon.sqlitedatabasex, MODE_PRIVATE, null);
            sqlitedatabase.execSQL(STRING_CREATE);
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), se.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Empties the table and then inserts three fixed rows with row numbers 1 to 3; each statement
     * has its own try block, so one failed insert does not stop the others.
     */
    private void insertintosqlitedatabase() {
        try {
            // Deleting first keeps the row numbers from repeating when this runs more than once.
            sqlitedatabase.execSQL("DELETE FROM " + zcommon.databaseTABLE + ";");
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), se.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        STRING_CREATE = "1, " +
                "'" + "5550100001" + "', "
                + "'" + "73.095" + "', "
                + "'" + "19.017" + "', "
                + "'" + "5550100002" + "', "
                + "'" + "14/03/2021" + "', "
                + "'" + "REM1" + "', "
                + "'" + "REM2" + "', "
                + "'" + "NO" + "'";
        // The values are joined straight into the SQL text and must follow the column order of the
        // create statement.
        try {
            sqlitedatabase.execSQL("INSERT INTO "
                    + zcommon.databaseTABLE + " Values ("
                    + "" + STRING_CREATE + "" + ");");
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), se.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

        STRING_CREATE = "2, " +
                "'" + "5550100002" + "', "
                + "'" + "74.095" + "', "
                + "'" + "19.017" + "', "
                + "'" + "5550100002" + "', "
                + "'" + "14/03/2021" + "', "
                + "'" + "REM1" + "', "
                + "'" + "REM2" + "', "
                + "'" + "NO" + "'";
        try {
            sqlitedatabase.execSQL("INSERT INTO "
                    + zcommon.databaseTABLE + " Values ("
                    + "" + STRING_CREATE + "" + ");");
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), se.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

        STRING_CREATE = "3, " +
                "'" + "5550100003" + "', "
                + "'" + "75.095" + "', "
                + "'" + "19.017" + "', "
                + "'" + "5550100002" + "', "
                + "'" + "14/03/2021" + "', "
                + "'" + "REM1" + "', "
                + "'" + "REM2" + "', "
                + "'" + "NO" + "'";
        try {
            sqlitedatabase.execSQL("INSERT INTO "
                    + zcommon.databaseTABLE + " Values ("
                    + "" + STRING_CREATE + "" + ");");
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), se.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the list from the local table: it counts the rows, sizes the three column arrays to
     * that count, then reads mobile, latx and lonx sorted by mobile.
     */
    public void getdatalistthreecol() {
        ListView lst = findViewById(R.id.lst);
        sqlitedatabase = openOrCreateDatabase(zcommon.sqlitedatabasex, MODE_PRIVATE, null);
        String query = "SELECT count( mobile ) FROM " + zcommon.databaseTABLE;
        Cursor c = sqlitedatabase.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
            // Sets the shared cnt, which also bounds the marker loops that read these columns;
            // with 3 rows the title reads "Total  3".
            cnt = c.getInt(0);
            this.setTitle("Total  " + cnt.toString());
        }
        // Arrays are reallocated so their length always equals cnt before the read loop indexes
        // them.
        firstcolumn = new String[cnt];
        secondcolumn = new String[cnt];
        thirdcolumn = new String[cnt];
        try {
            c =
                    sqlitedatabase.rawQuery("SELECT mobile,latx,lonx " +
                            " FROM " + zcommon.databaseTABLE +
                            " order by " + "mobile " + " " + "asc", null);
            // moveToFirst returns false on an empty table, which skips the loop and leaves the
            // arrays of length 0 full of nulls.
            if ((c != null) && (c.moveToFirst())) {
                Integer i = 0;
                while (i < cnt) {
                    firstcolumn[i] = c.getString(c.getColumnIndex("mobile"));
                    secondcolumn[i] = c.getString(c.getColumnIndex("latx"));
                    thirdcolumn[i] = c.getString(c.getColumnIndex("lonx"));
                    c.moveToNext();
                    i++;
                }
            }

            // CustomListAdapterthree is built with the mobile, latitude and longitude arrays, and
            // the click handler set below does nothing.
            CustomListAdapterthree adapterlistchk = new CustomListAdapterthree(GroupActivity.this,
                    firstcolumn, secondcolumn, thirdcolumn);
            lst.setAdapter(adapterlistchk);
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), se.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Decodes Base64 text into bytes and then into a Bitmap; BitmapFactory returns null when the
     * bytes are not an image it can decode.
     */
    public Bitmap convertintobitmap(String bytex)
            throws IOException {
        byte[] imageAsByte = Base64.decode(bytex.getBytes(), Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(imageAsByte, 0, imageAsByte.length);
        return bm;
    }

    /**
     * Starts the group refresh: every clicktimertime milliseconds until maxtimertime runs out, one
     * getalldata task is started, and when the countdown ends the info text reads "Completed".
     */
    private void FillMemberLocation() {
        updatelisttimer = new CountDownTimer(zcommon.maxtimertime, zcommon.clicktimertime) {
            public void onTick(long millisUntilFinished) {
                String strcons = zcommon.checkinternet(GroupActivity.this);
                // Compared by reference, so the task starts only when checkinternet returns the
                // very same string object as this literal.
                if (strcons == "") {
                    txtinfo.setText(String.valueOf(counter));
                    counter++;
                    // A new AsyncTask is made on each tick because a task instance can be executed
                    // only once; a tick does not wait for the previous task to finish.
                    getalldata task = new getalldata();
                    task.execute();
                }
            }
            public void onFinish() {
                txtinfo.setText("Completed");
            }
        }.start();
    }
    /**
     * Starts polling one member's position with the same interval and duration as the group
     * refresh.
     */
    private void trackip() {
        // Cancelling the old timer first keeps two tracking timers from running at once when
        // another list item is tapped.
        if (trackiptimer != null) {
            trackiptimer.cancel();
        }
        trackiptimer = new CountDownTimer(zcommon.maxtimertime, zcommon.clicktimertime) {
            public void onTick(long millisUntilFinished) {
                getdataasperip task = new getdataasperip();
                task.execute();


            }
            public void onFinish() {
                txtinfo.setText("Completed");
            }
        }.start();
    }


    /**
     * Clears the map and adds one titled marker per member from valueslatitude and
     * valueslongitude, then moves the camera to the last member.
     */
    private void GetAllMarker() {
        mMap.clear();
        index = 0;
        while (index < cnt) {

            latitude = Double.parseDouble(valueslatitude[index]);
            longitude = Double.parseDouble(valueslongitude[index]);
            latLng = new LatLng(latitude, longitude);

            // Reset before each lookup so a failed lookup cannot reuse the previous member's place
            // names.
            state = country = subLocality = null;
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // Asks for at most one address; an IOException, such as when no geocoding service
                // is reachable, leaves all three names null.
                List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (null != listAddresses && listAddresses.size() > 0) {
                    state = listAddresses.get(0).getAdminArea();
                    country = listAddresses.get(0).getCountryName();
                    subLocality = listAddresses.get(0).getSubLocality();
                }
            } catch (IOException e) {
            }

            // String concatenation turns null names into the text "null", so an unresolved
            // position is titled with three "null" lines.
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .draggable(true)
                    .title(subLocality + "\n" + state + "\n" + country));

            index++;
        }
        // latLng is a field, so with cnt 0 it still holds the last position set anywhere and the
        // camera moves there; it is null only if nothing has set it yet.
        if (latLng != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Same loop as GetAllMarker but without clearing the map or moving the camera, so it adds
     * markers on top of whatever is already shown.
     */
    private void GetAllMarkerwithoutzoom() {
        index = 0;
        while (index < cnt) {

            latitude = Double.parseDouble(valueslatitude[index]);
            longitude = Double.parseDouble(valueslongitude[index]);
            latLng = new LatLng(latitude, longitude);

            state = country = subLocality = null;
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (null != listAddresses && listAddresses.size() > 0) {
                    state = listAddresses.get(0).getAdminArea();
                    country = listAddresses.get(0).getCountryName();
                    subLocality = listAddresses.get(0).getSubLocality();
                }
            } catch (IOException e) {
            }

            mMap.addMarker(new MarkerOptions().position(latLng)
                    .draggable(true)
                    .title(subLocality + "\n" + state + "\n" + country));

            index++;
        }
    }

    /**
     * Reads the group name, user name and password from the shared preferences, each through
     * zcommon.Decryptx with 27L, and copies the user name into zcommon.userid.
     */
    private void loadPreferences() {
        try {



            SharedPreferences settingsGROUPNAME = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
            zcommon.GroupValue = settingsGROUPNAME.getString(zcommon.PREF_GROUPNAME, zcommon.GroupValue);
            // The stored value is passed through Decryptx before use, and so are the user name and
            // password below.
            zcommon.GroupValue = zcommon.Decryptx(zcommon.GroupValue, 27L);

            SharedPreferences settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
            zcommon.UnameValue = settings.getString(zcommon.PREF_UNAME, zcommon.DefaultUnameValue);
            zcommon.PasswordValue = settings.getString(zcommon.PREF_PASSWORD, zcommon.DefaultPasswordValue);
            zcommon.UnameValue = zcommon.Decryptx(zcommon.UnameValue, 27L);
            zcommon.PasswordValue = zcommon.Decryptx(zcommon.PasswordValue, 27L);


            // userid is what getalldata sends as uidx, so this chooses whose group the refresh
            // fetches.
            zcommon.userid = zcommon.UnameValue;

        } catch (Exception ex) {

        }

    }

    /**
     * Fetches the latest position for the address in iptotrack and places a marker at the first
     * returned row; trackip runs it once per tick.
     */
    public class getdataasperip extends AsyncTask<String, Void, Void> {
        // this task's own row count and rows: cnt of the page is getalldata's member count
        Integer cnt = 0;
        String[] latitudedata, longitudedata;

        /**
         * Uses only row 0: when the reply had no rows, latitudedata has length 0, reading its
         * first entry throws, and the outer catch appends the message to msg without drawing.
         */
        protected void onPostExecute(Void result) {
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);
            try {

                // Writes into the page's firstcolumn and secondcolumn; when group data was loaded
                // with cnt 0 those arrays have length 0 and this throws into the outer catch.
                firstcolumn[0] = null;
                secondcolumn[0] = null;
                index = 0;
                // A loop bound of 1 copies only the first row of the reply.
                while (index < 1) {
                    firstcolumn[index] = latitudedata[index];
                    secondcolumn[index] = longitudedata[index];
                    index++;
                }


                index = 0;
                while (index < 1) {
                    // A row whose coordinates are missing or not numbers throws in parseDouble and
                    // is skipped here without a marker.
                    try {
                        latitude = Double.parseDouble(firstcolumn[index]);
                        longitude = Double.parseDouble(secondcolumn[index]);
                        latLng = new LatLng(latitude, longitude);
                        mMap.addMarker(new MarkerOptions().position(latLng)
                                .draggable(true)
                                .title(""));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        mMap.getUiSettings().setZoomControlsEnabled(true);
                    } catch (Exception ex){}
                    index++;
                }

            } catch (Exception ex) {
                msg = msg + ex.getMessage().toString();
            }
            errored = false;
        }
        /**
         * Sends the ipx parameter to getlatlongasperipxx and reads each returned row's property 0
         * as latitude and property 1 as longitude; other properties are ignored.
         */
        protected Void doInBackground(String... params) {
            String webmethod = "getlatlongasperipxx";
            SoapObject request = new SoapObject(NAMESPACE, webmethod);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            try {
                envelope.dotNet = true;
                // add the request to the envelope
                envelope.setOutputSoapObject(request);
            } catch (Exception ex) {
            }
            try {
                //Property which holds the parameters
                PropertyInfo useridx = new PropertyInfo();
                useridx.setName("ipx");
                // Until a list item is tapped this is the field's initial text, not a member's
                // address.
                useridx.setValue(iptotrack);
                useridx.setType(String.class);
                request.addProperty(useridx);
            } catch (Exception ex) {
            }
            envelope.dotNet = true;
            // add the request to the envelope
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                // call the web-method
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                cnt = response.getPropertyCount();
            } catch (Exception e) {
                cnt = 0;
            }
            SoapObject resultString = null;
            SoapObject r = null;
            try {
                // Expects a wrapper whose property 0 holds the row objects; any failure here sets
                // cnt to 0 and leaves r null, so no row is read.
                SoapObject response = (SoapObject) envelope.getResponse();
                cnt = response.getPropertyCount();
                r = (SoapObject) response.getProperty(0);
                cnt = r.getPropertyCount();
                resultString = (SoapObject) r.getProperty(0);
            } catch (Exception exx) {
                try {
                    cnt = 0;
                } catch (Exception ex) {
                    msg = ex.getMessage().toString();
                    return null;
                }
            }
            try {
                try {
                    // Allocated only after cnt is final, so both arrays have exactly one slot per
                    // row.
                    latitudedata = new String[cnt];
                    longitudedata = new String[cnt];

                } catch (Exception ex) {
                }
                Integer row = 0;
                while (row < cnt) {
                    try {
                        // A row that is not a SoapObject sets countx to 0, leaving that row's
                        // entries null.
                        resultString = (SoapObject) r.getProperty(row);
                        countx = resultString.getPropertyCount();
                    } catch (Exception ex2) {
                        countx = 0;
                    }

                    propertyIndex = 0;
                    while (propertyIndex < countx) {
                        stringloginStatus = resultString.getProperty(propertyIndex).toString();

                        // Matching on the index means a row with fewer than two properties leaves
                        // its longitude null.
                        if (propertyIndex.equals(0)) {
                            latitudedata[row] = (resultString.getProperty(propertyIndex).toString());
                        }
                        if (propertyIndex.equals(1)) {
                            longitudedata[row] = (resultString.getProperty(propertyIndex).toString());
                        }

                        propertyIndex++;
                    }
                    row++;
                }
            } catch (Exception ex) {
                msg = ex.getMessage().toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clears the page's values and valuesmobile arrays, which getalldata fills, before
            // each tracking call.
            values = null;
            valuesmobile = null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Downloads all members of the user's group, then shows them as list rows with place names and
     * as map markers; FillMemberLocation runs it once per tick.
     */
    public class getalldata extends AsyncTask<String, Void, Void> {
        /**
         * Runs on the UI thread after doInBackground, so cnt and the value arrays are complete
         * here; any exception stops the loop, skips the adapter and is appended to msg.
         */
        protected void onPostExecute(Void result) {
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);
            try {

                // Sized to cnt so each member has one slot; a member with a missing coordinate
                // makes parseDouble throw and ends the whole update.
                firstcolumn = new String[cnt];
                secondcolumn = new String[cnt];
                thirdcolumn = new String[cnt];
                index = 0;
                while (index < cnt) {
                    firstcolumn[index] = valuesmobile[index];
                    secondcolumn[index] = valueslatitude[index];
                    thirdcolumn[index] = valueslongitude[index];

                    latitude = Double.parseDouble(valueslatitude[index]);
                    longitude = Double.parseDouble(valueslongitude[index]);
                    latLng = new LatLng(latitude, longitude);

                    // Each member is reverse-geocoded here on the UI thread before the list is
                    // shown.
                    state = country = subLocality = null;
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    try {
                        List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (null != listAddresses && listAddresses.size() > 0) {
                            state = listAddresses.get(0).getAdminArea();
                            country = listAddresses.get(0).getCountryName();
                            subLocality = listAddresses.get(0).getSubLocality();
                        }
                    } catch (IOException e) {
                    }

                    // Replaces the copied mobile and latitude with place names, so the list shows
                    // sub-locality and then state and country, for example "null null" when lookup
                    // fails.
                    firstcolumn[index] = subLocality;
                    secondcolumn[index] = state + " " + country;
                    index++;
                }


                // The adapter gets the row data and place names; the same arrays stay in use for
                // the click handler below.
                adapterlist = new CustomListAdapter(GroupActivity.this, ipaddress, valuesmobile, firstcolumn, secondcolumn, valuesip);
                lst = findViewById(R.id.lst);
                lst.setAdapter(adapterlist);
                // Redraws the markers from the fresh coordinates and moves the camera to the last
                // member.
                GetAllMarker();


                // Set again on every refresh, replacing the previous handler; position indexes the
                // arrays of the most recent fetch.
                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mMap.clear();
                        try {
                            latitude = Double.parseDouble(valueslatitude[position]);
                            longitude = Double.parseDouble(valueslongitude[position]);
                            latLng = new LatLng(latitude, longitude);
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                            mMap.getUiSettings().setZoomControlsEnabled(true);

                            // Switches from group polling to tracking this member: updatelisttimer
                            // stops and trackip starts polling with this row's value.
                            iptotrack = valuesip[position];
                            if (iptotrack != null) {
                                updatelisttimer.cancel();
                                trackip();
                            }

                        } catch (Exception iy) {
                            // Reached when a newer refresh's onPreExecute has cleared the arrays
                            // or the position is out of range, so the tap is ignored until the
                            // fetch finishes.
                            Toast.makeText(GroupActivity.this, "Please wait to Refresh", Toast.LENGTH_SHORT).show();

                        }


                    }
                });
            } catch (Exception ex) {
                msg = msg + ex.getMessage().toString();
            }
            errored = false;
        }
        /**
         * Sends uidx to fillallgroupdataasperaddx and spreads each returned row's first six
         * properties into the parallel arrays; any failure leaves cnt 0 and the arrays empty.
         */
        protected Void doInBackground(String... params) {
            String webmethod = "fillallgroupdataasperaddx";
            SoapObject request = new SoapObject(NAMESPACE, webmethod);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            try {
                envelope.dotNet = true;
                // add the request to the envelope
                envelope.setOutputSoapObject(request);
            } catch (Exception ex) {
            }
            try {
                //Property which holds the parameters
                PropertyInfo useridx = new PropertyInfo();
                useridx.setName("uidx");
                // Loaded by loadPreferences in onCreate; the server selects the group from this
                // value.
                useridx.setValue(zcommon.userid);
                useridx.setType(String.class);
                request.addProperty(useridx);
            } catch (Exception ex) {
            }
            envelope.dotNet = true;
            // add the request to the envelope
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                // call the web-method
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                // Sets the outer cnt to the top-level property count; the next block replaces it
                // with the number of rows.
                SoapObject response = (SoapObject) envelope.getResponse();
                cnt = response.getPropertyCount();
            } catch (Exception e) {
                msg = String.valueOf(e.getMessage());
                cnt = 0;
            }
            SoapObject resultString = null;
            SoapObject r = null;
            try {
                // For a wrapper holding 3 row objects, cnt goes from 1 to 3 and three rows are
                // read below.
                SoapObject response = (SoapObject) envelope.getResponse();
                cnt = response.getPropertyCount();
                r = (SoapObject) response.getProperty(0);
                cnt = r.getPropertyCount();
                resultString = (SoapObject) r.getProperty(0);
            } catch (Exception exx) {
                try {
                    cnt = 0;
                } catch (Exception ex) {
                    msg = msg + "\n" + ex.getMessage().toString();
                    return null;
                }
            }
            try {
                try {
                    // All six arrays share length cnt, which keeps row indexes aligned across
                    // them.
                    values = new String[cnt];
                    valuesmobile = new String[cnt];
                    valueslatitude = new String[cnt];
                    valueslongitude = new String[cnt];
                    valuesip = new String[cnt];
                    ipaddress = new String[cnt];

                } catch (Exception ex) {
                }
                Integer row = 0;
                while (row < cnt) {
                    try {
                        // A row that cannot be read leaves all six entries null, and later
                        // parseDouble on its coordinates stops onPostExecute.
                        resultString = (SoapObject) r.getProperty(row);
                        countx = resultString.getPropertyCount();
                    } catch (Exception ex2) {
                        countx = 0;
                    }

                    propertyIndex = 0;
                    while (propertyIndex < countx) {
                        stringloginStatus = resultString.getProperty(propertyIndex).toString();
                        if (propertyIndex.equals(0)) {
                            values[row] = (resultString.getProperty(propertyIndex).toString());
                        }
                        if (propertyIndex.equals(1)) {
                            valuesmobile[row] = (resultString.getProperty(propertyIndex).toString());
                            // The server's empty value arrives as this text, and it is shown as
                            // "-" instead.
                            if (resultString.getProperty(propertyIndex).toString().equals("anyType{}")) {
                                valuesmobile[row] = "-";
                            }
                        }
                        if (propertyIndex.equals(2)) {
                            valueslatitude[row] = (resultString.getProperty(propertyIndex).toString());
                        }
                        if (propertyIndex.equals(3)) {
                            valueslongitude[row] = (resultString.getProperty(propertyIndex).toString());
                        }
                        if (propertyIndex.equals(4)) {
                            valuesip[row] = (resultString.getProperty(propertyIndex).toString());
                        }
                        if (propertyIndex.equals(5)) {
                            ipaddress[row] = (resultString.getProperty(propertyIndex).toString());
                        }
                        propertyIndex++;
                    }
                    row++;
                }
            } catch (Exception ex) {
                msg = msg + "\n" + ex.getMessage().toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Cleared before the fetch so the arrays never hold rows from two different replies; a
            // list tap in this window lands in the toast path.
            values = null;
            valuesmobile = null;
            valueslatitude = null;
            valueslongitude = null;
            valuesip = null;
            ipaddress = null;

            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
