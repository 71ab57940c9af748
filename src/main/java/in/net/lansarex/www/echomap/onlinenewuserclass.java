/*
 * Registers a new group member. The button reads the four fields, checks that group, username and
 * password are filled, and starts the registeruser task, which sends them with zcommon.COL_ip to
 * the web service. On the answer "Registered", the three credentials are saved to preferences,
 * each passed through zcommon.Encryptx with 27, and onlineexistinguserclass opens. Any other
 * answer is shown in txtinfo.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class onlinenewuserclass extends Activity {

    EditText txtgroupname, txtuid, txtpwd, txtmobile;
    TextView txtinfo;
    ProgressBar progressBar1;
    /**
     * These strings are set from the fields on the UI thread before the task starts and are read
     * by doInBackground. resultfromweb goes the other way: it is written in the background and
     * read in onPostExecute.
     */
    String groupstring, uidstring, pwdstring, mobilestring, resultfromweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinenewuserpage);

        txtgroupname = findViewById(R.id.txtgroupname);
        txtuid = findViewById(R.id.txtuid);
        txtpwd = findViewById(R.id.txtpwd);
        txtmobile = findViewById(R.id.txtmobile);
        txtinfo = findViewById(R.id.txtinfo);
        progressBar1 = findViewById(R.id.pb);

        Button btnregister = findViewById(R.id.btnregister);
        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupstring = txtgroupname.getText().toString();
                uidstring = txtuid.getText().toString();
                pwdstring = txtpwd.getText().toString();
                mobilestring = txtmobile.getText().toString();
                // The checks run in order and only the first missing field is reported; mobile may
                // be left empty.
                if (groupstring.length() == 0) {
                    txtinfo.setText("Please enter Group Name");
                } else if (uidstring.length() == 0) {
                    txtinfo.setText("Please enter Username");
                } else if (pwdstring.length() == 0) {
                    txtinfo.setText("Please enter Password");
                } else {
                    txtinfo.setText("");
                    registeruser task = new registeruser();
                    task.execute();
                }
            }
        });
    }

    private class registeruser extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            resultfromweb = webservice.registeruser(uidstring, pwdstring, groupstring, mobilestring, zcommon.COL_ip, "registeruser");
            return null;
        }

        protected void onPostExecute(Void result) {
            progressBar1.setVisibility(View.INVISIBLE);
            // webservice returns String.valueOf of the answer or of the error message, so
            // resultfromweb is not null here. A failed call shows its message text, or "null" if
            // the error had none.
            if (resultfromweb.equals("Registered")) {
                SharedPreferences settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(zcommon.PREF_GROUPNAME, zcommon.Encryptx(groupstring, 27L));
                editor.putString(zcommon.PREF_UNAME, zcommon.Encryptx(uidstring, 27L));
                editor.putString(zcommon.PREF_PASSWORD, zcommon.Encryptx(pwdstring, 27L));
                // commit stores the values synchronously before the next screen is started.
                editor.commit();

                startActivity(new Intent(onlinenewuserclass.this, onlineexistinguserclass.class));
            } else {
                txtinfo.setText(resultfromweb);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar1.setVisibility(View.VISIBLE);
        }
    }
}
