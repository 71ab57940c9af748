/*
 * Robolectric tests of the admin page, onlineadminclass, run against the stub server with one
 * member, ravi, besides admin. Each test starts from a real admin login on the existing-user page,
 * then opens the admin page and waits for its serial-number list, spdata. Spinner items are read
 * by position, with admin at 1 and ravi at 2 in the user list. The user-specific buttons act on
 * the user picked there, and several other buttons need a chosen serial number.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineAdminTest extends AppTestBase {
    onlineadminclass page;

    /** The admin logs in on the existing user's page, which stores the login that this page reads. */
    @Before
    public void adminLogin() throws Exception {
        // ravi gives the user list an entry besides admin, at position 2.
        member("ravi", "Family", DEVICE, "19.1", "72.8");
        onlineexistinguserclass login = Robolectric.buildActivity(onlineexistinguserclass.class).setup().get();
        ((EditText) login.findViewById(R.id.txtoldpwd)).setText("admin");
        ((EditText) login.findViewById(R.id.txtpwd)).setText("admin123");
        login.findViewById(R.id.btnlogin).performClick();
        // Waiting for the next activity makes sure the login has been answered and stored before
        // the admin page opens and reads it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        page = Robolectric.buildActivity(onlineadminclass.class).setup().get();
        // spdata is filled by a server call after the page opens.
        waitFor(() -> spinner(R.id.spdata).getAdapter() != null);
    }

    private Spinner spinner(int id) {
        return page.findViewById(id);
    }

    /**
     * String.valueOf lets items of any type be compared as text.
     */
    private String item(int id, int position) {
        return String.valueOf(spinner(id).getAdapter().getItem(position));
    }

    /**
     * Fills the user list, checks that uid is at position 2 and selects it, because get and delete
     * act on the selection.
     */
    private void fillUsersAndPick(String uid) throws Exception {
        page.findViewById(R.id.btnfilluid).performClick();
        waitFor(() -> spinner(R.id.spuseruid).getAdapter() != null);
        assertEquals(uid, item(R.id.spuseruid, 2));
        spinner(R.id.spuseruid).setSelection(2);
    }

    @Test
    public void welcomesStoredUserAndFillsLists() throws Exception {
        // The welcome line starts with a space before Welcome.
        assertEquals(" Welcome : admin", text(page, R.id.txtwelcome));
        assertEquals("Select SN", item(R.id.spdata, 0));
        // Position 0 holds the prompt, and the test expects the entry 2 at position 2.
        assertEquals("2", item(R.id.spdata, 2));
        fillUsersAndPick("ravi");
        assertEquals("admin", item(R.id.spuseruid, 1));
        // The text-file list, spuid, is expected to hold tracks.txt first and then users.txt.
        page.findViewById(R.id.btngettextfile).performClick();
        waitFor(() -> spinner(R.id.spuid).getAdapter() != null);
        assertEquals("tracks.txt", item(R.id.spuid, 1));
        assertEquals("users.txt", item(R.id.spuid, 2));
        // filling the users again leaves the file names
        Object users = spinner(R.id.spuseruid).getAdapter();
        page.findViewById(R.id.btnfilluid).performClick();
        // The old adapter is compared by identity, so the wait ends once the user list has been
        // rebuilt.
        waitFor(() -> spinner(R.id.spuseruid).getAdapter() != users);
        assertEquals("tracks.txt", item(R.id.spuid, 1));
    }

    @Test
    public void getPasswordShowsChosenUsersPassword() throws Exception {
        // the admin calls go over https alone
        System.clearProperty("http.proxyHost");
        fillUsersAndPick("ravi");
        page.findViewById(R.id.btngetpwd).performClick();
        waitFor(() -> text(page, R.id.txpwd).length() > 0);
        // txpwd shows the stored password of the selected user.
        assertEquals("ravi-pwd", text(page, R.id.txpwd));
    }

    @Test
    public void deleteYesRemovesChosenUser() throws Exception {
        fillUsersAndPick("ravi");
        page.findViewById(R.id.btndelpwd).performClick();
        // Delete asks first, and only the dialog's Yes sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        // A message in txpwd marks the answer, after which the user file can be read.
        waitFor(() -> text(page, R.id.txpwd).length() > 0);
        assertFalse(users().contains("ravi"));
        // Only the selected user is removed; admin stays.
        assertTrue(users().contains("admin"));
    }

    @Test
    public void deleteAndGetPasswordBeforeUsersAreFilledFindNoOne() throws Exception {
        // No user is selected yet, so delete is expected to report Removed 0.
        page.findViewById(R.id.btndelpwd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        waitFor(() -> text(page, R.id.txpwd).startsWith("Removed 0"));
        page.findViewById(R.id.btngetpwd).performClick();
        // Get password then empties txpwd, clearing the earlier message, and neither user is
        // removed.
        waitFor(() -> text(page, R.id.txpwd).isEmpty());
        assertTrue(users().contains("ravi") && users().contains("admin"));
    }

    @Test
    public void xmlAndCopyShowServersAnswer() throws Exception {
        page.findViewById(R.id.btnxml).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The xml answer is shown raw in a toast, including ravi's uid element.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("<uid>ravi</uid>"));
        page.findViewById(R.id.btncopyfile).performClick();
        // The copy answer is the name of a new file starting with users-, and that file must exist
        // in the root of the test folder.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("users-"));
        assertTrue(new File(folder.getRoot(), ShadowToast.getTextOfLatestToast()).exists());
    }

    @Test
    public void changePasswordOpensWithStoredUid() throws Exception {
        page.findViewById(R.id.btnchangepwd).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(passwordchangeclass.class.getName(), next.getComponent().getClassName());
        // The admin group page gets a plain uid, but the password page gets it AES-encrypted with
        // zcommon.seedWith16Chars.
        assertEquals("admin", EncodeDecodeAES.decrypt(zcommon.seedWith16Chars, next.getStringExtra("uid")));
    }

    @Test
    public void deleteUpdateAndShowTextFileAskForSn() throws Exception {
        page.findViewById(R.id.btndelete).performClick();
        // Without a chosen serial number, each of these buttons only shows Select SN, and does so
        // at once. reset clears the last toast so that each check sees its own.
        assertEquals("Select SN", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.findViewById(R.id.btnupdate).performClick();
        assertEquals("Select SN", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.findViewById(R.id.btngettextfile).performClick();
        // The file list is filled first, so the Select SN toast here comes only from the missing
        // serial number.
        waitFor(() -> spinner(R.id.spuid).getAdapter() != null);
        page.findViewById(R.id.btnshowtextfile).performClick();
        assertEquals("Select SN", ShadowToast.getTextOfLatestToast());
    }
}
