/*
 * Robolectric tests for the switch widget. The configure screen fills grid slots (`row`, `column`)
 * with a switch type and colour via `SwitchSelectorDialog` and saves them per widget.
 * `SwitchWidgetService` redraws every active widget from live device state and stops itself. The
 * per-switch controller services act on a tap. Slot state is read and written through the static
 * helpers on `SwitchWidgetConfigure`, and the drawn result is checked by the drawable resource
 * each slot view shows.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwitchWidgetTest extends AppHost {

    /**
     * Builds the configure activity for widget `id` with the extras from `AppHost.configure` and
     * takes it through its full setup.
     */
    private SwitchWidgetConfigure configure(int id) {
        return Robolectric.buildActivity(SwitchWidgetConfigure.class, AppHost.configure(SwitchWidgetConfigure.class, id)).setup().get();
    }

    /**
     * Reads the drawable resource currently shown by one slot of the rendered widget.
     */
    private int image(int widgetId, int slot) {
        return resId(widgets.getViewFor(widgetId).findViewById(slot));
    }

    /**
     * One service run: creation plus a single start command, the same as one alarm tick.
     */
    private void runService() {
        Robolectric.buildService(SwitchWidgetService.class).create().startCommand(0, 1);
    }

    /**
     * Starts a controller service as a widget tap would, with `TypeOfSwitch` set to "tap", and
     * returns the instance so its state can be checked.
     */
    private <T extends Service> T tap(Class<T> controller) {
        Intent intent = new Intent(app, controller).putExtra("TypeOfSwitch", "tap");
        return Robolectric.buildService(controller, intent).create().startCommand(0, 1).get();
    }

    /**
     * A second widget is already configured before this one. Pressing Add must therefore redraw
     * both widgets, not only the one being configured.
     */
    @Test
    public void configureFillsASlotFromTheSelectorSavesAndRedrawsEveryActiveWidget() {
        int other = widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        SwitchWidgetConfigure.saveSlot(app, other, 1, 1, "SWITCH_WIFI", "SWITCH_COLOR_BLUE");
        int id = widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        SwitchWidgetConfigure activity = configure(id);

        activity.findViewById(R.id.soket1_4).performClick();
        SwitchSelectorDialog dialog = (SwitchSelectorDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ColorGreen).performClick();
        dialog.findViewById(R.id.switchBT).performClick();
        // The dialog's dismissal is posted to the main looper, so the looper is idled before the
        // dialog is checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.AddWidgetButton).performClick();

        Bundle slot = SwitchWidgetConfigure.loadSlot(app, id, 1, 4);
        assertEquals("SWITCH_BT", slot.getString("TypeOfSwitch"));
        assertEquals("SWITCH_COLOR_GREEN", slot.getString("ColorOfSwitch"));
        // Slot 1,1 of the new widget comes out as `SWITCH_AIR` without being chosen in this test.
        assertEquals("SWITCH_AIR", SwitchWidgetConfigure.loadSlot(app, id, 1, 1).getString("TypeOfSwitch"));
        // An unfilled slot reads back as an empty string, not null.
        assertEquals("", SwitchWidgetConfigure.loadSlot(app, id, 2, 4).getString("TypeOfSwitch"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(AppHost.startedService(SwitchWidgetService.class));
        assertTrue(ShadowYandexMetrica.events().contains("SwitchWidget Configure: Add widget"));
        // Bluetooth is reported off here, so the slot shows the grey off image even though green
        // was chosen.
        assertEquals(R.drawable.switch_bt_off, image(id, R.id.soket1_4));
        assertEquals(R.drawable.switch_wifi_blue, image(other, R.id.soket1_1));
    }

    /**
     * `clearButtons` empties every slot, so Add has nothing to save. That must cancel the result
     * and leave the widget inactive. Building the activity with no widget extra must finish it at
     * once.
     */
    @Test
    public void configureIsCancelledWhenNothingIsChosenAndClosesWithoutAWidgetId() {
        int id = widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        SwitchWidgetConfigure activity = configure(id);
        activity.findViewById(R.id.clearButtons).performClick();
        activity.findViewById(R.id.AddWidgetButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(SwitchWidgetConfigure.isActive(app, id));
        assertTrue(activity.isFinishing());
        assertTrue(Robolectric.buildActivity(SwitchWidgetConfigure.class).setup().get().isFinishing());
    }

    /**
     * Each button must start a view intent on its address. These activities are started from the
     * application context, so they are read from `shadowOf(app)`, not from the activity.
     */
    @Test
    public void configurePromoAndShareButtonsOpenTheirAddresses() {
        SwitchWidgetConfigure activity = configure(widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget));
        Object[][] taps = {
                {R.id.promoButton1, "http://goo.gl/X22x4m"},
                {R.id.promoButton2, "http://goo.gl/XyjcWn"},
                {R.id.promoButton3, "https://appmetrica.yandex.com/serve/456632425284446633"},
                {R.id.promoButtonMore, KMpromo.PROMO_KM_MORE_URL},
                {R.id.shareGPlus, "https://plus.google.com/share?url=" + KMpromo.PROMO_RATE_SHARE},
                {R.id.shareFB, "https://www.facebook.com/sharer/sharer.php?u=" + KMpromo.PROMO_RATE_SHARE},
                {R.id.shareTwitter, "http://www.twitter.com/share?url=" + KMpromo.PROMO_RATE_SHARE},
                {R.id.API14_10, "http://goo.gl/FaciwB"},
        };
        for (Object[] tap : taps) {
            activity.findViewById((Integer) tap[0]).performClick();
            assertEquals(tap[1], shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    /**
     * Choosing a switch before a colour must show a toast asking for a colour and keep the dialog
     * open. Once a colour is chosen, the switch tap closes the dialog and both choices are read
     * back from `GetSelectedWidget`.
     */
    @Test
    public void selectorAsksForAColourBeforeASwitch() {
        SwitchWidgetConfigure activity = configure(widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget));
        SwitchSelectorDialog dialog = new SwitchSelectorDialog(activity, 0);
        dialog.show();
        dialog.findViewById(R.id.switchAir).performClick();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.Text_PleaseChooseColor), text.getText().toString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ColorYellow).performClick();
        dialog.findViewById(R.id.switchAir).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("SWITCH_AIR", dialog.GetSelectedWidget().getString("TypeOfSwitch"));
        assertEquals("SWITCH_COLOR_YELLOW", dialog.GetSelectedWidget().getString("ColorOfSwitch"));
    }

    /**
     * A switch that is on gets its image in the chosen colour. A switch that is off gets the grey
     * `_off` image whatever the colour. A colour or switch without an image gives 0.
     */
    @Test
    public void resourceByColorGivesTheColourWhenOnGreyWhenOffAndNoneForTheUnknown() {
        assertEquals(R.drawable.switch_air_blue, SwitchWidgetConfigure.getResourceByColor("SWITCH_AIR", "SWITCH_COLOR_BLUE", true));
        assertEquals(R.drawable.switch_sync_yellow, SwitchWidgetConfigure.getResourceByColor("SWITCH_SYNC", "SWITCH_COLOR_YELLOW", true));
        assertEquals(R.drawable.switch_wifi_off, SwitchWidgetConfigure.getResourceByColor("SWITCH_WIFI", "SWITCH_COLOR_GREEN", false));
        assertEquals(0, SwitchWidgetConfigure.getResourceByColor("SWITCH_AIR", "SWITCH_COLOR_RED", true));
        assertEquals(0, SwitchWidgetConfigure.getResourceByColor("SWITCH_NFC", "SWITCH_COLOR_BLUE", false));
    }

    /**
     * Widget 7 exists only in saved preferences. It counts as active while any slot is saved, so
     * deleting one of its two slots leaves it active. `onDeleted` must remove all of its slots.
     */
    @Test
    public void slotsAreSavedLoadedAndDeletedPerWidget() {
        assertFalse(SwitchWidgetConfigure.isActive(app, 7));
        SwitchWidgetConfigure.saveSlot(app, 7, 2, 3, "SWITCH_GPS", "SWITCH_COLOR_GREEN");
        SwitchWidgetConfigure.saveSlot(app, 7, 1, 2, "SWITCH_SYNC", "SWITCH_COLOR_BLUE");
        assertTrue(SwitchWidgetConfigure.isActive(app, 7));
        assertFalse(SwitchWidgetConfigure.isActive(app, 8));
        assertEquals("SWITCH_COLOR_GREEN", SwitchWidgetConfigure.loadSlot(app, 7, 2, 3).getString("ColorOfSwitch"));

        SwitchWidgetConfigure.deleteSlot(app, 7, 2, 3);
        assertEquals("", SwitchWidgetConfigure.loadSlot(app, 7, 2, 3).getString("TypeOfSwitch"));
        assertTrue(SwitchWidgetConfigure.isActive(app, 7));
        new SwitchWidgetProvider().onDeleted(app, new int[]{7});
        assertFalse(SwitchWidgetConfigure.isActive(app, 7));
    }

    /**
     * Wi-Fi on draws slot 1,1 in its chosen blue. A silent ringer draws the sound slot as off.
     * Slot 1,2 was never filled, so it is hidden, not left blank.
     */
    @Test
    public void serviceDrawsEachSlotFromTheLiveStateAndHidesEmptyOnes() {
        int id = widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        SwitchWidgetConfigure.saveSlot(app, id, 1, 1, "SWITCH_WIFI", "SWITCH_COLOR_BLUE");
        SwitchWidgetConfigure.saveSlot(app, id, 2, 2, "SWITCH_SOUND", "SWITCH_COLOR_GREEN");
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        runService();
        assertEquals(R.drawable.switch_wifi_blue, image(id, R.id.soket1_1));
        assertEquals(R.drawable.switch_sound_off, image(id, R.id.soket2_2));
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.soket1_2).getVisibility());
    }

    /**
     * With the screen off, the first run redraws because the clock has been moved 16 minutes. The
     * second run, made at once after Wi-Fi is turned off, must keep the stale blue image. Only
     * after 15 more minutes does a run draw it off. So the last-redraw time outlives each service
     * instance.
     */
    @Test
    public void withTheScreenOffTheServiceRedrawsOnceInFifteenMinutesAcrossItsRuns() {
        int id = widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        SwitchWidgetConfigure.saveSlot(app, id, 1, 1, "SWITCH_WIFI", "SWITCH_COLOR_BLUE");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        wifi.setWifiEnabled(true);
        runService();
        assertEquals(R.drawable.switch_wifi_blue, image(id, R.id.soket1_1));

        // each tick starts a new service, as the last one stopped itself
        wifi.setWifiEnabled(false);
        runService();
        assertEquals(R.drawable.switch_wifi_blue, image(id, R.id.soket1_1));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        runService();
        assertEquals(R.drawable.switch_wifi_off, image(id, R.id.soket1_1));
    }

    /**
     * Creating the widget arms the repeating alarm. With no slot saved the widget is not active,
     * so the service must stop itself and cancel the alarm. `onDisabled` must cancel an alarm
     * re-armed by `StartRepeating`.
     */
    @Test
    public void serviceStopsWithItsAlarmWhenNoActiveWidgetIsLeft() {
        widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        SwitchWidgetService service = Robolectric.buildService(SwitchWidgetService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        SwitchWidgetProvider.StartRepeating(app);
        new SwitchWidgetProvider().onDisabled(app);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    /**
     * Bluetooth starts off, so both Bluetooth slots draw the off image. Clicking either slot must
     * start the Bluetooth controller. Running that controller with the captured intent turns
     * Bluetooth on and stops the controller. The next redraw shows green, and a second tap turns
     * Bluetooth off again.
     */
    @Test
    public void bothBluetoothSlotsAnswerATapThatFlipsBluetoothAndItsIcon() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        int id = widgets.createWidget(SwitchWidgetProvider.class, R.layout.switchwidget);
        SwitchWidgetConfigure.saveSlot(app, id, 1, 4, "SWITCH_BT", "SWITCH_COLOR_GREEN");
        SwitchWidgetConfigure.saveSlot(app, id, 2, 2, "SWITCH_BT", "SWITCH_COLOR_GREEN");
        runService();
        assertEquals(R.drawable.switch_bt_off, image(id, R.id.soket1_4));

        widgets.getViewFor(id).findViewById(R.id.soket2_2).performClick();
        assertNotNull(AppHost.startedService(SwitchWidgetControllerBT.class));
        widgets.getViewFor(id).findViewById(R.id.soket1_4).performClick();
        // This is the intent from the slot 1,4 click, made after slot 2,2 was clicked; it is the
        // one replayed below.
        Intent tap = AppHost.startedService(SwitchWidgetControllerBT.class);
        assertNotNull(tap);

        SwitchWidgetControllerBT controller = Robolectric.buildService(SwitchWidgetControllerBT.class, tap).create().startCommand(0, 1).get();
        assertTrue(bluetooth.isEnabled());
        assertTrue(shadowOf(controller).isStoppedBySelf());
        runService();
        assertEquals(R.drawable.switch_bt_green, image(id, R.id.soket1_4));
        tap(SwitchWidgetControllerBT.class);
        assertFalse(bluetooth.isEnabled());
    }

    /**
     * Airplane mode and location are not flipped directly; their taps open the matching system
     * settings screens. A sound tap toggles the ringer between normal and silent. A sync tap turns
     * master sync off when it is on, and a Wi-Fi tap turns Wi-Fi on when it is off.
     */
    @Test
    public void eachSwitchTapDoesItsJob() {
        tap(SwitchWidgetControllerAir.class);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tap(SwitchWidgetControllerGPS.class);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        tap(SwitchWidgetControllerSound.class);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(SwitchWidgetControllerSound.class);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        ContentResolver.setMasterSyncAutomatically(true);
        tap(SwitchWidgetControllerSync.class);
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        tap(SwitchWidgetControllerWiFi.class);
        assertTrue(wifi.isWifiEnabled());
    }
}
