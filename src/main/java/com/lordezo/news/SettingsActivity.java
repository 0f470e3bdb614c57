/*
 * Shows the settings screen: notification, sound and vibration switches backed by boolean
 * preferences read and written through Actions, plus labels for rating the app and opening the
 * about screen. onCreate runs setUI, then init to find the views and apply a bundled font, then
 * preaperControll. preaperControll loads the stored flags into the switches before any change
 * listener is attached. The sound and vibration listeners just persist the new state. The
 * notification listener also registers or unregisters with GCM through ServerUtilities, but only
 * when the stored state actually changes.
 */
package com.lordezo.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordezo.news.notification.ServerUtilities;
import com.lordezo.news.tools.Actions;

public class SettingsActivity extends AppCompatActivity {

    ProgressBar pb;
    ActionBar ab;
    Actions action;
    Toolbar actionBar;

    SwitchCompat switchNotify;
    SwitchCompat switchSound;
    SwitchCompat switchVibration;
    /**
     * These mirror the switch states; each change listener updates its field and the stored flag
     * together.
     */
    boolean notifyStatus;
    boolean soundStatus;
    boolean vibrationStatus;

    TextView lblTxtNotify;
    TextView lblTxtRate;
    TextView lblRate;
    TextView lblContact;
    TextView lblVersion;
    TextView lblTxtSignInOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        action = new Actions(getBaseContext());
        setUI();
        init();
        preaperControll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Settings itself is hidden here along with search, share and favorite, since this is the
        // settings screen.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_social_share).setVisible(false);
        menu.findItem(R.id.action_favorite).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void setUI(){
        actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Settings");
    }

    public void init(){
        // Loaded once and applied to each label and switch below, so their text renders in the
        // bundled font.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SolaimanLipi.ttf");

        lblTxtNotify = (TextView)this.findViewById(R.id.lbl_txt_notify);
        lblTxtNotify.setTypeface(tf);

        switchNotify = (SwitchCompat) this.findViewById(R.id.switch_notifi);
        switchNotify.setTypeface(tf);

        switchSound = (SwitchCompat) this.findViewById(R.id.switch_sound);
        switchSound.setTypeface(tf);

        switchVibration = (SwitchCompat) this.findViewById(R.id.switch_vibration);
        switchVibration.setTypeface(tf);

        lblTxtRate = (TextView)this.findViewById(R.id.lbl_txt_rate);
        lblTxtRate.setTypeface(tf);

        lblRate = (TextView)this.findViewById(R.id.lbl_rate);
        lblRate.setTypeface(tf);
        lblRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A market: URI opened with ACTION_VIEW goes to whichever installed app handles
                // that scheme, to show this package's store page.
                String myUrl = "market://details?id=com.lordezo.news";
                SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
            }
        });

        lblContact = (TextView)this.findViewById(R.id.lbl_contact);
        lblContact.setTypeface(tf);
        lblContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(i);
                // Finishing here means backing out of the about screen skips this settings screen.
                finish();
            }
        });

        lblVersion = (TextView)this.findViewById(R.id.lbl_version);
        lblVersion.setTypeface(tf);
    }

    /**
     * Order matters: setChecked runs before the listeners are attached, so restoring stored values
     * does not trigger the GCM registration logic or the listener-driven saves.
     */
    public void preaperControll(){
        notifyStatus = action.getBooleanData("notifySwitch");
        soundStatus = action.getBooleanData("soundSwitch");
        vibrationStatus = action.getBooleanData("viberSwitch");

        switchNotify.setChecked(notifyStatus);
        switchSound.setChecked(soundStatus);
        switchVibration.setChecked(vibrationStatus);

        // Writing back the values just read stores each key explicitly, so later reads in the
        // listeners see the same value the switch shows.
        action.saveBooleanData("notifySwitch", notifyStatus);
        action.saveBooleanData("soundSwitch", soundStatus);
        action.saveBooleanData("viberSwitch", vibrationStatus);

        notificationSwitchAction();
        soundSwitchAction();
        vibrationSwitchAction();
    }

    public void notificationSwitchAction(){
        switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // sts is the stored state, compared with isChecked so that work happens only on a
                // real change; gcmSts decides whether a GCM call is needed.
                boolean sts = action.getBooleanData("notifySwitch");
                boolean gcmSts = action.getBooleanData("GCM");
                // Example: notifySwitch and GCM both stored false, and the user turns the switch
                // on. sts is false, so true is saved, activeGCM runs with the stored userEmail,
                // and the started toast shows. Had notifySwitch already been true, only
                // notifyStatus would change.
                if(isChecked){
                    notifyStatus = true;
                    if(!sts){
                        action.saveBooleanData("notifySwitch", notifyStatus);
                        if(!gcmSts){
                            ServerUtilities.activeGCM(SettingsActivity.this.getApplicationContext(), action.getStringData("userEmail"));
                        }
                        Toast.makeText(getBaseContext(), "Notification Service Started",
                                Toast.LENGTH_SHORT).show();
                    }
                }else{
                    notifyStatus = false;
                    if(sts){
                        action.saveBooleanData("notifySwitch", notifyStatus);
                        // deactiveGCM runs only when the GCM flag reads true, mirroring the check
                        // made before activeGCM.
                        if(gcmSts){
                            ServerUtilities.deactiveGCM(SettingsActivity.this.getApplicationContext(), action.getStringData("userEmail"));
                        }
                        Toast.makeText(getBaseContext(), "Notification Service Stopped",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        switchNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void soundSwitchAction(){
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // There is no comparison with the stored value here; every toggle simply
                // overwrites the soundSwitch key.
                if(isChecked){
                    soundStatus = true;
                    action.saveBooleanData("soundSwitch", soundStatus);
                }else{
                    soundStatus = false;
                    action.saveBooleanData("soundSwitch", soundStatus);
                }
            }
        });

        switchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void vibrationSwitchAction(){
        switchVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as sound: every toggle overwrites the viberSwitch key, with no GCM
                // or toast side effects.
                if(isChecked){
                    vibrationStatus = true;
                    action.saveBooleanData("viberSwitch", vibrationStatus);
                }else{
                    vibrationStatus = false;
                    action.saveBooleanData("viberSwitch", vibrationStatus);
                }
            }
        });

        switchVibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
