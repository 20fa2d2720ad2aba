/*
 * Keeps the app's state in one private SharedPreferences file. Place values are stored as Gson
 * JSON strings: the saved list under one key, and each single place under its own key. Click
 * counts, reminder times and switches are stored as plain ints and booleans. Every getter reads
 * the file again on each call and every setter writes through apply(), so nothing is cached in
 * this class. Saved places grow by reading the whole JSON array, appending to it and writing it
 * back.
 */
package com.lannevex.gpstracker.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lannevex.gpstracker.models.Place;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's stored state in its SharedPreferences: saved places (as JSON), the Home, Office and Gym
 * slots, the place to view, the click count for ads and the reminder times and switches.
 */
public class AppPreferences {

    /** An interstitial ad is due on every CLICKS_PER_AD-th counted click. */
    public static final int CLICKS_PER_AD = 5;
    /** The reminder time of a place while none is stored: 9:00. */
    private static final int DEFAULT_HOUR = 9;
    private static final int DEFAULT_MIN = 0;

    /**
     * The tests open this same file name directly to clear a key. Renaming it leaves values stored
     * under the old name unread.
     */
    private static final String PREFS_NAME = "gps_tracker";
    /**
     * Shared by all reads and writes. Gson maps Place's public fields name, latitude and longitude
     * to JSON keys of the same names, so renaming those fields stops earlier stored JSON from
     * filling them.
     */
    private static final Gson GSON = new Gson();

    /**
     * Fetched on every call rather than held in a field, so any Context the caller has will do.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved places in the order they were saved. */
    public static ArrayList<Place> getMySavedPlaces(Context context) {
        // With no stored list, the default "[]" parses to an empty array, so a fresh install gets
        // an empty list.
        Place[] places = GSON.fromJson(prefs(context).getString("my_places", "[]"), Place[].class);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
        // addMySavedPlace calls add on the result.
        return new ArrayList<>(Arrays.asList(places));
    }

    /**
     * Nothing checks for duplicates, so saving the same name twice keeps both entries in the order
     * they were added.
     */
    public static void addMySavedPlace(Context context, Place place) {
        ArrayList<Place> places = getMySavedPlaces(context);
        places.add(place);
        setJson(context, "my_places", places);
    }

    /**
     * Returns null for a key that was never written, which ViewMyPlace.getSlotPlace treats as an
     * empty slot.
     */
    private static Place getPlace(Context context, String key) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : GSON.fromJson(json, Place.class);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk later, so a getter called
     * right afterwards already sees the value.
     */
    private static void setJson(Context context, String key, Object value) {
        prefs(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    public static Place getHomePlace(Context context) {
        return getPlace(context, "home_place");
    }

    public static void setHomePlace(Context context, Place place) {
        setJson(context, "home_place", place);
    }

    public static Place getOfficePlace(Context context) {
        return getPlace(context, "office_place");
    }

    public static void setOfficePlace(Context context, Place place) {
        setJson(context, "office_place", place);
    }

    public static Place getGymPlace(Context context) {
        return getPlace(context, "gym_place");
    }

    public static void setGymPlace(Context context, Place place) {
        setJson(context, "gym_place", place);
    }

    public static Place getPlaceToView(Context context) {
        return getPlace(context, "place_to_view");
    }

    public static void savePlaceToView(Context context, Place place) {
        setJson(context, "place_to_view", place);
    }

    /**
     * Adds one to "clicks" and never resets it, so the count keeps growing. For example, after 5
     * calls it is 5 and isShowAdd is true. After the 6th call it is false again until the count
     * reaches 10.
     */
    public static void IncrementClick(Context context) {
        setInt(context, "clicks", prefs(context).getInt("clicks", 0) + 1);
    }

    /** True once the stored click count reaches a multiple of CLICKS_PER_AD. */
    public static boolean isShowAdd(Context context) {
        int clicks = prefs(context).getInt("clicks", 0);
        // The clicks > 0 guard is needed because 0 % 5 is 0. Worked values: 0 gives false, 5 gives
        // true, 7 gives false, 10 gives true.
        return clicks > 0 && clicks % CLICKS_PER_AD == 0;
    }

    private static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getHomeHour(Context context) {
        // Hours and minutes are stored as the caller gives them; nothing here checks their range.
        return prefs(context).getInt("home_hour", DEFAULT_HOUR);
    }

    public static void setHomeHour(Context context, int hour) {
        setInt(context, "home_hour", hour);
    }

    public static int getHomeMin(Context context) {
        return prefs(context).getInt("home_min", DEFAULT_MIN);
    }

    public static void setHomeMin(Context context, int min) {
        setInt(context, "home_min", min);
    }

    public static int getOfficeHour(Context context) {
        return prefs(context).getInt("office_hour", DEFAULT_HOUR);
    }

    public static void setOfficeHour(Context context, int hour) {
        setInt(context, "office_hour", hour);
    }

    public static int getOfficeMin(Context context) {
        return prefs(context).getInt("office_min", DEFAULT_MIN);
    }

    public static void setOfficeMin(Context context, int min) {
        setInt(context, "office_min", min);
    }

    public static int getGymHour(Context context) {
        return prefs(context).getInt("gym_hour", DEFAULT_HOUR);
    }

    public static void setGymHour(Context context, int hour) {
        setInt(context, "gym_hour", hour);
    }

    public static int getGymMin(Context context) {
        return prefs(context).getInt("gym_min", DEFAULT_MIN);
    }

    public static void setGymMin(Context context, int min) {
        setInt(context, "gym_min", min);
    }

    /** Reminders are off until their switch is turned on. */
    public static boolean getHomeNotiStatus(Context context) {
        return prefs(context).getBoolean("home_noti", false);
    }

    public static void setHomeNotiStatus(Context context, boolean on) {
        setBoolean(context, "home_noti", on);
    }

    public static boolean getWorkNotiStatus(Context context) {
        // The Office slot's switch is stored under "work_noti". PlaceReminderReceiver reads it
        // when the "WORK" tag fires.
        return prefs(context).getBoolean("work_noti", false);
    }

    public static void setWorkNotiStatus(Context context, boolean on) {
        setBoolean(context, "work_noti", on);
    }

    public static boolean getGymNotiStatus(Context context) {
        return prefs(context).getBoolean("gym_noti", false);
    }

    public static void setGymNotiStatus(Context context, boolean on) {
        setBoolean(context, "gym_noti", on);
    }
}
