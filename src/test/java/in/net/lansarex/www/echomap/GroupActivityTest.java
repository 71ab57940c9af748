/*
 * Robolectric tests of the group page, GroupActivity, checked through its member list and through
 * the markers and camera of the map stub. The setup gives group Family two members and group
 * Friends one, then saves ravi's Family login, which the page reads when it opens. The list is
 * filled only after work the tests must wait for, so every test first waits for an adapter. Tests
 * that need a later refresh move the clock on by one tick with nextTick, or by the click timer
 * zcommon.clicktimertime.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupActivityTest extends AppTestBase {

    @Before
    public void family() {
        // This granted position, 19.07, 72.87, is the camera target that
        // ownPositionCentresMapOfEmptyGroup expects.
        grantLocation(19.07, 72.87);
        member("ravi", "Family", DEVICE, "19.1", "72.8");
        member("sita", "Family", "device-2", "18.5", "73.8");
        // sita's device gets a second position after her first one, and the tests look for her
        // marker at the newer point, 18.6, 73.9.
        webservice.updatelocation("device-2", "18.6", "73.9", "updatelocation");
        // omar is in Friends, so the Family list below holds two names, not three.
        member("omar", "Friends", "device-3", "10.0", "10.0");
        saveLogin("Family", "ravi", "ravi-pwd");
    }

    @Test
    public void membersFillListAndMapOnEveryTick() throws Exception {
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lst = page.findViewById(R.id.lst);
        GoogleMap map = map(page);
        waitFor(() -> lst.getAdapter() != null);
        // Two rows, ravi and sita; the Friends member omar is left out.
        assertEquals(2, lst.getAdapter().getCount());
        assertEquals("ravi", lst.getAdapter().getItem(0));
        // Both Family members are marked at the same time, and sita is marked at her newer point.
        assertTrue(marked(map, 19.1, 72.8) && marked(map, 18.6, 73.9));

        // Between ticks sita moves and gita joins. After one more tick the list must grow to three
        // and both new points must be marked, so each tick reloads the group.
        webservice.updatelocation("device-2", "18.7", "74.0", "updatelocation");
        member("gita", "Family", "device-4", "17.0", "75.0");
        nextTick();
        waitFor(() -> lst.getAdapter().getCount() == 3);
        assertTrue(marked(map, 18.7, 74.0) && marked(map, 17.0, 75.0));
    }

    @Test
    public void pickingMemberMarksItsNewestPosition() throws Exception {
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lst = page.findViewById(R.id.lst);
        GoogleMap map = map(page);
        waitFor(() -> lst.getAdapter() != null);
        // Row 1 is sita, because row 0 holds ravi.
        shadowOf(lst).performItemClick(1);
        waitFor(() -> map.getMarkers().size() > 0);
        // After the pick there is exactly one marker, at sita's newer point, so the group's other
        // markers are expected to be gone.
        assertEquals(1, map.getMarkers().size());
        assertTrue(marked(map, 18.6, 73.9));
    }

    @Test
    public void trackingEndsWithGroupButtonAfterPickingTwice() throws Exception {
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lst = page.findViewById(R.id.lst);
        GoogleMap map = map(page);
        waitFor(() -> lst.getAdapter() != null);
        // sita is picked first, then ravi half a click-timer period later, so two refreshes for
        // single members may have started before the group button goes back to the whole group.
        shadowOf(lst).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zcommon.clicktimertime / 2));
        shadowOf(lst).performItemClick(0);
        Object list = lst.getAdapter();
        page.findViewById(R.id.btngroup).performClick();
        // A new adapter object shows that the group list was reloaded after the button.
        waitFor(() -> lst.getAdapter() != list);
        // The marker count is taken once the group view is back, and it must not change after
        // this.
        int marks = map.getMarkers().size();
        // half a tick on, only sita's first tracking timer could still tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zcommon.clicktimertime / 2));
        // The real sleep gives work off the main thread time to post back, and idle() then runs
        // what it posted, so a late marker from either pick would change the count.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(marks, map.getMarkers().size());
    }

    @Test
    public void ownPositionCentresMapOfEmptyGroup() throws Exception {
        // nina has no member record. The list is therefore expected to be empty even though Family
        // has members, and the camera falls back to the granted own position.
        saveLogin("Family", "nina", "pw");
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lst = page.findViewById(R.id.lst);
        waitFor(() -> lst.getAdapter() != null);
        assertEquals(0, lst.getAdapter().getCount());
        // A delta of 0 means the target must equal the granted coordinates exactly.
        assertEquals(19.07, map(page).getCameraTarget().latitude, 0);
        assertEquals(72.87, map(page).getCameraTarget().longitude, 0);
    }

    @Test
    public void addAndBackOpenMap() {
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class).setup().get();
        page.findViewById(R.id.btnadd).performClick();
        assertEquals(MapsActivity.class.getName(), opened(page));
        // Both add and back are expected to open MapsActivity, and back also finishes the group
        // page.
        page.findViewById(R.id.btnback).performClick();
        assertEquals(MapsActivity.class.getName(), opened(page));
        assertTrue(page.isFinishing());
    }
}
