/*
 * Turns a reminder broadcast into a notification. It maps the intent's action to a place label and
 * that place's stored switch. It posts on the "reminders" channel only when the switch is on.
 */
package com.lannevex.gpstracker.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lannevex.gpstracker.prefrences.AppPreferences;

/**
 * Receives the alarms of NotificationAlarmSetter and posts the place's reminder while its switch
 * is on.
 */
public class PlaceReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is the tag that NotificationAlarmSetter put into the alarm's intent.
        String tag = intent.getAction();
        String place;
        boolean on;
        if ("HOME".equals(tag)) {
            place = "Home";
            on = AppPreferences.getHomeNotiStatus(context);
        } else if ("WORK".equals(tag)) {
            place = "Office";
            on = AppPreferences.getWorkNotiStatus(context);
        } else if ("GYM".equals(tag)) {
            place = "Gym";
            on = AppPreferences.getGymNotiStatus(context);
        } else {
            // An unknown or null action ends here without posting.
            return;
        }
        // The switch is read each time the alarm fires, so while it is off the day's reminder is
        // skipped.
        if (!on) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the tag, so a new reminder for a place replaces that place's earlier
        // one instead of stacking. Auto-cancel removes it when tapped.
        manager.notify(tag.hashCode(), new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(place + " reminder")
                .setContentText("Time for " + place)
                .setAutoCancel(true)
                .build());
    }
}
