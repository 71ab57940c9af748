/*
 * Asks for both location permissions when the button is pressed, and moves on to a_start once
 * zcommon.checklocationpermission reports them granted.
 */
package in.net.lansarex.www.echomap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

/** Says that the app needs location permission, and asks for it. */
public class help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppage);

        Button btnpermission = findViewById(R.id.btnpermission);
        btnpermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(help.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not read; the permission state itself decides. A
        // refusal leaves this page open for another try, and finish keeps back navigation from
        // returning here.
        if (zcommon.checklocationpermission(this)) {
            startActivity(new Intent(this, a_start.class));
            finish();
        }
    }
}
