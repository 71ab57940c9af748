/*
 * Robolectric tests of the existing-user login page, onlineexistinguserclass, which drive its
 * fields and buttons against the stub server. A member login is expected to store the user name
 * and password encrypted in the local database, and the user name, encoded another way, in shared
 * preferences. An admin login goes to the admin group page instead. The page also refills its
 * fields from a saved login and shares the group name. Its back-to-login dialog either cancels, or
 * deletes the device's record and tracks.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private onlineexistinguserclass open() {
        return Robolectric.buildActivity(onlineexistinguserclass.class).setup().get();
    }

    /**
     * txtoldpwd takes the user name and txtpwd the password. The click only starts the login, so
     * callers that need the result wait for it.
     */
    private static void login(onlineexistinguserclass page, String uid, String pwd) throws Exception {
        ((EditText) page.findViewById(R.id.txtoldpwd)).setText(uid);
        ((EditText) page.findViewById(R.id.txtpwd)).setText(pwd);
        page.findViewById(R.id.btnlogin).performClick();
    }

    @Test
    public void asksForUserNameThenPassword() throws Exception {
        onlineexistinguserclass page = open();
        // Both field checks are read right after the click with no waiting, so they must run
        // before any server call.
        login(page, "", "pw");
        assertEquals("Please enter Username", text(page, R.id.txtinfo));
        login(page, "ravi", "");
        assertEquals("Please enter Password", text(page, R.id.txtinfo));
    }

    @Test
    public void memberLoginSavesLoginAndOpensMap() throws Exception {
        member("ravi", "Family", DEVICE, "19.1", "72.8");
        onlineexistinguserclass page = open();
        login(page, "ravi", "ravi-pwd");
        // The page opens the next activity only after the server answers, hence the wait.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(MapsActivity.class.getName(), opened(page));
        // The login is kept in table usertable of database matrimonydatabase as exactly one row.
        // Each column is AES-encrypted with zcommon.seedWith16Chars, so decrypting gives back the
        // typed values.
        Cursor row = page.openOrCreateDatabase("matrimonydatabase", 0, null).rawQuery("SELECT uidx, pwdx FROM usertable", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("ravi", EncodeDecodeAES.decrypt(zcommon.seedWith16Chars, row.getString(0)));
        assertEquals("ravi-pwd", EncodeDecodeAES.decrypt(zcommon.seedWith16Chars, row.getString(1)));
        // The copy of the user name in preferences uses zcommon.Encryptx with key 27L, not the AES
        // used for the database row.
        assertEquals(zcommon.Encryptx("ravi", 27L), app.getSharedPreferences("preferences", 0).getString("Username", ""));
    }

    @Test
    public void adminLoginOpensGroupAdmin() throws Exception {
        onlineexistinguserclass page = open();
        // There is no member() call here: the test expects the server to know admin/admin123 on
        // its own.
        login(page, "admin", "admin123");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupActivityAdmin.class.getName(), next.getComponent().getClassName());
        // The admin page gets the uid as a plain extra.
        assertEquals("admin", next.getStringExtra("uid"));
    }

    @Test
    public void unknownLoginIsNotAuthorised() throws Exception {
        onlineexistinguserclass page = open();
        // ravi has no record in this test, so the server refuses the login.
        login(page, "ravi", "wrong");
        waitFor(() -> text(page, R.id.txtinfo).length() > 0);
        assertEquals("Not Authorised. Please Register First", text(page, R.id.txtinfo));
        // the login built into the app is checked by the server like any other
        login(page, "demo_admin", "PASSWORD_PLACEHOLDER");
        waitFor(() -> text(page, R.id.txtinfo).length() > 0);
        assertEquals("Not Authorised. Please Register First", text(page, R.id.txtinfo));
        // Neither refused login may open a page.
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void failedCallShowsItsMessage() throws Exception {
        // With the server stopped the call fails, and the page is expected to show the failure's
        // message, which contains refused.
        server.stop();
        onlineexistinguserclass page = open();
        login(page, "ravi", "ravi-pwd");
        waitFor(() -> text(page, R.id.txtinfo).length() > 0);
        // The shown text is also the assertion message, so a failure prints what the page
        // displayed.
        assertTrue(text(page, R.id.txtinfo), text(page, R.id.txtinfo).contains("refused"));
        assertFalse(shadowOf(page).peekNextStartedActivity() != null);
    }

    @Test
    public void savedLoginAndGroupComeBackAndShareSendsGroup() {
        // The saved login and group fill the fields as the page opens, without a server call, so
        // no wait is needed.
        saveLogin("Family", "ravi", "pw");
        onlineexistinguserclass page = open();
        assertEquals("ravi", text(page, R.id.txtoldpwd));
        assertEquals("pw", text(page, R.id.txtpwd));
        assertEquals("Family", text(page, R.id.txtgroupname));
        page.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the group name on a line of its own.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\nFamily\n"));
    }

    @Test
    public void backToLoginYesDeletesDeviceRecordNoCancels() throws Exception {
        member("ravi", "Family", DEVICE, "19.1", "72.8");
        // The user name is written to preferences in the same Encryptx form the login writes, and
        // the Yes path is expected to clear it.
        app.getSharedPreferences("preferences", 0).edit().putString("Username", zcommon.Encryptx("ravi", 27L)).commit();
        onlineexistinguserclass page = open();
        page.findViewById(R.id.btnbacktologin).performClick();
        // No only shows a toast, and ravi's record stays on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnno).performClick();
        assertEquals("Cancelled by User", ShadowToast.getTextOfLatestToast());
        assertTrue(users().contains("ravi"));

        page.findViewById(R.id.btnbacktologin).performClick();
        // Yes deletes on the server, so the new-user page opens only after the answer comes back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(onlinenewuserclass.class.getName(), opened(page));
        assertFalse(users().contains("ravi"));
        // An empty tracks() means ravi's positions were removed along with his record.
        assertEquals("", tracks());
        // The default x is not returned, so the key is still there, holding an empty value rather
        // than being removed.
        assertEquals("", app.getSharedPreferences("preferences", 0).getString("Username", "x"));
    }
}
