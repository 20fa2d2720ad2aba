/*
 * Robolectric tests that drive MySavedPlaces and the ViewMyPlace screens it starts. They seed
 * AppPreferences directly, then check views, toasts and stored places. Helpers build the screen
 * and idle the main looper so posted work has run. Another helper turns the next started intent
 * into a live ViewMyPlace, so a save flow can be followed from the list screen to storage and
 * back. Robolectric gives each test a fresh application, so each one starts with empty
 * preferences.
 */
package com.lannevex.gpstracker.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.gpstracker.R;
import com.lannevex.gpstracker.models.Place;
import com.lannevex.gpstracker.prefrences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySavedPlacesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MySavedPlaces> controller;
    private MySavedPlaces screen;

    @Before
    public void runTasksInOrder() {
        // Runs AsyncTask work inline on the calling thread, so its results are in place before any
        // assertion. It is reset after each test so the override does not carry over.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetTasks() {
        ShadowPausedAsyncTask.reset();
    }

    private void start() {
        // setup() takes the screen through create, start and resume.
        controller = Robolectric.buildActivity(MySavedPlaces.class).setup();
        screen = controller.get();
        // Runs messages posted during startup so the views reach their settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ViewMyPlace openStartedScreen() {
        // Takes the started intent off the queue. It is null when nothing was started, which
        // filledSlotFabSaysAlreadyAdded relies on.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewMyPlace.class.getName(), intent.getComponent().getClassName());
        // Builds ViewMyPlace with that same intent, so its slot or view-name extra takes effect.
        return Robolectric.buildActivity(ViewMyPlace.class, intent).setup().get();
    }

    private void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // ViewMyPlace asks the GPS provider first, so setting only that provider is enough for it
        // to find a fix.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private ListView populatedList() {
        ListView list = screen.findViewById(R.id.savePlaces);
        // Makes the ListView create its child rows from the adapter. Without it no rows exist, and
        // getChildAt has nothing to return.
        shadowOf(list).populateItems();
        return list;
    }

    private void saveTwoPlacesAndStart() {
        // The order matters: Park ends up at position 0 and Cafe at position 1.
        AppPreferences.addMySavedPlace(context, new Place("Park", 1, 2));
        AppPreferences.addMySavedPlace(context, new Place("Cafe", 3, 4));
        start();
    }

    @Test
    public void bothScreensOpenEmpty() {
        start();
        assertEquals(View.VISIBLE, visibility(R.id.noRecord));
        assertEquals(View.VISIBLE, visibility(R.id.layAddHome));
        PlaceNotifications reminders = Robolectric.buildActivity(PlaceNotifications.class).setup().get();
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.noRecord).getVisibility());
    }

    @Test
    public void listsSavedPlacesByName() {
        saveTwoPlacesAndStart();
        ListView list = populatedList();
        assertEquals(2, list.getChildCount());
        assertEquals("Park", text(list.getChildAt(0), android.R.id.text1));
        assertEquals("Cafe", text(list.getChildAt(1), android.R.id.text1));
        assertEquals(View.GONE, visibility(R.id.noRecord));
    }

    @Test
    public void emptiedListIsNoLongerShown() {
        saveTwoPlacesAndStart();
        // Removes the list key from the same preferences file. getMySavedPlaces then falls back to
        // "[]", and the resume below must show the empty state.
        context.getSharedPreferences("gps_tracker", Context.MODE_PRIVATE).edit().remove("my_places").apply();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, populatedList().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.noRecord));
    }

    @Test
    public void filledSlotShowsRowAndSkipShowsNextPrompt() {
        AppPreferences.setHomePlace(context, new Place("Home", 1, 2));
        start();
        assertEquals(View.VISIBLE, visibility(R.id.homePlaceLay));
        assertEquals(View.GONE, visibility(R.id.officePlaceLay));
        assertEquals(View.GONE, visibility(R.id.layAddHome));
        assertEquals(View.VISIBLE, visibility(R.id.layAddOffice));
        assertEquals(View.GONE, visibility(R.id.noRecord));

        // Skipping the office prompt hides it and shows the gym prompt next.
        click(screen, R.id.SkipOffice);
        assertEquals(View.GONE, visibility(R.id.layAddOffice));
        assertEquals(View.VISIBLE, visibility(R.id.layAddGym));
    }

    @Test
    public void fabOpensAndClosesTheMenu() {
        start();
        click(screen, R.id.fab);
        assertEquals(View.VISIBLE, visibility(R.id.fab1_layout));
        assertEquals(View.VISIBLE, visibility(R.id.fab4_tv));
        assertEquals(View.VISIBLE, visibility(R.id.overlay));

        click(screen, R.id.fab);
        // Moves the main looper clock on 220 ms so the delayed hiding of the menu has run before
        // the GONE checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(220));
        assertEquals(View.GONE, visibility(R.id.fab1_layout));
        assertEquals(View.GONE, visibility(R.id.overlay));

        click(screen, R.id.fab);
        // With the menu open, the first back press only closes it. The second back press finishes
        // the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.overlay));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void filledSlotFabSaysAlreadyAdded() {
        AppPreferences.setHomePlace(context, new Place("Home", 1, 2));
        start();
        click(screen, R.id.fab3);
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        // A filled slot starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void adIsDueOnEveryNthCountedClick() {
        start();
        click(screen, R.id.fab);
        // Clicks CLICKS_PER_AD - 1 times, which is 4 when the constant is 5. The count stays below
        // 5 only if the fab click was not counted, so the 5th skip is what makes an ad due.
        for (int i = 1; i < AppPreferences.CLICKS_PER_AD; i++) {
            click(screen, R.id.SkipGym);
        }
        assertFalse(AppPreferences.isShowAdd(context));
        click(screen, R.id.SkipGym);
        assertTrue(AppPreferences.isShowAdd(context));
    }

    @Test
    public void addHomeSavesCurrentLocationIntoTheSlot() {
        start();
        // The saved place is named "Home" because ViewMyPlace fills in the slot name and locks the
        // field.
        click(screen, R.id.fab3);
        ViewMyPlace placeScreen = openStartedScreen();
        // The fix is set after the place screen opened, so the save reads the location at click
        // time.
        setFix(31.5, 74.3);
        click(placeScreen, R.id.savePlace);
        Place home = AppPreferences.getHomePlace(context);
        assertEquals("Home", home.name);
        assertEquals(31.5, home.latitude, 0);
        assertEquals(74.3, home.longitude, 0);

        // Resuming makes the list screen read the slot again and show its row.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(R.id.homePlaceLay));
    }

    @Test
    public void saveMyCurrentPlaceNeedsAFixAndAName() {
        start();
        click(screen, R.id.fab4);
        ViewMyPlace placeScreen = openStartedScreen();
        TextView name = placeScreen.findViewById(R.id.placeName);
        name.setText("Library");
        // With no fix yet, the location check fails before the name is looked at.
        click(placeScreen, R.id.savePlace);
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());

        setFix(10, 20);
        // A single space trims to empty, so the name check fails and nothing is stored.
        name.setText(" ");
        click(placeScreen, R.id.savePlace);
        assertEquals("Enter a name for this place", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getMySavedPlaces(context).isEmpty());

        name.setText("Library");
        click(placeScreen, R.id.savePlace);
        assertTrue(placeScreen.isFinishing());
        // Resuming makes the list screen read the saved list again, so the new row appears.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Library", text(populatedList().getChildAt(0), android.R.id.text1));
    }

    @Test
    public void tappingARowShowsThatPlace() {
        saveTwoPlacesAndStart();
        // Taps position 1, Cafe. The started screen is in view mode and shows the name and the
        // location stored as the place to view.
        shadowOf(populatedList()).performItemClick(1);
        ViewMyPlace placeScreen = openStartedScreen();
        assertEquals("Cafe", text(placeScreen.getWindow().getDecorView(), R.id.placeName));
        assertEquals(new Place("Cafe", 3, 4).getLocationText(), text(placeScreen.getWindow().getDecorView(), R.id.placeLocation));
    }
}
