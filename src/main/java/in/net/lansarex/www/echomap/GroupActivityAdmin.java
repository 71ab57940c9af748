/*
 * An admin screen that polls a SOAP web service for group names, lists the members of a chosen
 * group, and follows one member's position on a Google map. A CountDownTimer starts a getgroupdata
 * task on each tick. Picking a group runs getdataaspergroup. Picking a member stores that member's
 * column-4 value, stops the group poll and calls trackip, whose timer runs getdataasperip to mark
 * the first returned row. Each task builds a ksoap2 request in doInBackground and walks the first
 * table of the reply into activity fields; onPostExecute then reads those fields on the main
 * thread to fill a list adapter or the map. Other buttons open two further screens, call the
 * copyfile web method, send a delete for the picked member, or restart the group poll.
 */
package in.net.lansarex.www.echomap;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as its own map and location-client callback: onCreate registers it with the
 * GoogleApiClient, and onMapReady registers it for marker drags and long clicks.
 */
public class GroupActivityAdmin extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener,
        View.OnClickListener {

    private static final String TAG ="MapsActivity";
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; getLastLocation reads
     * through it, so location reads start from onConnected.
     */
    private GoogleApiClient googleApiClient;

    TextView txtinfo;

    /**
     * Overwritten with each column's text while a reply is parsed, so after a task ends it holds
     * the last column read.
     */
    String stringloginStatus =null;

    Dialog dialog;
    Dialog dialogok;
    Dialog dialogyesno;
    /**
     * Holds exception messages: the background parse assigns it, and the onPostExecute steps
     * append to it.
     */
    String msg;
    /**
     * Column index shared by every parsing loop. Because it is an Integer, the column match uses
     * equals, which compares the numeric value.
     */
    Integer g;
    /**
     * Row count at activity level, written by getdataasperip and copydatabase; getgroupdata and
     * getdataaspergroup declare a cnt of their own.
     */
    Integer cnt;
    /**
     * Every request goes to this endpoint; NAMESPACE names the request element, and SOAP_ACTION
     * followed by a method name such as fillgroup forms the action of each call.
     */
    private static final String URL="https://www.soap-host.example/GroupService.asmx";

    private static String NAMESPACE="http://www.soap-host.example/";
    private static String SOAP_ACTION ="http://www.soap-host.example/";

    /**
     * Each task declares a local webmethod that hides this field, so the local name is the one
     * sent.
     */
    String webmethod="fillsn";
    /**
     * Sets both cnt and the field i1 to 0. Every loop declares its own i1, which shadows this field.
     */
    Integer i1 = cnt = 0;

    /**
     * updatelisttimer drives the group poll and trackiptimer the position poll; a member click
     * cancels the first and starts the second, and btngroup does the reverse.
     */
    CountDownTimer updatelisttimer;
    CountDownTimer trackiptimer;
    /**
     * Column count of the row being parsed, shared by all parsing tasks; it is set to 0 when a row
     * can't be read, so that row's columns are skipped.
     */
    int countx=0;

    Boolean loginStatus;
    Boolean errored;
    CustomListAdapter adapterlist;

    ListView lst;
    ListView lstaspergroup;

    /**
     * These start with length 4 and are replaced by arrays of length cnt once a response is
     * parsed. getgroupdata and getdataaspergroup each count their rows in a cnt of their own, so
     * another task's response can't resize what they copy.
     */
    String[] firstcolumn= new String[4];
    String[] secondcolumn = new String[4];
    String[] thirdcolumn =new String[4];

    /**
     * getdataaspergroup fills these from columns 0 to 5 of each member row. Its onPreExecute nulls
     * all six first, and getdataasperip's onPreExecute nulls the first two.
     */
    String[] values= new String[4];
    String[] valuesmobile= new String[4];
    String[] valueslatitude= new String[4];
    String[] valueslongitude= new String[4];
    String[] valuesip= new String[4];
    String[] ipaddress= new String[4];

    /**
     * Position rows from getdataasperip: column 0 goes here and column 1 into longitudedata.
     */
    String[] latitudedata= new String[4];
    String[] longitudedata= new String[4];
    /**
     * Group names from column 0 of each fillgroup row; the group list click reads this array at
     * click time.
     */
    String[] groupvalues= new String[4];

    Bitmap[] img= new Bitmap[4];

    /**
     * Found by id progressBar1 in onCreate, but every onPostExecute reassigns it to the view with
     * id pb before hiding it.
     */
    ProgressBar progressBar1;

    SQLiteDatabase sqlitedatabase;

    SQLiteDatabase mdatabase= null;
    String dbName = "matrimonydatabase";
    String tableName = "usertable";
    String COL_sn ="sn";
    String COL_uidx ="uidx";
    String COL_pwdx ="pwdx";
    String COL_LOGPERSON;


    private GoogleMap mMap;
    /**
     * Position for the camera, taken from the device location, a dragged marker or a parsed member
     * row, whichever wrote it last.
     */
    private double latitude;
    private double longitude;
    LatLng latLng;
    private String mobile;
    /**
     * Tick count shown in txtinfo. Nothing in this class resets it, so the number keeps rising
     * across timer restarts.
     */
    public int counter;
    /**
     * Set by a group click and sent as groupx by getdataaspergroup.
     */
    String groupname;
    /**
     * Holds "ip" until a member click replaces it with that member's column-4 value; it is sent as
     * ipx and used as the marker title.
     */
    String iptotrack="ip";

    String rolex;
    String STRING_CREATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupactivityadminpage);

        lst = findViewById(R.id.lst);
        lstaspergroup = findViewById(R.id.lstaspergroup);
        progressBar1 = findViewById(R.id.progressBar1);
        txtinfo= findViewById(R.id.txtinfo) ;

        // Starts the group poll inside onCreate, so the group list fills without a button press;
        // CountDownTimer delivers its first tick right after start.
        updateGroupInServer();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs, which is why getCurrentLocation checks it first.
        mapFragment.getMapAsync(this);

        // Building the client does not connect it; connection starts in onStart, and onConnected
        // is the first point where a location fix is read.
        googleApiClient = new GoogleApiClient.Builder(GroupActivityAdmin.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        Button btnadd =findViewById(R.id.btnadd);
        btnadd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intObj =new Intent(GroupActivityAdmin.this, MapsActivity.class);
                startActivity(intObj);
            }
        });

        Button btntrack =findViewById(R.id.btntrack);
        btntrack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intObj =new Intent(GroupActivityAdmin.this, GroupActivityTrackAdmin.class);
                startActivity(intObj);
            }
        });

        // group button restarts the group list refresh and stops tracking
        Button btngroup =findViewById(R.id.btngroup);
        btngroup.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() ends the running tick chain, so start() begins a single one again from
                // the full zcommon.maxtimertime.
                try{
                    updatelisttimer.cancel();
                    updatelisttimer.start();
                }
                catch (Exception e)
                {

                }
                try{
                    trackiptimer.cancel();
                }
                catch (Exception e)
                {

                }
            }
        });

        // group button add for backup group point
        Button btncopy =findViewById(R.id.btncopy);

        btncopy.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No progress bar is shown beforehand, but the task's onPostExecute hides pb when
                // it ends.
                copydatabase task = new copydatabase();
                task.execute();

            }
        });

        // for deleting track record
        Button btndel =findViewById(R.id.btndel);
        loginStatus =false;
        errored=false;
        btndel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each press, and dialogyesno is pointed at it, so the
                // Yes and No handlers dismiss this latest one.
                dialogyesno=new Dialog(GroupActivityAdmin.this);
                dialogyesno.setContentView(R.layout.dialogyesno);
                // zcommon.COL_ip is the column-4 value of the member clicked last, and
                // deleteoldrecord sends that same value.
                dialogyesno.setTitle("Confirm Delete ? for Record : " + zcommon.COL_ip );
                dialogyesno.show();
                Button btnyes =dialogyesno.findViewById(R.id.btnyes);
                btnyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogyesno.dismiss();

                        // The delete request starts only from Yes; No just shows a toast and
                        // closes the dialog.
                        deleteoldrecord task = new deleteoldrecord();
                        task.execute();

                    }
                });
                Button btnno =dialogyesno.findViewById(R.id.btnno);
                btnno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(),"Cancelled by User",Toast.LENGTH_LONG).show();
                        dialogyesno.dismiss();
                    }
                });
            }
        });
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        mMap = googleMap;
        // The hybrid type shows satellite imagery with road and place labels on top.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        // Starting marker and view; the first mMap.clear, from a location read or a list click,
        // removes the marker.
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

        // Long clicks and marker drags come back to this activity; marker clicks are not
        // registered here.
        mMap.setOnMarkerDragListener(GroupActivityAdmin.this);
        mMap.setOnMapLongClickListener(GroupActivityAdmin.this);
    }

    /**
     * Does nothing while the map is not ready yet. The map is cleared before the permission check,
     * so it is emptied even when permission is missing.
     */
    private void getCurrentLocation() {
        if (mMap == null) {
            return;
        }
        mMap.clear();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please grant Location permission", Toast.LENGTH_SHORT).show();
            return;
        }
        // getLastLocation can return null when no fix is cached; then no field changes, the camera
        // stays put and txtinfo keeps its text.
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            // moveMap clears the map again and reads the last location a second time before moving
            // the camera.
            moveMap();
            // This clears the text only after a successful move, and the next poll tick writes the
            // counter back.
            txtinfo.setText("");

        }
    }

    private void moveMap() {

        // Clearing removes every marker, including the tracked member's, until the next
        // getdataasperip tick adds one again.
        mMap.clear();
        // Without either location permission, the camera goes to the latitude and longitude fields
        // as they stand, such as a dragged marker's position.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
        else
        {
            // With permission, a non-null last location replaces the fields, so a dragged marker's
            // position gives way to the device position before the camera moves.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();

            }
        }
        final LatLng latLng = new LatLng(latitude, longitude);
        // Only the target changes; the current zoom level is kept.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

    }


    @Override
    public void onClick(View view) {
        Log.v(TAG, "view click event");

    }

    @Override
    public void onConnected(Bundle bundle) {
        // getCurrentLocation needs the client connected, so this callback is where the first
        // centering on the device happens.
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
        // Any long press clears the map and recenters it on the device's last location.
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
        // Markers placed by getdataasperip are draggable; dropping one recenters the camera
        // through moveMap.
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
        moveMap();

    }
    @Override
    protected void onStart() {
        // Connecting here and disconnecting in onStop ties location reads to the time the screen
        // is visible.
        googleApiClient.connect();
        super.onStart();
    }
    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep starting tasks that touch
        // this activity's views after it is destroyed.
        if (updatelisttimer != null) {
            updatelisttimer.cancel();
        }
        if (trackiptimer != null) {
            trackiptimer.cancel();
        }
        super.onDestroy();
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }


    public Bitmap convertintobitmap(String bytex) throws IOException {
        // Base64 text is plain ASCII, so the platform default charset used by getBytes gives the
        // same bytes.
        byte[] bytes = bytex.getBytes();
        // Malformed input makes decode throw IllegalArgumentException.
        byte[] bit = Base64.decode(bytes, Base64.DEFAULT);
        // decodeByteArray returns null when the decoded bytes are not an image format it supports,
        // so callers get null rather than an exception.
        Bitmap bm = BitmapFactory.decodeByteArray(bit, 0, bit.length);

        return bm;
    }




    /**
     * Sends zcommon.COL_ip with the action name deletetrackrecord through webservice.deleteolddata
     * on a background thread.
     */
    private class deleteoldrecord extends AsyncTask<String,Void,Void> {

        @Override
        protected void onPreExecute() {

            // Shows whichever view progressBar1 refers to at the time; after any earlier
            // onPostExecute, that is the view with id pb.
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... param) {
            // Runs off the main thread; the text returned is kept in rolex.
            rolex = webservice.deleteolddata(zcommon.COL_ip,"deletetrackrecord");
            return null;
        }


        protected void onPostExecute(Void result) {
            // The field now refers to pb, so later onPreExecute calls show that view.
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);

            if(!errored){
                errored =false;
            }

        }
        @Override
        protected void onProgressUpdate(Void[] values) {

        }

    }


    private void GetGroup(){

        // A new instance is needed for each run, because an AsyncTask can be executed only once.
        getgroupdata task = new getgroupdata();
        task.execute();
    }

    private void updateLocationInServer() {

        // Ticks only show and raise the counter. The timer is stored in updatelisttimer, the same
        // field updateGroupInServer uses, so cancel and start act on whichever timer was stored
        // last.
        updatelisttimer =new CountDownTimer(zcommon.maxtimertime, zcommon.clicktimertime) {
            public void onTick(long millisUntilFinished) {

                txtinfo.setText(String.valueOf(counter));
                counter ++;
            }
            public void onFinish() {
                txtinfo.setText("Completed");
            }
        }.start();
    }
    private void updateGroupInServer() {

        // Ticks come every zcommon.clicktimertime ms until zcommon.maxtimertime has passed, and
        // each one starts a getgroupdata request. With, for example, 60000 and 5000, that gives
        // about twelve requests.
        updatelisttimer =new CountDownTimer(zcommon.maxtimertime, zcommon.clicktimertime) {
            public void onTick(long millisUntilFinished) {

                txtinfo.setText(String.valueOf(counter));
                counter ++;
                GetGroup();
            }
            public void onFinish() {
                // The poll ends here; btngroup's cancel and start run it again.
                txtinfo.setText("Completed");
            }
        }.start();
    }

    /**
     * Each call cancels the timer of the member tracked before, then creates and starts a new one
     * in trackiptimer. Every tick asks for the position of iptotrack.
     */
    private void trackip() {
        if (trackiptimer != null) {
            trackiptimer.cancel();
        }
        // Every tick starts a fresh position request for iptotrack, read when that task runs in
        // the background.
        trackiptimer =new CountDownTimer(zcommon.maxtimertime, zcommon.clicktimertime) {
            public void onTick(long millisUntilFinished) {

                getdataasperip task= new getdataasperip();
                task.execute();
            }
            public void onFinish() {
                // Tracking stops when the timer runs out; a new member click starts it again.
                txtinfo.setText("Completed");
            }
        }.start();
    }

    /**
     * Asks getlatlongasperipxx for the rows of iptotrack. doInBackground stores columns 0 and 1 of
     * each row, and onPostExecute marks the first row on the map.
     */
    public class getdataasperip extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute(){

            // Clears two member arrays before the request; the adapter built from them earlier
            // keeps its own references.
            values=null;
            valuesmobile=null;

        }
        @Override
        protected Void doInBackground(String... params) {

            // Hides the field webmethod, so the action sent is SOAP_ACTION followed by this name.
            String webmethod = "getlatlongasperipxx";
            SoapObject request =new SoapObject(NAMESPACE, webmethod);

            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);

            try {

                PropertyInfo useridx =new PropertyInfo();
                useridx.setName("ipx");
                // iptotrack is read when the task runs, so a member click between ticks changes
                // the next request.
                useridx.setValue(iptotrack);
                useridx.setType(String.class);
                request.addProperty(useridx);

            }
            catch (Exception e) {
            }
            // dotNet sets ksoap2's encoding for a .NET ASMX service such as this endpoint.
            envelope.dotNet =true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport =new HttpTransportSE(URL);
            try
            {
                // Any failure here, network or a reply that is not a SoapObject, sets cnt to 0.
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                SoapObject result=(SoapObject)envelope.getResponse();
                cnt =result.getPropertyCount();
            }
            catch(Exception ex)
            {
                cnt=0;
            }


            //this code is for retriving data from record set from database

            SoapObject tbl = null;
            SoapObject table = null;

            try {
                // Reads the same reply again: the response's property 0 is the table, and each of
                // its properties is one row whose properties are the columns.
                table = (SoapObject) envelope.getResponse();
                cnt = table.getPropertyCount();
                tbl = (SoapObject) table.getProperty(0);

                cnt = tbl.getPropertyCount();
                table = (SoapObject) tbl.getProperty(0);

            }catch(Exception ex){

                cnt = 0;
            }

            try {

                try {
                    // Sized to the row count; when a parse step failed, cnt is 0 and both arrays
                    // are empty, so the loop below does not run.
                    latitudedata = new String[cnt];
                    longitudedata = new String[cnt];
                }
                catch (Exception e ){

                }

                for (Integer i1 = 0; i1 < cnt; i1++) {
                    try{
                        // Row i1 of the table; if it can't be read, countx becomes 0 and the row
                        // stays null.
                        table = (SoapObject)tbl.getProperty(i1);
                        countx= table.getPropertyCount();
                    }catch(Exception ex){
                        countx=0;
                    }

                    for(g=0; g<countx; g++)
                    {
                        stringloginStatus = table.getProperty(g).toString();

                        // For a row (12.9, 77.5), column 0 gives latitudedata[i1] = "12.9" and
                        // column 1 gives longitudedata[i1] = "77.5"; further columns are read but
                        // not stored.
                        if (g.equals(0))
                        {
                            latitudedata[i1] = table.getProperty(g).toString();
                        }
                        if (g.equals(1))
                        {
                            longitudedata[i1] = table.getProperty(g).toString();
                        }
                    }
                }


            }
            catch(Exception ex){
                // Parse errors end the loop early, and the rows already filled are kept.
                msg = ex.getMessage().toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Hides pb even though this task never showed it.
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);
            try {
                // When firstcolumn or latitudedata is empty, such as after a reply with no rows,
                // this indexing throws and the outer catch ends the step without a marker.
                firstcolumn[0] = null;
                secondcolumn[0] = null;

                for (Integer i1 = 0; i1 < 1; i1++) {
                    firstcolumn[i1] = latitudedata[i1];
                    secondcolumn[i1] = longitudedata[i1];
                }

                // Only that newest row is marked; a row that is not numeric makes parseDouble
                // throw, and the inner catch skips it.
                for (Integer i1 = 0; i1 < 1; i1++) {
                    try {
                        latitude = Double.parseDouble(firstcolumn[i1]);
                        longitude = Double.parseDouble(secondcolumn[i1]);
                        latLng = new LatLng(latitude, longitude);
                        // The map is not cleared here, so each tick adds another marker; they pile
                        // up until a list click, a long press or moveMap clears the map.
                        mMap.addMarker(new
                                MarkerOptions()
                                .position(latLng)
                                .draggable(true)
                                .title(iptotrack));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        // Zoom is set to 15 on every tick, overriding any zoom the user chose
                        // between ticks.
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                        mMap.getUiSettings().setZoomControlsEnabled(true);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                msg += e.getMessage().toString();
            }

            errored =false;

        }
        @Override
        protected void onProgressUpdate(Void[] values) {

        }

    }


    public class getdataaspergroup extends AsyncTask<String, Void, Void> {
        /**
         * Its own row count, which hides the activity's cnt, so onPostExecute uses the count this
         * task parsed.
         */
        Integer cnt = 0;

        @Override
        protected void onPreExecute(){

            // All six member arrays are nulled before the request and rebuilt by doInBackground.
            values=null;

            valuesmobile=null;
            valueslatitude = null;
            valueslongitude=null;
            valuesip=null;
            ipaddress=null;

        }
        @Override
        protected Void doInBackground(String... params) {

            String webmethod = "filldataaspergroup";
            SoapObject request =new SoapObject(NAMESPACE, webmethod);

            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);

            try {

                PropertyInfo useridx =new PropertyInfo();
                useridx.setName("groupx");
                // groupname is read when the task runs, so it is the group clicked most recently.
                useridx.setValue(groupname);
                useridx.setType(String.class);
                request.addProperty(useridx);

            }
            catch (Exception e) {
            }
            envelope.dotNet =true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport =new HttpTransportSE(URL);
            try
            {
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                SoapObject result=(SoapObject)envelope.getResponse();
                cnt =result.getPropertyCount();
            }
            catch(Exception ex)
            {
                cnt=0;
            }


            //this code is for retriving data from record set from database

            SoapObject tbl = null;
            SoapObject table = null;

            try {
                table = (SoapObject) envelope.getResponse();
                cnt = table.getPropertyCount();
                tbl = (SoapObject) table.getProperty(0);

                cnt = tbl.getPropertyCount();
                table = (SoapObject) tbl.getProperty(0);

            }catch(Exception ex){

                cnt = 0;
            }

            try {

                try {
                    // Six arrays of cnt entries, one per member row; with cnt at 0 they are empty
                    // and the list shows no rows.
                    values = new String[cnt];
                    valuesmobile = new String[cnt];
                    valueslatitude = new String[cnt];
                    valueslongitude = new String[cnt];
                    valuesip = new String[cnt];
                    ipaddress = new String[cnt];
                }
                catch (Exception e ){

                }

                for (Integer i1 = 0; i1 < cnt; i1++) {
                    try{
                        table = (SoapObject)tbl.getProperty(i1);
                        countx= table.getPropertyCount();
                    }catch(Exception ex){
                        countx=0;
                    }

                    for(g=0; g<countx; g++)
                    {
                        stringloginStatus = table.getProperty(g).toString();

                        // Columns in order: 0 values, 1 valuesmobile, 2 latitude, 3 longitude, 4
                        // valuesip, 5 ipaddress.
                        if (g.equals(0))
                        {
                            values[i1] = table.getProperty(g).toString();
                        }
                        if(g.equals(1))
                        {
                            valuesmobile[i1]=table.getProperty(g).toString();
                            // An empty SOAP element prints as anyType{}, and the list shows "-" in
                            // its place.
                            if(table.getProperty(g).toString().equals("anyType{}"))
                            {
                                valuesmobile[i1]="-";
                            }
                        }
                        if (g.equals(2))
                        {
                            valueslatitude[i1] = table.getProperty(g).toString();
                        }
                        if (g.equals(3))
                        {
                            valueslongitude[i1] = table.getProperty(g).toString();
                        }
                        if (g.equals(4))
                        {
                            valuesip[i1] = table.getProperty(g).toString();
                        }

                        if(g.equals(5))
                        {
                            ipaddress[i1] =table.getProperty(g).toString();
                        }
                    }
                }

            } catch(Exception ex){
                msg = ex.getMessage().toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);
            try {

                // Copies columns 1 to 3 into the shared column arrays, sized by this task's own
                // cnt.
                firstcolumn = new String[cnt];
                secondcolumn = new String[cnt];
                thirdcolumn = new String[cnt];
                for (Integer i1 = 0; i1 < cnt; i1++) {
                    firstcolumn[i1] = valuesmobile[i1];
                    secondcolumn[i1] = valueslatitude[i1];
                    thirdcolumn[i1] = valueslongitude[i1];
                }

                // The adapter receives the arrays in the order ipaddress, valuesmobile,
                // valueslatitude, valueslongitude, valuesip.
                adapterlist =new CustomListAdapter(GroupActivityAdmin.this,ipaddress,valuesmobile,valueslatitude,valueslongitude,valuesip);
                lstaspergroup =findViewById(R.id.lstaspergroup);
                lstaspergroup.setAdapter(adapterlist);


                // A new listener replaces the old one on each run; position indexes the arrays in
                // the order the adapter was given them.
                lstaspergroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // zcommon.COL_ip is what the delete dialog shows and deleteoldrecord
                        // sends.
                        zcommon.COL_ip =  valuesip[position];
                        Toast.makeText(GroupActivityAdmin.this, zcommon.COL_ip, Toast.LENGTH_SHORT).show();

                        // Clears markers of any member tracked before.
                        mMap.clear();
                        // Columns 2 and 3 are latitude and longitude as text. A member with no
                        // numeric position is picked and tracked all the same, without a camera move.
                        try {
                            latitude =Double.parseDouble(valueslatitude[position]);
                            longitude = Double.parseDouble(valueslongitude[position]);
                            latLng = new LatLng(latitude, longitude);
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                        } catch (Exception e) {
                        }
                        mMap.getUiSettings().setZoomControlsEnabled(true);

                        // A null column 4 leaves tracking and the group poll as they were.
                        iptotrack = valuesip[position];
                        if(iptotrack !=null)
                        {
                            try{
                                // Stops the group poll, so the member arrays this handler reads
                                // are not rebuilt while one member is followed.
                                updatelisttimer.cancel();
                            }
                            catch (Exception e)
                            {

                            }
                            try{
                                // trackip cancels the previous tracking timer itself, so switching
                                // members leaves a single position poll.
                                trackip();
                            }
                            catch (Exception e)
                            {

                            }

                        }
                    }
                });

            } catch (Exception e) {
                msg += e.getMessage().toString();
            }
            errored =false;

        }
        @Override
        protected void onProgressUpdate(Void[] values) {

        }

    }


    public class getgroupdata extends AsyncTask<String, Void, Void>{
        /**
         * Its own row count, hiding the activity's cnt.
         */
        Integer cnt = 0;

        @Override
        protected void onPreExecute(){

            // The member arrays stay: getdataaspergroup's click handler reads them after any
            // number of poll ticks.

        }

        @Override
        protected Void doInBackground(String... params) {

            // fillgroup takes no parameters; the reply has one row per group, and only column 0 is
            // used.
            String webmethod ="fillgroup";
            SoapObject request =new SoapObject(NAMESPACE, webmethod);

            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);


            envelope.dotNet =true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport =new HttpTransportSE(URL);
            try
            {

                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                SoapObject result=(SoapObject)envelope.getResponse();
                cnt =result.getPropertyCount();
            }
            catch(Exception ex)
            {
                cnt=0;
            }


            //this code is for retriving data from record set from database

            SoapObject tbl = null;
            SoapObject table = null;

            try {
                table = (SoapObject) envelope.getResponse();
                cnt = table.getPropertyCount();
                tbl = (SoapObject) table.getProperty(0);

                cnt = tbl.getPropertyCount();
                table = (SoapObject) tbl.getProperty(0);

            }catch(Exception ex){

                cnt = 0;
            }

            try {

                try {
                    // One slot per row; a failed call leaves cnt at 0, and the list becomes empty
                    // on the next onPostExecute.
                    groupvalues = new String[cnt];

                }
                catch (Exception e ){

                }


                for (Integer i1 = 0; i1 < cnt; i1++) {
                    try{
                        table = (SoapObject)tbl.getProperty(i1);
                        countx= table.getPropertyCount();
                    }catch(Exception ex){
                        countx=0;
                    }

                    for(g=0; g<countx; g++)
                    {
                        stringloginStatus = table.getProperty(g).toString();
                        if (g.equals(0))
                        {
                            groupvalues[i1] = table.getProperty(g).toString();
                        }

                    }
                }


            }
            catch(Exception ex){
                msg = ex.getMessage().toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);
            try{
                firstcolumn =new String[cnt];
                for (Integer i1 = 0; i1 < cnt; i1++) {
                    firstcolumn[i1] = groupvalues[i1];
                }
                // This local adapter hides the field adapterlist; a new one is set on each poll
                // tick, so the group list is redrawn every tick.
                CustomListAdapterOne adapterlist =new CustomListAdapterOne(GroupActivityAdmin.this,groupvalues);
                lst =findViewById(R.id.lst);
                lst.setAdapter(adapterlist);

                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A group click clears the map, removing the marker of any member tracked
                        // so far.
                        mMap.clear();
                        // Read on the background thread by getdataaspergroup as the groupx
                        // parameter.
                        groupname =groupvalues[position];

                        getdataaspergroup task = new getdataaspergroup();
                        task.execute();

                    }
                });

            } catch (Exception e) {
                msg += e.getMessage().toString();
            }
            errored =false;

        }
        @Override
        protected void onProgressUpdate(Void[] values) {

        }

    }



    /**
     * Calls the copyfile web method with no parameters and keeps only the reply's property count.
     */
    public class copydatabase extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute(){

        }
        @Override
        protected Void doInBackground(String... params) {

            String webmethod = "copyfile";

            SoapObject request =new SoapObject(NAMESPACE, webmethod);

            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet =true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport =new HttpTransportSE(URL);
            try
            {
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                SoapObject result=(SoapObject)envelope.getResponse();
                // Writes the activity's cnt, the same field getdataasperip uses for its row count.
                cnt =result.getPropertyCount();
            }
            catch(Exception ex)
            {
                cnt=0;
            }

            return null;
        }



        protected void onPostExecute(Void result) {

            // Hides pb, the one effect of this task visible on screen.
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);

            errored =false;

        }
        @Override
        protected void onProgressUpdate(Void[] values) {

        }

    }
}
