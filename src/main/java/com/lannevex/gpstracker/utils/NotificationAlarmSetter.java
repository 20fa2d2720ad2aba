package com.lannevex.gpstracker.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationAlarmSetter {

    /**
     * Sets the daily alarm of a place, first at the next hour:min. The tag ("HOME", "WORK" or
     * "GYM") is the broadcast's action, so each tag has one alarm and setting it again replaces it.
     */
    public static void setPlaceNotification(Context context, int hour, int min, String tag) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, min);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (!time.after(Calendar.getInstance())) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(tag, null, context, PlaceReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
