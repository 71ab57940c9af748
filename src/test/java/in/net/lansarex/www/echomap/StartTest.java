/*
 * Robolectric tests of the launcher a_start and of entry. Without a network a_start shows a retry
 * button, and without location permission it opens help with a toast. With permission it finishes
 * once its splash has passed. It then opens the login chooser, or, when a login is saved, starts
 * ServiceRefresh and keeps the user name in zcommon.UnameValue.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void withoutNetworkShowsRetry() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a_start start = Robolectric.buildActivity(a_start.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnretry).getVisibility());
        // The text has two spaces between Not and Available and must match exactly as a prefix.
        assertTrue(text(start, R.id.txtin).startsWith("Internet Not  Available"));
    }

    @Test
    public void withoutLocationPermissionOpensHelp() {
        // There is no grantLocation here, so location permission is missing.
        a_start start = Robolectric.buildActivity(a_start.class).setup().get();
        assertEquals(help.class.getName(), opened(start));
        assertEquals("Click Echo Map --> App Permission --> Switch on Permissions.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterSplashOpensSelectLoginWithoutServiceWhenNoLoginIsSaved() throws Exception {
        grantLocation(19.07, 72.87);
        a_start start = Robolectric.buildActivity(a_start.class).setup().get();
        // The page finishes once its splash delay has run, so this wait covers the delay.
        waitFor(start::isFinishing);
        assertEquals(selectlogin.class.getName(), opened(start));
        // No login is saved, so no service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void afterSplashStartsServiceWhenLoginIsSaved() throws Exception {
        grantLocation(19.07, 72.87);
        saveLogin("Family", "ravi", "pw");
        a_start start = Robolectric.buildActivity(a_start.class).setup().get();
        waitFor(start::isFinishing);
        assertEquals(ServiceRefresh.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The saved user name ends up in plain form in zcommon.UnameValue.
        assertEquals("ravi", zcommon.UnameValue);
    }

    @Test
    public void entryOpensItsPage() {
        entry page = Robolectric.buildActivity(entry.class).setup().get();
        // One child under the content view shows that entry set its layout.
        assertEquals(1, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
    }
}
