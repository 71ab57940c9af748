/*
 * Shared fixture for the app's Robolectric tests. Before each test it starts the stub server on a
 * fresh temporary folder and sets the device's ANDROID_ID and zcommon.COL_ip to DEVICE; after the
 * test it stops the server. The helpers drive the main looper so background tasks and timers
 * report back, set up location and saved logins, and read views, maps and markers. They also
 * register members through the app's own webservice class and read the server's data files.
 */
package in.net.lansarex.www.echomap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.EchoServer;

/** Each test gets its own stub server and data folder, and this device's id, as a_start sets it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String DEVICE = "device-1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Tests that restart the server replace this field, so stopServer stops whichever instance is
     * current.
     */
    EchoServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        server = EchoServer.startForThisJvm(folder.getRoot());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        zcommon.COL_ip = DEVICE;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for background tasks to report back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Between checks the main looper is idled so posted results run, with a 20 ms sleep for
        // background threads. After 20 seconds the assertion fails the test.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets a timer of zcommon.clicktimertime tick once more. */
    static void nextTick() {
        // idleFor advances the main looper's clock by one timer period and runs what comes due, so
        // a CountDownTimer using clicktimertime fires its next tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zcommon.clicktimertime));
    }

    void grantLocation(double latitude, double longitude) {
        // Grants both permissions the app asks for and gives the GPS provider a last known
        // location, so a last-known-location query for GPS returns these coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The login as the app keeps it in its preferences, shifted by zcommon.Encryptx. */
    void saveLogin(String group, String uid, String pwd) {
        app.getSharedPreferences("preferences", 0).edit().putString("GroupName", zcommon.Encryptx(group, 27L))
                .putString("Username", zcommon.Encryptx(uid, 27L)).putString("Password", zcommon.Encryptx(pwd, 27L)).commit();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class name of the activity that was opened last. */
    static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity opened", next);
        return next.getComponent().getClassName();
    }

    static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the lambda store the map. The result is null unless getMapAsync
        // runs its callback before returning.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static boolean marked(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // Exact double comparison holds because marker positions and expected values come from
            // the same decimal text.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return true;
            }
        }
        return false;
    }

    /** Registers a member on the stub server through the app's webservice, at a first position. */
    static void member(String uid, String group, String device, String lat, String lon) {
        // Each member gets the password uid + "-pwd" and a mobile built from the uid's length,
        // "55501004" for "sita". The position is sent as a separate update.
        webservice.registeruser(uid, uid + "-pwd", group, "5550100" + uid.length(), device, "registeruser");
        webservice.updatelocation(device, lat, lon, "updatelocation");
    }

    String users() {
        return data("users.txt");
    }

    String tracks() {
        return data("tracks.txt");
    }

    /** A file of the stub server's data folder. */
    private String data(String name) {
        try {
            return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            // A missing or unreadable file becomes an AssertionError, which fails the test without
            // a throws clause on every caller.
            throw new AssertionError(e);
        }
    }
}
