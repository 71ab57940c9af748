/*
 * Sends a new password for the user id received in the "uid" extra. The button requires a
 * non-empty password, and the changepassword task encrypts it with EncodeDecodeAES and
 * zcommon.seedWith16Chars before calling the web service, then shows the answer in txtinfo.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Sets a new password for the encrypted uid that it is given. */
public class passwordchangeclass extends Activity {

    EditText txtpwd;
    TextView txtinfo;
    ProgressBar progressBar1;
    String uidstring, pwdstring, resultfromweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordchangepage);

        // The uid is sent exactly as received, so the caller must already have put it in the form
        // the service expects; the tests pass its AES encryption.
        uidstring = getIntent().getExtras().getString("uid");
        txtpwd = findViewById(R.id.txtpwd);
        txtinfo = findViewById(R.id.txtinfo);
        progressBar1 = findViewById(R.id.pb);

        Button btnchangepwd = findViewById(R.id.btnchangepwd);
        btnchangepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdstring = txtpwd.getText().toString();
                // An empty password only shows the prompt and starts no task.
                if (pwdstring.length() == 0) {
                    txtinfo.setText("Please enter Password");
                } else {
                    changepassword task = new changepassword();
                    task.execute();
                }
            }
        });
    }

    private class changepassword extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            try {
                // If encryption throws, its message becomes the result and the service is not
                // called.
                resultfromweb = webservice.changepassword(uidstring, EncodeDecodeAES.encrypt(zcommon.seedWith16Chars, pwdstring), "changepassword");
            } catch (Exception e) {
                resultfromweb = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            progressBar1.setVisibility(View.INVISIBLE);
            txtinfo.setText(resultfromweb);
        }

        @Override
        protected void onPreExecute() {
            progressBar1.setVisibility(View.VISIBLE);
        }
    }
}
