/*
 * Tests the admin group screen against a stub server seeded with three members in two groups,
 * where sita has two positions. The fixture waits for the group list to load. The tests then pick
 * groups and members, advance the screen's timer with nextTick, and check lists, map markers,
 * zcommon.COL_ip and the stub server's data files.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GroupActivityAdminTest extends AppTestBase {
    GroupActivityAdmin page;
    ListView groups, members;

    @Before
    public void family() throws Exception {
        member("ravi", "Family", DEVICE, "19.1", "72.8");
        member("sita", "Family", "device-2", "18.5", "73.8");
        webservice.updatelocation("device-2", "18.6", "73.9", "updatelocation");
        member("omar", "Friends", "device-3", "10.0", "10.0");
        page = Robolectric.buildActivity(GroupActivityAdmin.class).setup().get();
        groups = page.findViewById(R.id.lst);
        members = page.findViewById(R.id.lstaspergroup);
        waitFor(() -> groups.getAdapter() != null);
    }

    /** Picks Family, then sita after the group list has refreshed once more. */
    private void pickSita() throws Exception {
        shadowOf(groups).performItemClick(1);
        waitFor(() -> members.getAdapter() != null);
        nextTick();
        shadowOf(members).performItemClick(1);
    }

    @Test
    public void groupsFillListAndPickingOneListsItsMembers() throws Exception {
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals("Family", groups.getAdapter().getItem(1));
        shadowOf(groups).performItemClick(1);
        waitFor(() -> members.getAdapter() != null);
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("sita", members.getAdapter().getItem(1));
    }

    @Test
    public void groupListComesBackAfterFailedTick() throws Exception {
        server.stop();
        nextTick();
        // A tick with the server down leaves an empty group list, and the tick after the restart
        // fills it again, so the list is fetched anew on every tick.
        waitFor(() -> groups.getAdapter().getCount() == 0);
        // The new server uses the same folder, so the registered members are still there.
        server = stubserver.EchoServer.startForThisJvm(folder.getRoot());
        nextTick();
        waitFor(() -> groups.getAdapter().getCount() == 3);
    }

    @Test
    public void pickedMemberIsMarkedOnEachTickUntilGroupButton() throws Exception {
        GoogleMap map = map(page);
        pickSita();
        assertEquals("device-2", zcommon.COL_ip);
        // 18.6, 73.9 is sita's latest point. After a new update and one tick the new point is
        // marked too, giving two markers in total.
        waitFor(() -> marked(map, 18.6, 73.9));
        webservice.updatelocation("device-2", "18.7", "74.0", "updatelocation");
        nextTick();
        waitFor(() -> marked(map, 18.7, 74.0));
        assertEquals(2, map.getMarkers().size());

        // picking ravi ends sita's tracking, so the group button ends all tracking
        shadowOf(members).performItemClick(0);
        waitFor(() -> marked(map, 19.1, 72.8));
        member("lena", "Work", "device-5", "1.0", "1.0");
        page.findViewById(R.id.btngroup).performClick();
        waitFor(() -> groups.getAdapter().getCount() == 4);
        // Markers are counted after the group button. A later tick with a new group refreshes the
        // list to five entries but adds no marker, showing that tracking has stopped.
        int marks = map.getMarkers().size();
        member("max", "Home", "device-6", "2.0", "2.0");
        nextTick();
        waitFor(() -> groups.getAdapter().getCount() == 5);
        assertEquals(marks, map.getMarkers().size());
    }

    @Test
    public void memberWithoutPositionIsPickedAndTracked() throws Exception {
        // nina is registered with empty latitude and longitude texts, and picking her must still
        // set COL_ip.
        member("nina", "Family", "device-7", "", "");
        shadowOf(groups).performItemClick(1);
        waitFor(() -> members.getAdapter() != null);
        shadowOf(members).performItemClick(2);
        assertEquals("device-7", zcommon.COL_ip);
    }

    @Test
    public void copyMakesCopyOnServer() throws Exception {
        page.findViewById(R.id.btncopy).performClick();
        // Passes once the stub server's data folder lists three entries.
        waitFor(() -> folder.getRoot().list().length == 3);
    }

    @Test
    public void deleteYesRemovesPickedMembersTrack() throws Exception {
        pickSita();
        page.findViewById(R.id.btndel).performClick();
        // Confirms through the dialog's yes button. Only device-2's track must go, while DEVICE's
        // track and sita's user entry stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        waitFor(() -> !tracks().contains("device-2"));
        assertTrue(tracks().contains(DEVICE));
        assertTrue(users().contains("sita"));
    }

    @Test
    public void trackOpensTrackPage() {
        page.findViewById(R.id.btntrack).performClick();
        assertEquals(GroupActivityTrackAdmin.class.getName(), opened(page));
    }
}
