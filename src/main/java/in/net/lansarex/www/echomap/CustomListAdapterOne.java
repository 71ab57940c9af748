/*
 * A single-column list: the one array passed sets both the row count and the only column.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;

/** One row per item. */
public class CustomListAdapterOne extends CustomListAdapter {

    public CustomListAdapterOne(Activity context, String[] itemname) {
        super(context, R.layout.customlistrowone, itemname);
    }
}
