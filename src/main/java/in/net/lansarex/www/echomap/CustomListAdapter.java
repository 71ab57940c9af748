/*
 * Fills list rows from parallel string arrays. The first array sets the row count through
 * ArrayAdapter, and getView copies the item at the row's position from each array into the
 * matching text view of the row layout. The subclasses below differ only in row layout and number
 * of columns.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** One row per item of the first column, its columns side by side. */
public class CustomListAdapter extends ArrayAdapter<String> {

    /**
     * Column i is written to columnids[i], so at most five columns fit. Every array must be at
     * least as long as the first one, or getView reads past its end.
     */
    private static final int[] columnids = {R.id.txtcol1, R.id.txtcol2, R.id.txtcol3, R.id.txtcol4, R.id.txtcol5};
    private final Activity context;
    private final int rowlayout;
    private final String[][] columns;

    public CustomListAdapter(Activity context, String[] first, String[] second, String[] third, String[] fourth, String[] fifth) {
        this(context, R.layout.customlistrow, first, second, third, fourth, fifth);
    }

    CustomListAdapter(Activity context, int rowlayout, String[]... columns) {
        super(context, rowlayout, columns[0]);
        this.context = context;
        this.rowlayout = rowlayout;
        this.columns = columns;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; its texts are overwritten for the new position.
        View row = view != null ? view : context.getLayoutInflater().inflate(rowlayout, parent, false);
        for (int i = 0; i < columns.length; i++) {
            ((TextView) row.findViewById(columnids[i])).setText(columns[i][position]);
        }
        return row;
    }
}
