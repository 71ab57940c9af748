/*
 * Runs a countdown timer in a started service. Each tick launches a background task that reads the
 * position through zcommon.GetLatLong and sends it with zcommon.ipValue to
 * webservice.updatelocation, and the timer's end stops the service.
 */
package in.net.lansarex.www.echomap;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.IBinder;

/** Sends the device's position every zcommon.clicktimertime ms for zcommon.maxtimertime ms. */
public class ServiceRefresh extends Service {

    CountDownTimer updatelocationtimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while the timer exists changes nothing, so the send period is neither
        // doubled nor restarted.
        if (updatelocationtimer == null) {
            updatelocationtimer = new CountDownTimer(zcommon.maxtimertime, zcommon.clicktimertime) {
                public void onTick(long millisUntilFinished) {
                    sendlocation task = new sendlocation();
                    task.execute();
                }

                public void onFinish() {
                    stopSelf();
                }
            }.start();
        }
        // START_STICKY lets the system recreate the service after it is killed. The new instance
        // has no timer yet, so it starts a fresh countdown.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (updatelocationtimer != null) {
            // Cancelling stops further ticks once the service is stopped before the countdown
            // ends.
            updatelocationtimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class sendlocation extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            zcommon.GetLatLong(ServiceRefresh.this);
            webservice.updatelocation(zcommon.ipValue, String.valueOf(zcommon.latitude), String.valueOf(zcommon.longitude), "updatelocation");
            return null;
        }
    }
}
