/*
 * Robolectric tests of the smaller pages: the login chooser, the permission help page, new-user
 * registration, the map page and the background service ServiceRefresh. Registration runs against
 * the stub server and is checked through the stored user record and through the login page it
 * fills. The service is checked through the tracks it posts, once at start and again after one
 * tick.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ScreensTest extends AppTestBase {

    @Test
    public void selectLoginOpensEachLogin() {
        selectlogin page = Robolectric.buildActivity(selectlogin.class).setup().get();
        // Each chooser button opens its own login page.
        page.findViewById(R.id.btnnewuser).performClick();
        assertEquals(onlinenewuserclass.class.getName(), opened(page));
        page.findViewById(R.id.btnexistinguser).performClick();
        assertEquals(onlineexistinguserclass.class.getName(), opened(page));
        page.findViewById(R.id.btnadmin).performClick();
        assertEquals(onlineadminclass.class.getName(), opened(page));
    }

    @Test
    public void helpAsksForLocationAndOpensStartOnceGranted() {
        help page = Robolectric.buildActivity(help.class).setup().get();
        page.findViewById(R.id.btnpermission).performClick();
        // The first permission in the request must be fine location, and the request code is
        // passed back below as the system would pass it.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Clearing the started activities makes the null check after the denial meaningful.
        shadowOf(page).clearNextStartedActivities();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Location is granted in Robolectric as well as reported in the results, before the page
        // is told that the request succeeded.
        grantLocation(0, 0);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Once permission is granted, help opens the launcher a_start.
        assertEquals(a_start.class.getName(), opened(page));
    }

    /**
     * Fills in the group, user name, password and a fixed mobile number, then presses register;
     * the caller reads the result.
     */
    private static onlinenewuserclass register(String group, String uid, String pwd) {
        onlinenewuserclass page = Robolectric.buildActivity(onlinenewuserclass.class).setup().get();
        ((EditText) page.findViewById(R.id.txtgroupname)).setText(group);
        ((EditText) page.findViewById(R.id.txtuid)).setText(uid);
        ((EditText) page.findViewById(R.id.txtpwd)).setText(pwd);
        ((EditText) page.findViewById(R.id.txtmobile)).setText("5550100123");
        page.findViewById(R.id.btnregister).performClick();
        return page;
    }

    @Test
    public void newUserNeedsGroupNameAndPassword() {
        // Each case leaves one field empty. The message is read at once, so these checks run
        // before any server call.
        assertEquals("Please enter Group Name", text(register("", "ravi", "pw"), R.id.txtinfo));
        assertEquals("Please enter Username", text(register("Family", "", "pw"), R.id.txtinfo));
        assertEquals("Please enter Password", text(register("Family", "ravi", ""), R.id.txtinfo));
    }

    @Test
    public void registeringSavesLoginAndOpensExistingUser() throws Exception {
        onlinenewuserclass page = register("Family", "ravi", "pw");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(onlineexistinguserclass.class.getName(), opened(page));
        // The stored record is tab-separated: uid, password, the role member, group, mobile, then
        // the device id DEVICE.
        assertTrue(users().contains("ravi\tpw\tmember\tFamily\t5550100123\t" + DEVICE));
        // A fresh login page shows the registered group and user name, so registering also saved
        // the login.
        onlineexistinguserclass login = Robolectric.buildActivity(onlineexistinguserclass.class).setup().get();
        assertEquals("Family", text(login, R.id.txtgroupname));
        assertEquals("ravi", text(login, R.id.txtoldpwd));
    }

    @Test
    public void registeringTakenNameShowsAnswer() throws Exception {
        onlinenewuserclass page = register("Family", "admin", "pw");
        waitFor(() -> text(page, R.id.txtinfo).length() > 0);
        // admin already exists on the server, its refusal text is shown unchanged, and no page
        // opens.
        assertEquals("User name admin is taken", text(page, R.id.txtinfo));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void mapMarksDeviceAndGroupButtonOpensGroup() {
        grantLocation(19.07, 72.87);
        MapsActivity page = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = map(page);
        // The map page marks the granted position and centres the camera on it.
        assertTrue(marked(map, 19.07, 72.87));
        assertEquals(19.07, map.getCameraTarget().latitude, 0);
        page.findViewById(R.id.btngroup).performClick();
        assertEquals(GroupActivity.class.getName(), opened(page));
    }

    @Test
    public void serviceSendsPositionOnEveryTick() throws Exception {
        // zcommon.ipValue is the device id the service sends with each position, so a track line
        // reads DEVICE, tab, latitude, tab, longitude.
        zcommon.ipValue = DEVICE;
        grantLocation(19.07, 72.87);
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(ServiceRefresh.class).create().startCommand(0, 1);
        waitFor(() -> tracks().contains(DEVICE + "\t19.07\t72.87"));
        // A new position plus one tick must produce a second track line, with 19.5 and 73.0.
        grantLocation(19.5, 73.0);
        nextTick();
        waitFor(() -> tracks().contains(DEVICE + "\t19.5\t73.0"));
    }
}
