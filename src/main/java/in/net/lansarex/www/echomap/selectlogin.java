/*
 * Shows three buttons that open the new-user, existing-user and admin login screens.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class selectlogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectloginpage);

        opens(R.id.btnnewuser, onlinenewuserclass.class);
        opens(R.id.btnexistinguser, onlineexistinguserclass.class);
        opens(R.id.btnadmin, onlineadminclass.class);
    }

    /**
     * Wires one button to open one activity; page is final so the click listener can capture it.
     */
    private void opens(int buttonid, final Class<?> page) {
        Button button = findViewById(buttonid);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(selectlogin.this, page));
            }
        });
    }
}
