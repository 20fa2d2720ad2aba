/*
 * Robolectric tests of PlaceNotifications and the reminder chain. They seed slots in
 * AppPreferences, check which rows show, and pick a time so it is stored and scheduled. They
 * toggle switches, then fire the scheduled PendingIntent to check whether PlaceReminderReceiver
 * posts a notification. Alarms are inspected through the shadow of the application's AlarmManager.
 */
package com.lannevex.gpstracker.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannevex.gpstracker.R;
import com.lannevex.gpstracker.models.Place;
import com.lannevex.gpstracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlaceNotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private PlaceNotifications start() {
        return Robolectric.buildActivity(PlaceNotifications.class).setup().get();
    }

    private String alarmTag() {
        // Reads the action of the next alarm's broadcast intent, which is the tag
        // NotificationAlarmSetter set.
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction();
    }

    @Test
    public void showsFilledSlotsWithTheirTimes() {
        AppPreferences.setHomePlace(context, new Place("Home", 1, 2));
        AppPreferences.setGymPlace(context, new Place("Gym", 3, 4));
        AppPreferences.setHomeHour(context, 18);
        AppPreferences.setHomeMin(context, 30);
        PlaceNotifications screen = start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.homeLay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.GymLay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.OfficeLay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noRecord).getVisibility());

        // The expected text uses the device's own time format, so 18:30 may read as "6:30 PM" when
        // the 12-hour format is set.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 18);
        time.set(Calendar.MINUTE, 30);
        assertEquals(android.text.format.DateFormat.getTimeFormat(context).format(time.getTime()),
                ((TextView) screen.findViewById(R.id.timeTvHome)).getText().toString());
    }

    @Test
    public void pickedTimeIsStoredAndScheduled() {
        AppPreferences.setHomePlace(context, new Place("Home", 1, 2));
        PlaceNotifications screen = start();
        screen.findViewById(R.id.timeTvHome).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and then pressing the positive button acts like the user confirming
        // 7:15.
        picker.updateTime(7, 15);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);

        assertEquals(7, AppPreferences.getHomeHour(context));
        assertEquals(15, AppPreferences.getHomeMin(context));
        assertEquals("HOME", alarmTag());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, trigger.get(Calendar.MINUTE));
        // The trigger always lies ahead, because NotificationAlarmSetter moves to the next day
        // once 7:15 has passed today.
        assertTrue(trigger.after(Calendar.getInstance()));
    }

    @Test
    public void officeSwitchTurnsTheWorkReminderOnAndOff() {
        AppPreferences.setOfficePlace(context, new Place("Office", 1, 2));
        PlaceNotifications screen = start();
        // The first click turns the office reminder on, stores that, and schedules the "WORK"
        // alarm. The gym switch is left untouched.
        screen.findViewById(R.id.reminderSwitchBtnWork).performClick();
        assertTrue(AppPreferences.getWorkNotiStatus(context));
        assertFalse(AppPreferences.getGymNotiStatus(context));
        assertEquals("WORK", alarmTag());

        screen.findViewById(R.id.reminderSwitchBtnWork).performClick();
        assertFalse(AppPreferences.getWorkNotiStatus(context));
    }

    @Test
    public void firedAlarmPostsAReminderOnlyWhileItIsOn() throws Exception {
        AppPreferences.setHomePlace(context, new Place("Home", 1, 2));
        PlaceNotifications screen = start();
        screen.findViewById(R.id.reminderSwitchBtnHome).performClick();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // send() delivers the broadcast, and idling lets the receiver run before the count is
        // checked.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Home reminder", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        notifications.cancelAll();
        // The second click turns the switch off. An alarm is still there to fire, but the receiver
        // finds the switch off and posts nothing.
        screen.findViewById(R.id.reminderSwitchBtnHome).performClick();
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
