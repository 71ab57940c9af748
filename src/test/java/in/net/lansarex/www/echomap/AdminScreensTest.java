/*
 * Exercises the member track page and the password change page against the stub server that
 * AppTestBase starts. Each test waits on the main looper for the background task to report back.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminScreensTest extends AppTestBase {

    @Test
    public void trackPageShowsPickedMembersTrack() throws Exception {
        member("sita", "Family", "device-2", "18.5", "73.8");
        // This adds a second position for device-2 after the first one from member, so the track
        // holds two points. The newest, 18.6, 73.9, is expected first in the list and under the
        // camera.
        webservice.updatelocation("device-2", "18.6", "73.9", "updatelocation");
        zcommon.COL_ip = "device-2";
        GroupActivityTrackAdmin page = Robolectric.buildActivity(GroupActivityTrackAdmin.class).setup().get();
        ListView lst = page.findViewById(R.id.lst);
        waitFor(() -> lst.getAdapter() != null);
        assertEquals(2, lst.getAdapter().getCount());
        assertEquals("18.6, 73.9", lst.getAdapter().getItem(0));
        GoogleMap map = map(page);
        assertTrue(marked(map, 18.5, 73.8) && marked(map, 18.6, 73.9));
        assertEquals(18.6, map.getCameraTarget().latitude, 0);
    }

    @Test
    public void passwordChangeNeedsPasswordThenSetsIt() throws Exception {
        Intent intent = new Intent(app, passwordchangeclass.class).putExtra("uid", EncodeDecodeAES.encrypt(zcommon.seedWith16Chars, "admin"));
        passwordchangeclass page = Robolectric.buildActivity(passwordchangeclass.class, intent).setup().get();
        page.findViewById(R.id.btnchangepwd).performClick();
        // With the field empty, the click only sets the prompt, so the text is checked at once
        // without waiting.
        assertEquals("Please enter Password", text(page, R.id.txtinfo));
        ((EditText) page.findViewById(R.id.txtpwd)).setText("new-pwd");
        page.findViewById(R.id.btnchangepwd).performClick();
        waitFor(() -> !text(page, R.id.txtinfo).startsWith("Please"));
        assertEquals("Password changed for admin", text(page, R.id.txtinfo));
        // The stub server is asked with the new password to confirm that the change took effect.
        assertEquals("admin", webservice.checkusertype("admin", "new-pwd", DEVICE, "knowuser"));
    }
}
