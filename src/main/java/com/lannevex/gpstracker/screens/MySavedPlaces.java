/*
 * Shows the user's saved places read from AppPreferences. It also shows rows and add-prompts for
 * the three special places (Home, Office and Gym) and a floating button that fans out four mini
 * buttons. FetchRecentPlacesTask loads the places; its result rebuilds the list adapter and then
 * calls setSpecialLayVisibility to decide which rows and prompts show. Clicks other than the main
 * button go through onClick, which stores the view and then either shows a loaded interstitial ad
 * or calls handleAfterAd at once. When an ad closes, its listener calls handleAfterAd with the
 * stored view. The animate flag, shared by the main button, the back key and the four mini-button
 * actions, tracks whether the menu is closed.
 */
package com.lannevex.gpstracker.screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevex.gpstracker.R;
import com.lannevex.gpstracker.models.Place;
import com.lannevex.gpstracker.prefrences.AppPreferences;
import com.lannevex.gpstracker.screens.adapters.MyPlacesListViewAdapter;
import com.lannevex.gpstracker.utils.ActivityStackManager;
import com.lannevex.gpstracker.utils.Dialogs;
import com.lannevex.gpstracker.utils.Utils;

import java.util.ArrayList;

public class MySavedPlaces extends AppCompatActivity implements View.OnClickListener {

    ListView mListViewPlaces;
    InterstitialAd mInterstitialAd;
    MySavedPlaces mCurrentActivity;

