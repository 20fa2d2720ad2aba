/*
 * Lets the user pick a daily reminder time for each saved special place (Home, Office and Gym) and
 * switch each reminder on or off. Tapping a time label goes through an optional interstitial ad
 * and then handleAfterAd, which stores the place in PlaceName and opens that place's
 * TimePickerDialog. The shared timePickerListener passes the picked time to
 * setNotificationForPlace, which schedules the alarm through NotificationAlarmSetter and saves the
 * time; the listener then refreshes the labels. Each switch stores its on or off status, and
 * turning a switch on schedules the alarm at that place's stored time.
 */
package com.lannevex.gpstracker.screens;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevex.gpstracker.R;
import com.lannevex.gpstracker.prefrences.AppPreferences;
import com.lannevex.gpstracker.utils.InitAdview;
import com.lannevex.gpstracker.utils.NotificationAlarmSetter;

import java.util.Calendar;

public class PlaceNotifications extends AppCompatActivity {
    /**
     * Dialog ids for showDialog and onCreateDialog; only their being distinct matters.
     */
    static final int OFFICE_TIME_DIALOG_ID = 997;
    static final int GYM_TIME_DIALOG_ID = 998;
    static final int HOME_TIME_DIALOG_ID = 999;
    SwitchCompat btnHome,btnGym,btnWork;
    private View view;
    /**
     * Set by handleAfterAd before the dialog opens. The shared picker listener reads it to decide
     * which place to save. While it is empty, a picked time is dropped.
     */
    private String PlaceName="";
    TextView timeTvHome,timeTvGym,timeTvWork;
    /**
     * One listener serves all three dialogs, so the place comes from PlaceName and not from the
     * dialog.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            setNotificationForPlace(selectedHour,selectedMinute);
            setSpecialLayVisibility();

        }
    };
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_notifications);
        initViews();
        initAd();

    }

    private void initViews() {

        timeTvHome = findViewById(R.id.timeTvHome);
        timeTvGym = findViewById(R.id.timeTvGym);
        timeTvWork = findViewById(R.id.timeTvWork);
        btnHome=findViewById(R.id.reminderSwitchBtnHome);
        btnGym=findViewById(R.id.reminderSwitchBtnGym);
        btnWork=findViewById(R.id.reminderSwitchBtnWork);
        setSpecialLayVisibility();

        btnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                // Turning on stores the status and schedules at the Home time already in
                // preferences. Turning off only stores the off status.
                if(isChecked==true){
                    AppPreferences.setHomeNotiStatus(getApplicationContext(),true);
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(),AppPreferences.getHomeHour(getApplicationContext()),AppPreferences.getHomeMin(getApplicationContext()), "HOME");
                }
                else{
                    AppPreferences.setHomeNotiStatus(getApplicationContext(),false);
                }
            }
        });
        btnGym.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                if(isChecked==true){
                    AppPreferences.setGymNotiStatus(getApplicationContext(),true);
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(),AppPreferences.getGymHour(getApplicationContext()),AppPreferences.getGymMin(getApplicationContext()), "GYM");
                }
                else{
                    AppPreferences.setGymNotiStatus(getApplicationContext(),false);
                }
            }
        });
        btnWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                // The work switch uses the Office time and the WORK tag, the same tag
                // setNotificationForPlace uses for Office.
                if(isChecked==true){
                    AppPreferences.setWorkNotiStatus(getApplicationContext(),true);
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(),AppPreferences.getOfficeHour(getApplicationContext()),AppPreferences.getOfficeMin(getApplicationContext()), "WORK");
                }
                else{
                    AppPreferences.setWorkNotiStatus(getApplicationContext(),false);
                }
            }
        });

    }

    /**
     * Only makes rows visible and never hides them, and any saved place hides noRecord. Also runs
     * after each time pick, so the label shows the new time.
     */
    public void setSpecialLayVisibility(){
        if(AppPreferences.getHomePlace(this)!= null){
            findViewById(R.id.homeLay).setVisibility(View.VISIBLE);
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            showSetTime(AppPreferences.getHomeHour(this),AppPreferences.getHomeMin(this),timeTvHome);

        }
        if(AppPreferences.getOfficePlace(this)!= null){
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.OfficeLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getOfficeHour(this),AppPreferences.getOfficeMin(this),timeTvWork);
        }
        if(AppPreferences.getGymPlace(this)!= null){
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.GymLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getGymHour(this),AppPreferences.getGymMin(this),timeTvGym);
        }

    }

    private void initAd() {
        new InitAdview(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.insta_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // ad has been closed: load the next one and run the pending click
                requestNewInterstitial();
                handleAfterAd();
            }
        });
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
        // view holds the last tapped time label, set by a tap method before an ad shows or this
        // runs. Other ids do nothing.
        switch (view.getId()){

            case R.id.timeTvHome:

                PlaceName="Home";
                showDialog(HOME_TIME_DIALOG_ID);
                break;
            case R.id.timeTvWork:

                PlaceName="Office";
                showDialog(OFFICE_TIME_DIALOG_ID);
                break;
            case R.id.timeTvGym:

                PlaceName="Gym";
                showDialog(GYM_TIME_DIALOG_ID);
                break;
        }
    }

    public void timeTvGym(View v) {
        this.view = v;
        // Shows an ad only when one is loaded and preferences allow it; the dialog then opens from
        // onAdClosed. The tap is counted after either path.
        if(mInterstitialAd.isLoaded() && AppPreferences.isShowAdd(this)) {
            mInterstitialAd.show();
        }else {
            handleAfterAd();
        }
        AppPreferences.IncrementClick(this);
    }

    public void timeTvOffice(View v){
        // handleAfterAd picks the Office case from this view's id, timeTvWork.
        this.view = v;
        if(mInterstitialAd.isLoaded() && AppPreferences.isShowAdd(this)) {
            mInterstitialAd.show();
        }else {
            handleAfterAd();
        }
        AppPreferences.IncrementClick(this);
    }
    public void timeTvHome(View v){
        this.view = v;
        if(mInterstitialAd.isLoaded() && AppPreferences.isShowAdd(this)) {
            mInterstitialAd.show();
        }else {
            handleAfterAd();
        }
        AppPreferences.IncrementClick(this);
    }

    /**
     * showDialog calls this only the first time an id is shown and reuses that dialog afterwards,
     * so the start time is the stored time as of first opening. false requests a 12-hour picker,
     * and unknown ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case HOME_TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        timePickerListener, AppPreferences.getHomeHour(this), AppPreferences.getHomeMin(this),false);
            case OFFICE_TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        timePickerListener, AppPreferences.getOfficeHour(this), AppPreferences.getOfficeMin(this),false);
            case GYM_TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        timePickerListener, AppPreferences.getGymHour(this), AppPreferences.getGymMin(this),false);


        }
        return null;
    }


    /**
     * Schedules before saving. Home is scheduled under HOME, Office under WORK and Gym under GYM.
     */
    private void setNotificationForPlace(int hour,int min) {

        if(PlaceName.equals("Home")){
            NotificationAlarmSetter.setPlaceNotification(this, hour, min, "HOME");
            AppPreferences.setHomeHour(this,hour);
            AppPreferences.setHomeMin(this,min);
        }else if(PlaceName.equals("Office")){
            NotificationAlarmSetter.setPlaceNotification(this, hour, min, "WORK");
            AppPreferences.setOfficeHour(this,hour);
            AppPreferences.setOfficeMin(this,min);

        }else if (PlaceName.equals("Gym")){
            NotificationAlarmSetter.setPlaceNotification(this, hour, min, "GYM");
            AppPreferences.setGymHour(this,hour);
            AppPreferences.setGymMin(this,min);
        }

    }

    /**
     * Formats today's date at hr:min:00 with the device's time format. Example: hr 18 and min 5
     * show 18:05 in 24-hour mode, or 6:05 PM in 12-hour mode.
     */
    private void showSetTime(int hr, int min, TextView timeTv){

        Calendar alarmStartTime = Calendar.getInstance();

        alarmStartTime.set(Calendar.HOUR_OF_DAY, hr);
        alarmStartTime.set(Calendar.MINUTE, min);
        alarmStartTime.set(Calendar.SECOND, 0);

        java.text.DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(this);
        timeTv.setText(dateFormat.format(alarmStartTime.getTime()));

    }

}
