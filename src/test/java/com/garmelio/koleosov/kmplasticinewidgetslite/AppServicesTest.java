/*
 * Exercises the app's service-side helpers under Robolectric: wear data events turned into
 * analytics events, the three shapes of analytics event, the error-report share chooser with its
 * logging, and loading an image from an HTTP address into a view. Analytics calls land in
 * ShadowYandexMetrica's recorded list, which the tests read back in order. The image test runs a
 * real local HTTP server and makes background tasks run inline, so results can be checked once the
 * main looper is idled.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.garmelio.koleosov.app.images.KM_LoadImageURLHelper;
import com.garmelio.koleosov.utils.app.analytics.KMAnalyticsHelper;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Test
    public void wearEventsAtTheEventFolderAreReportedWithTheDevice() {
        KMApplication app = (KMApplication) RuntimeEnvironment.getApplication();
        // The three keys carry the watch's event text, model and manufacturer; all three events
        // below share this one map.
        DataMap map = new DataMap();
        map.putString("com.example.clockwidgets.onCreate", "Watch face shown");
        map.putString("com.example.clockwidgets.MODEL", "W1");
        map.putString("com.example.clockwidgets.MANUFACTURER", "Maker");
        Uri events = Uri.parse("wear://node/KMApplication/events");
        // Of the three events only the first is a change at the events path; the change at another
        // path and the deletion add nothing, as the count of three reported events below shows.
        app.onDataChanged(new DataEventBuffer(
                new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(events, map)),
                new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(Uri.parse("wear://node/KMApplication/other"), map)),
                new DataEvent(DataEvent.TYPE_DELETED, new DataItem(events, map))));

        assertEquals(ShadowYandexMetrica.events().toString(), 3, ShadowYandexMetrica.events().size());
        assertEquals("Watch face shown", ShadowYandexMetrica.events().get(0));
        // The second event describes the device with its model and manufacturer, in an order
        // inside the braces this check does not fix; the third joins manufacturer and model as
        // "Maker W1".
        String device = ShadowYandexMetrica.events().get(1);
        assertTrue(device, device.startsWith("Wear device {") && device.contains("Model=W1") && device.contains("Manufacturer=Maker"));
        assertEquals("Wear devices {Devices=Maker W1}", ShadowYandexMetrica.events().get(2));
    }

    @Test
    public void analyticsHelperReportsTheThreeEventForms() {
        KMAnalyticsHelper.initAPP(RuntimeEnvironment.getApplication());
        KMAnalyticsHelper.sendEvent(null, "LCHR_SHOW", "tap", "ok");
        KMAnalyticsHelper.sendEvent(null, "LCHR_OK_TAP");
        KMAnalyticsHelper.sendEvent(null, "ClockWidget Configure: Add widget", "{\"Clock\":\"2\"}");
        // A key and value become "{key=value}" after the name, a bare name is sent as it is, and a
        // single extra string is appended unchanged after a space, as the JSON case shows.
        assertEquals("LCHR_SHOW {tap=ok}", ShadowYandexMetrica.events().get(0));
        assertEquals("LCHR_OK_TAP", ShadowYandexMetrica.events().get(1));
        assertEquals("ClockWidget Configure: Add widget {\"Clock\":\"2\"}", ShadowYandexMetrica.events().get(2));
    }

    @Test
    public void errorReportOpensAChooserAndOnlyErrorsAreLogged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KMErrors.ShareButton(activity, 42, "no market");
        // The report goes out as a chooser wrapping the send intent, so text and subject are read
        // from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Error code: 42 Error details: no market", report.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.purchase_error_title) + " " + activity.getString(R.string.app_name),
                report.getStringExtra(Intent.EXTRA_SUBJECT));

        // Cleared so only the two calls below are counted: the error is logged under "KM" at DEBUG
        // level, and the info message adds no "KM" entry.
        ShadowLog.clear();
        KMErrors.LogError("broken");
        KMErrors.LogInfo("fine");
        assertEquals(1, ShadowLog.getLogsForTag("KM").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("KM").get(0).type);
        assertEquals("broken", ShadowLog.getLogsForTag("KM").get(0).msg);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageFromAnAddressIsShownAndAFailedLoadClearsTheView() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        try {
            // Runs AsyncTask background work on the calling thread, so once the main looper is
            // idled the loaded image is already set on the view.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            KM_LoadImageURLHelper.LoadImageFromURL(view, address + "/icon.png");
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(view.getDrawable());
            // The served launcher icon decodes to a bitmap 48 px wide.
            assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

            // A placeholder that is not a BitmapDrawable, so the cast below passes only if the
            // failed load replaced it; the server answers the unregistered path with 404.
            view.setImageDrawable(new ColorDrawable());
            KM_LoadImageURLHelper.LoadImageFromURL(view, address + "/missing.png");
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
