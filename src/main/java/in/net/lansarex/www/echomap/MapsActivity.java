/*
 * Centres a hybrid map on the device's position with a "You are here" marker, and opens
 * GroupActivity from the group button. onMapReady calls zcommon.GetLatLong and then reads
 * zcommon.latitude and zcommon.longitude, storing the resulting LatLng back in zcommon.latLng for
 * the marker and camera.
 */
package in.net.lansarex.www.echomap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Marks the device's position; the group button opens the group's map. */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapspage);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Button btngroup = findViewById(R.id.btngroup);
        btngroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MapsActivity.this, GroupActivity.class));
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        zcommon.GetLatLong(this);
        zcommon.latLng = new LatLng(zcommon.latitude, zcommon.longitude);
        googleMap.addMarker(new MarkerOptions().position(zcommon.latLng).title("You are here"));
        // moveCamera centres the map at once, and the animateCamera that follows then zooms to
        // level 15 around that centre.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(zcommon.latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }
}
