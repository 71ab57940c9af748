/*
 * Loads one member's stored positions from the SOAP service and shows them on a hybrid map and in
 * a list. The map fragment's ready callback starts the gettrack task, so the map exists before any
 * marker is added. The background step fills the latitude and longitude lists, and the UI-thread
 * step turns them into markers, a camera move and list rows. The member is chosen by the static
 * zcommon.COL_ip, which must be set before this screen opens.
 */
package in.net.lansarex.www.echomap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Shows the track of the member last picked on GroupActivityAdmin (zcommon.COL_ip): each point as
 * a marker and as a row of the list, newest first.
 */
public class GroupActivityTrackAdmin extends FragmentActivity implements OnMapReadyCallback {

    private static final String URL = "https://www.soap-host.example/GroupService.asmx";
    private static String NAMESPACE = "http://www.soap-host.example/";
    private static String SOAP_ACTION = "http://www.soap-host.example/";

    private GoogleMap mMap;
    /**
     * Parallel lists where index i of latitudedata and longitudedata hold one point, in the order
     * the service returns rows. They are only appended to and never cleared, so each task run adds
     * to them.
     */
    ArrayList<String> latitudedata = new ArrayList<String>();
    ArrayList<String> longitudedata = new ArrayList<String>();
    ArrayList<String> arylist = new ArrayList<String>();
    /**
     * Empty after onPreExecute, or the exception's message when the call fails; shown in txtinfo.
     */
    String msg;
    ProgressBar progressBar1;
    TextView txtinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptrackadminpage);

        progressBar1 = findViewById(R.id.pb);
        txtinfo = findViewById(R.id.txtinfo);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        gettrack task = new gettrack();
        task.execute();
    }

    private class gettrack extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar1.setVisibility(View.VISIBLE);
            msg = "";
        }

        @Override
        protected Void doInBackground(String... params) {
            String webmethod = "getlatlongasperipxx";
            SoapObject request = new SoapObject(NAMESPACE, webmethod);

            PropertyInfo useridx = new PropertyInfo();
            useridx.setName("ipx");
            useridx.setValue(zcommon.COL_ip);
            useridx.setType(String.class);
            request.addProperty(useridx);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                // The response is read as a table whose first child holds the rows. In each row,
                // property 0 is taken as latitude and property 1 as longitude. Any cast or
                // transport failure lands in the catch, and the rows read so far are kept.
                SoapObject table = (SoapObject) envelope.getResponse();
                SoapObject tbl = (SoapObject) table.getProperty(0);
                for (int row = 0; row < tbl.getPropertyCount(); row++) {
                    SoapObject point = (SoapObject) tbl.getProperty(row);
                    latitudedata.add(point.getProperty(0).toString());
                    longitudedata.add(point.getProperty(1).toString());
                }
            } catch (Exception ex) {
                msg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar1.setVisibility(View.INVISIBLE);
            txtinfo.setText(msg);
            // Example: rows (18.6, 73.9) then (18.5, 73.8) give two markers titled with COL_ip,
            // the camera on 18.6, 73.9, and list rows "18.6, 73.9" then "18.5, 73.8".
            for (int row = 0; row < latitudedata.size(); row++) {
                LatLng latLng = new LatLng(Double.parseDouble(latitudedata.get(row)), Double.parseDouble(longitudedata.get(row)));
                mMap.addMarker(new MarkerOptions().position(latLng).title(zcommon.COL_ip));
                // Only the first row moves the camera, so the view centres on the first point the
                // service returned.
                if (row == 0) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
                arylist.add(latitudedata.get(row) + ", " + longitudedata.get(row));
            }
            // The adapter is set even when no rows came back, so a null adapter means the task has
            // not finished yet.
            ListView lst = findViewById(R.id.lst);
            lst.setAdapter(new ArrayAdapter<String>(GroupActivityTrackAdmin.this, android.R.layout.simple_list_item_1, arylist));
        }
    }
}
