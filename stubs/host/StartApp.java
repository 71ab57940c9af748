/*
 * The Android host's part of starting Echo Map here, under Robolectric: starts the stub server
 * (data in target/stub-data), grants location permission, starts the launcher activity a_start,
 * lets its 2-second splash pass and prints the activity it lands on, with its texts and buttons.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.net.lansarex.www.echomap.a_start;
import stubserver.EchoServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        EchoServer server = EchoServer.startForThisJvm(new File("target/stub-data"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity start = Robolectric.buildActivity(a_start.class).setup().get();
        show(start);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("a_start opened nothing");
        } else {
            Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(page, next).setup().get());
        }
        server.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView(), "");
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof EditText) {
            System.out.println(indent + "<" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
