package in.net.lansarex.www.echomap;

import android.app.Activity;

/** One row per item of the first column, three columns side by side. */
public class CustomListAdapterthree extends CustomListAdapter {

    public CustomListAdapterthree(Activity context, String[] first, String[] second, String[] third) {
        super(context, R.layout.customlistrowthree, first, second, third);
    }
}