    private FloatingActionButton fab,fab1,fab2,fab3,fab4;
    private LinearLayout fab1_layout,fab2_layout,fab3_layout,fab4_layout;
    private TextView fab1_tv,fab2_tv,fab3_tv,fab4_tv;
    private ArrayList<Place> mRecentPlaces ;
    private MyPlacesListViewAdapter mRecentPlacesAdapter;
    LinearLayout noRecord;
    /**
     * True while the mini-button menu is closed: the main button then opens it, and back leaves
     * the screen. False while the menu is open.
     */
    private boolean animate = true;
    private ActivityStackManager mStackManager;
    /**
     * Last clicked view, kept so handleAfterAd can dispatch on its id after the ad decision in
     * onClick.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_places);
        initViews();
        noRecord=findViewById(R.id.noRecord);

        // Created before the first fetch because onPostExecute calls clear on it. initViews has
        // also run by now, so the task can use mCurrentActivity and the list view.
        mRecentPlaces = new ArrayList<>();
        initAd();
        // onResume follows onCreate and starts another fetch, so on first start two tasks run.
        // Each result rebuilds the adapter.
        fetchRecentPlaces();
    }
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.insta_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // ad has been closed: load the next one and run the pending click
                requestNewInterstitial();
                handleAfterAd();
            }
        });

        // The first load starts here so an ad may be ready by the first click. Until loading
        // finishes, isLoaded is false and clicks run handleAfterAd directly.
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void handleAfterAd() {
        // view is set by onClick before an ad is shown or this is called, so it holds the click
        // being served. Ids with no case do nothing.
        switch (view.getId()) {

            case R.id.addGym:
                mStackManager.startSpecialPlaceScreen("Gym");
                break;
            // Ids passed here: 1 is Home, 2 is Office, 3 is Gym, as read by
            // skipSpecialLayVisibility.
            case R.id.SkipGym:
                skipSpecialLayVisibility(3);
                break;
            case R.id.addOffice:
                mStackManager.startSpecialPlaceScreen("Office");
                break;
            case R.id.SkipOffice:
                skipSpecialLayVisibility(2);
                break;
            case R.id.addHome:
                mStackManager.startSpecialPlaceScreen("Home");
                break;
            case R.id.SkipHome:
                skipSpecialLayVisibility(1);
                break;

            case R.id.homePlaceLay:
                mStackManager.startSpecialPlaceScreen("Home");
                break;

            case R.id.officePlaceLay:
                mStackManager.startSpecialPlaceScreen("Office");
                break;
            case R.id.gymPlaceLay:
                mStackManager.startSpecialPlaceScreen("Gym");
                break;



            // The Office screen opens only when no Office place is stored; otherwise a notice is
            // shown. Either way the menu is first marked closed and the reverse animation plays.
            case R.id.fab2:
                if (AppPreferences.getOfficePlace(mCurrentActivity)==null) {
                    animate = true;
                    setReverseAnimation();
                    mStackManager.startSpecialPlaceScreen("Office");
                }else{
                    animate = true;
                    setReverseAnimation();
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, view, "Already Added");
                }
                break;

            case R.id.fab3:
                // Same pattern for Home.
                if (AppPreferences.getHomePlace(mCurrentActivity)== null) {
                    animate = true;
                    setReverseAnimation();
                    mStackManager.startSpecialPlaceScreen("Home");
                }else{
                    animate = true;
                    setReverseAnimation();
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, view, "Already Added");
                }

                break;

            // No stored-place check here: this closes the menu and opens ViewMyPlace.
            case R.id.fab4:
                animate = true;
                setReverseAnimation();
                Intent intent = new Intent(mCurrentActivity, ViewMyPlace.class);

                startActivity(intent);
                break;

            // Same pattern for Gym.
            case R.id.fab1:
                if (AppPreferences.getGymPlace(mCurrentActivity)==null){
                    animate = true;
                    setReverseAnimation();
                    mStackManager.startSpecialPlaceScreen("Gym");
                }else{
                    animate = true;
                    setReverseAnimation();
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, view,"Already Added");
                }

                break;

        }
    }


    /**
     * The activity and ActivityStackManager are cached first, because later handlers and the fetch
     * task use them. Here only the main button and the four mini buttons get this activity as
     * click listener.
     */
    private void initViews() {
        mCurrentActivity = MySavedPlaces.this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mListViewPlaces = findViewById(R.id.savePlaces);
        fab=findViewById(R.id.fab);
        fab1=findViewById(R.id.fab1);
        fab2=findViewById(R.id.fab2);
        fab3=findViewById(R.id.fab3);
        fab4=findViewById(R.id.fab4);

        fab1_layout = findViewById(R.id.fab1_layout);
        fab2_layout = findViewById(R.id.fab2_layout);
        fab3_layout = findViewById(R.id.fab3_layout);
        fab4_layout = findViewById(R.id.fab4_layout);

        fab1_tv = findViewById(R.id.fab1_tv);
        fab2_tv = findViewById(R.id.fab2_tv);
        fab3_tv = findViewById(R.id.fab3_tv);
        fab4_tv = findViewById(R.id.fab4_tv);

        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);

    }

    /**
     * Add-prompts form a chain of Home, Office, Gym: only the first unsaved one is shown, and the
     * prompt before it is hidden. Example: with Home saved and Office not, layAddHome goes and
     * layAddOffice shows, while layAddGym is left as it was. With all three saved, only layAddGym
     * is hidden.
     */
    public void setSpecialLayVisibility(){
        if(AppPreferences.getHomePlace(mCurrentActivity)== null){
            findViewById(R.id.layAddHome).setVisibility(View.VISIBLE);
        }else if(AppPreferences.getOfficePlace(mCurrentActivity)==null){
            findViewById(R.id.layAddHome).setVisibility(View.GONE);
            findViewById(R.id.layAddOffice).setVisibility(View.VISIBLE);
        }
        else if(AppPreferences.getGymPlace(mCurrentActivity)==null){
            findViewById(R.id.layAddOffice).setVisibility(View.GONE);
            findViewById(R.id.layAddGym).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.layAddGym).setVisibility(View.GONE);
        }

        // Each saved special place shows its row and hides noRecord. This overrides the empty-list
        // notice that onPostExecute sets just before calling here.
        if(AppPreferences.getHomePlace(mCurrentActivity)!= null){
            noRecord.setVisibility(View.GONE);
            findViewById(R.id.homePlaceLay).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.homePlaceLay).setVisibility(View.GONE);
        }

        if(AppPreferences.getOfficePlace(mCurrentActivity)!= null){
            noRecord.setVisibility(View.GONE);
            findViewById(R.id.officePlaceLay).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.officePlaceLay).setVisibility(View.GONE);
        }

        if(AppPreferences.getGymPlace(mCurrentActivity)!= null){
            noRecord.setVisibility(View.GONE);
            findViewById(R.id.gymPlaceLay).setVisibility(View.VISIBLE);

        }else{
            findViewById(R.id.gymPlaceLay).setVisibility(View.GONE);
        }

    }

    /**
     * Hides the skipped prompt and shows the next unsaved prompt in the Home, Office, Gym chain.
     * Example: skipping Home with Office saved and Gym unsaved shows layAddGym. Skipping Gym only
     * hides its prompt, and ids other than 1 to 3 change nothing.
     */
    public void skipSpecialLayVisibility(int id){
        if(id==1) {
            findViewById(R.id.layAddHome).setVisibility(View.GONE);
            if (AppPreferences.getOfficePlace(mCurrentActivity) == null) {
                findViewById(R.id.layAddOffice).setVisibility(View.VISIBLE);
            } else if (AppPreferences.getGymPlace(mCurrentActivity) == null) {
                findViewById(R.id.layAddGym).setVisibility(View.VISIBLE);
            }
        }
        if(id==2){
            findViewById(R.id.layAddOffice).setVisibility(View.GONE);
            if (AppPreferences.getGymPlace(mCurrentActivity) == null) {
                findViewById(R.id.layAddGym).setVisibility(View.VISIBLE);
            }
        }
        if(id==3){
            findViewById(R.id.layAddGym).setVisibility(View.GONE);
        }
    }

    public void fetchRecentPlaces() {
        new FetchRecentPlacesTask().execute();
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        // The main button only toggles the menu; it neither counts a click nor shows an ad.
        if(view.getId()==R.id.fab) {
            if (animate) {
                animate = false;
                setForwardAnimation();
            } else {
                animate = true;
                setReverseAnimation();
            }
        }
        else if(mInterstitialAd.isLoaded() && AppPreferences.isShowAdd(this)) {
            AppPreferences.IncrementClick(this);
            mInterstitialAd.show();
        }
        else{
            // No ad: count the click and run the action now.
            AppPreferences.IncrementClick(this);
            handleAfterAd();
        }
    }

    /**
     * A new adapter and item listener are set on every fetch result, replacing the previous ones.
     */
    private void setAdapter() {
        mRecentPlacesAdapter = new MyPlacesListViewAdapter(mCurrentActivity, mRecentPlaces);
        mListViewPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Place selectedPlace = (Place) mRecentPlacesAdapter.getItem(position);
                // The chosen place is stored in preferences first, and the name passed to the view
                // screen is read back from there.
                AppPreferences.savePlaceToView(mCurrentActivity, selectedPlace);

                mStackManager.startViewPlaceScreen(AppPreferences.getPlaceToView(mCurrentActivity).name);
            }
        });
        mListViewPlaces.setAdapter(mRecentPlacesAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front. The visibility call runs before the
        // fetch result arrives, and onPostExecute calls it again afterwards.
        new FetchRecentPlacesTask().execute();
        setSpecialLayVisibility();

    }

    @Override
    public void onBackPressed() {
        // Back while the menu is open only closes it; a later back, with animate true, leaves the
        // screen.
        if(animate) {
            animate=false;
            super.onBackPressed();
        }
        else{
            animate=true;
            setReverseAnimation();
        }
    }
    /**
     * Each row slides up by its own offset (260, 200, 140 and 80 dp), which spaces the rows 60 dp
     * apart. setDuration after translationY still applies, because a ViewPropertyAnimator starts
     * on the next frame. The main button turns to 45 degrees.
     */
    private void setForwardAnimation(){
        fab1_tv.setVisibility(View.VISIBLE);
        fab2_tv.setVisibility(View.VISIBLE);
        fab3_tv.setVisibility(View.VISIBLE);
        fab4_tv.setVisibility(View.VISIBLE);
        fab1_layout.setVisibility(View.VISIBLE);
        fab2_layout.setVisibility(View.VISIBLE);
        fab3_layout.setVisibility(View.VISIBLE);
        fab4_layout.setVisibility(View.VISIBLE);
        fab1_layout.animate().withLayer().translationY(Utils.dpToPx(this, -260)).withLayer().setDuration(200);
        fab2_layout.animate().withLayer().translationY(Utils.dpToPx(this, -200)).withLayer().setDuration(200);
        fab3_layout.animate().withLayer().translationY(Utils.dpToPx(this, -140)).withLayer().setDuration(200);
        fab4_layout.animate().withLayer().translationY(Utils.dpToPx(this, -80)).withLayer().setDuration(200);

        fab.animate().withLayer().rotation(45.0F);
        fab1.animate().withLayer().setDuration(180).rotation(360F);
        fab2.animate().withLayer().setDuration(200).rotation(360F);
        fab3.animate().withLayer().setDuration(220).rotation(360F);
        fab4.animate().withLayer().setDuration(250).rotation(360F);

        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }

    /**
     * Rows slide back to 0 over 180 to 250 ms, and setVisibilityGone hides them after 220 ms.
     * rotation sets an absolute angle, so the mini buttons go from 360 to -360 degrees, which is
     * two full turns.
     */
    private void setReverseAnimation(){
        fab1_tv.setVisibility(View.GONE);
        fab2_tv.setVisibility(View.GONE);
        fab3_tv.setVisibility(View.GONE);
        fab4_tv.setVisibility(View.GONE);

        setVisibilityGone();
        fab1_layout.animate().translationY(0).withLayer().setDuration(180);
        fab2_layout.animate().translationY(0).withLayer().setDuration(200);
        fab3_layout.animate().translationY(0).withLayer().setDuration(220);
        fab4_layout.animate().translationY(0).withLayer().setDuration(250);

        fab.animate().withLayer().rotation(0F);
        fab1.animate().setDuration(180).rotation(-360F);
        fab2.animate().setDuration(200).rotation(-360F);
        fab3.animate().setDuration(220).rotation(-360F);
        fab4.animate().setDuration(250).rotation(-360F);
        findViewById(R.id.overlay).setVisibility(View.GONE);
    }
    private void setVisibilityGone(){

        // A Handler made without a Looper binds to the calling thread's looper, here the main
        // thread, so the runnable may change views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab1_layout.setVisibility(View.GONE);
                fab2_layout.setVisibility(View.GONE);
                fab3_layout.setVisibility(View.GONE);
                fab4_layout.setVisibility(View.GONE);

            }
        }, 220);

    }

    /**
     * doInBackground reads the places off the main thread. onPostExecute runs on the main thread
     * and updates the views.
     */
    private class FetchRecentPlacesTask extends AsyncTask<Void, Void, ArrayList<Place>> {

        @Override
        protected ArrayList<Place> doInBackground(Void... voids) {
            return AppPreferences.getMySavedPlaces(mCurrentActivity);
        }

        @Override
        protected void onPostExecute(ArrayList<Place> places) {
            super.onPostExecute(places);
            // Any result replaces the list and adapter, so an emptied list shows no old rows. A null
            // or empty result also shows noRecord.
            if(places != null) {
                mRecentPlaces.clear();
                mRecentPlaces = new ArrayList<>();
                mRecentPlaces.addAll(places);
                setAdapter();
            }
            if(places == null || places.size() == 0)
                noRecord.setVisibility(View.VISIBLE);
            else
                noRecord.setVisibility(View.GONE);
            // Called last so that special-place rows can hide the noRecord notice set just above.
            setSpecialLayVisibility();

        }

    }

}
