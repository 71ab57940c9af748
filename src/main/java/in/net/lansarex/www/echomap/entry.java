/*
 * Shows the entrypage layout and nothing else; it holds no fields, listeners or state.
 */
package in.net.lansarex.www.echomap;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class entry extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrypage);


    }

}
