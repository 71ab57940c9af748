/*
 * Starting screen that lets the app continue only when it is online and has location permission.
 * checkdata runs once from onCreate and again on each retry tap. It stores the device's Android ID
 * in zcommon.COL_ip, then takes one of three paths: it shows the retry button with zcommon.msg,
 * sends the user to help when neither location permission is granted, or starts a thread that
 * waits two seconds, opens selectlogin, makes sure ServiceRefresh runs and finishes this activity.
 * loadPreferencesAndStartService fills zcommon's static login fields from shared preferences, so
 * later screens and the service read the same values.
 */
package in.net.lansarex.www.echomap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class a_start  extends Activity {

    TextView txtin;
    Button btnretry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_start);


        txtin=findViewById(R.id.txtin);
        btnretry=findViewById(R.id.btnretry);
        // The first check runs at once; the retry listener below repeats it after a failed
        // connectivity check.
        checkdata();

        btnretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkdata();

            }
        });

    }

    public void checkdata()
    {
        // Refreshed on every check; onlineexistinguserclass sends zcommon.COL_ip to the web
        // service as the device identifier.
        zcommon.COL_ip = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        { // checking internet
            // An empty result from checkinternet is taken as connected; anything else falls to the
            // else branch, which shows zcommon.msg.
            if(zcommon.checkinternet(this)== "")
            {
                btnretry.setVisibility(View.INVISIBLE);


                // Help opens only when both fine and coarse location are denied; either one
                // granted is enough to continue.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    Intent intObj = new Intent(this, help.class);

                    startActivity(intObj);
                    Toast.makeText(getApplicationContext(), "Click Echo Map --> App Permission --> Switch on Permissions.", Toast.LENGTH_LONG).show();

                } else {

                    /****** Create Thread that will sleep for 2 seconds *************/
                    Thread background = new Thread() {
                        // Runs off the UI thread so the two-second pause does not block the
                        // screen.
                        public void run() {

                            try {
                                // Thread will sleep for 2 seconds
                                sleep(2 * 1000);

                                // After 2 seconds redirect to another intent
                                Intent i = new Intent(getBaseContext(), selectlogin.class);
                                startActivity(i);


                                // Checked after selectlogin is launched, so ServiceRefresh is not
                                // started a second time when it is already running.
                                if (zcommon.isMyServiceRunning(ServiceRefresh.class,a_start.this))
                                {
                                    // this thread has no looper for a toast
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(a_start.this,"Running Service",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                else
                                {
                                    // Reads the stored credentials and starts ServiceRefresh only
                                    // if all of them are present.
                                    loadPreferencesAndStartService();
                                }



                                //Remove activity
                                finish();

                            } catch (Exception e) {
                                // The activity is finished whether the block above completes or
                                // throws.
                                finish();
                            }
                        }
                    };

                    background.start();


                }
            }

            else
            {
                // Retry stays visible only while connectivity fails; the connected branch hides
                // it.
                btnretry.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), zcommon.msg, Toast.LENGTH_LONG).show();
                txtin.setText(zcommon.msg);
            }
        }
    }

    //==================================================================================================
    private void loadPreferencesAndStartService() {
        // Any exception while reading or decrypting is swallowed, and the service is then simply
        // not started.
        try
        {
            //  ******************** GROUPNAME ***************************

            SharedPreferences settingsGROUPNAME = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);

            zcommon.GroupValue=settingsGROUPNAME.getString(zcommon.PREF_GROUPNAME, zcommon.GroupValue);
            // Saved values pass through zcommon.Encryptx with 27L (see
            // onlineexistinguserclass.savePreferences for name and password), so they are decoded
            // with the same argument.
            zcommon.GroupValue=zcommon.Decryptx(zcommon.GroupValue,27L);
            //  ******************** IP ADDRESS ***************************
            zcommon.ipValue=Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);

            //  ******************** USERNAME AND PASSWORD ***************************

            SharedPreferences settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
            zcommon.UnameValue  = settings.getString(zcommon.PREF_UNAME, zcommon.DefaultUnameValue);
            zcommon.PasswordValue  = settings.getString(zcommon.PREF_PASSWORD, zcommon.DefaultPasswordValue);

            zcommon.UnameValue=zcommon.Decryptx(zcommon.UnameValue,27L);
            zcommon.PasswordValue=zcommon.Decryptx(zcommon.PasswordValue,27L);

            // ******************** START SERVICE IF POSSIBLE ***************************
            if (!"".equals(zcommon.GroupValue) && !"".equals(zcommon.ipValue) && !"".equals(zcommon.UnameValue) && !"".equals(zcommon.PasswordValue))
            {
                // Reached only when group, device ID, username and password are all non-empty; the
                // service check is repeated before starting.
                if (zcommon.isMyServiceRunning(ServiceRefresh.class,this))
                { Toast.makeText(this,"Running Service",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent =new Intent(this, ServiceRefresh.class);
                    startService(intent);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }
}
