/*
 * Main settings screen. It restores the lock, sound, vibrate, theme and sound-count preferences
 * into its views, then forwards each UI event to a MainEventListener that writes them back. As a
 * DialogListener it gives the presenter and dialogs a context, the overlay-permission flow and the
 * sound-count update. Enabling the lock on Android M or later without overlay permission shows a
 * confirmation dialog; onConfirm opens the overlay settings, and onActivityResult starts FLService
 * once permission is granted. A Handler drives ad loading: 30 seconds after initData both ads
 * load, and each close of the interstitial schedules a reload one minute later.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rallerel.addison.fingerprintlockscreen.FLApplication;
import com.rallerel.addison.fingerprintlockscreen.R;
import com.rallerel.addison.fingerprintlockscreen.base.BaseActivity;
import com.rallerel.addison.fingerprintlockscreen.modules.main.presenter.MainEventListener;
import com.rallerel.addison.fingerprintlockscreen.modules.main.presenter.MainPresenter;
import com.rallerel.addison.fingerprintlockscreen.services.FLService;
import com.rallerel.addison.fingerprintlockscreen.util.AppUtils;
import com.rallerel.addison.fingerprintlockscreen.util.SnackbarHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FLAppViewActivity extends BaseActivity<MainEventListener> implements DialogListener {

    private Toolbar toolbar;
    private FloatingActionButton fab;

    private RadioGroup themeRadioGroup;

    private CheckBox lockScreenCheckBox;
    private CheckBox vibrateCheckBox;
    private CheckBox soundCheckBox;
    private LinearLayout shareLayout;
    private LinearLayout rateLayout;
    private LinearLayout unlockSoundLayout;
    private TextView unlockSoundCountText;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Shared by both runnables and cleared in onDestroy, so no pending ad work outlives the
     * activity.
     */
    private Handler handler = new Handler();
    // reloads the banner if it is not shown, and the interstitial
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // bannerAd is null after onDestroy, so a late run skips the banner.
            if (bannerAd != null && !bannerAd.isShown()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
            }

            if (interstitialAd != null) {
                // The interstitial keeps the listener set below, so this reload ends in onAdLoaded
                // showing it again, and its close posts this runnable once more: load, show,
                // close, wait 60 s, repeat.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    };
    // loads the ads once a network connection is available
    private Runnable interstitialRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked once, when the runnable fires 30 s after initData; with no network at that
            // moment neither ad loads and nothing posts this runnable again.
            if (AppUtils.isNetworkAvailable()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);

                interstitialAd = new InterstitialAd(FLAppViewActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_add_unit_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdLoaded() {
                        // Shows the interstitial as soon as it loads, both on the first load and
                        // on each reload from bannerRunnable.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                        handler.postDelayed(bannerRunnable, 60000);
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }
                });
            }
        }
    };

    @Override
    public void onConfirm() {
        // Request code 1234 is matched in onActivityResult, which checks the overlay permission
        // when the settings screen returns.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1234);
    }

    @Override
    public void onSoundCountSet(int count) {
        // The text shows the chosen count as is, so 3 becomes "3"; the snackbar formats the same
        // count into the beep_sound_count_string message.
        unlockSoundCountText.setText(String.valueOf(count));

        SnackbarHelper.showSnackbar(findViewById(R.id.coordinatorLayout),
                String.format(getString(R.string.beep_sound_count_string), count));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCancel() {
        // Cancelling the dialog closes this whole screen, not only the dialog.
        this.finish();
    }

    @Override
    public Context getContext() {
        // Returns the application context, which is why MainPresenter adds FLAG_ACTIVITY_NEW_TASK
        // before starting activities with it.
        return getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fl_app_launch_view;
    }

    @Override
    protected void initViews() {
        fab = (FloatingActionButton) findViewById(R.id.flPreviewThemeFloatingButton);

        themeRadioGroup = (RadioGroup) findViewById(R.id.flThemeOptionRadioGroup);

        lockScreenCheckBox = (CheckBox) findViewById(R.id.lockScreenEnabledCheckbox);
        vibrateCheckBox = (CheckBox) findViewById(R.id.vibrateEnabledCheckbox);
        soundCheckBox = (CheckBox) findViewById(R.id.soundEnabledCheckbox);
        shareLayout = (LinearLayout) findViewById(R.id.flShareLinearLayout);
        rateLayout = (LinearLayout) findViewById(R.id.flRateLinearLayout);

        toolbar = (Toolbar) findViewById(R.id.appToolbar);

        unlockSoundLayout = (LinearLayout) findViewById(R.id.unlockSoundLayout);
        unlockSoundCountText = (TextView) findViewById(R.id.unlockSoundCountTextView);

        bannerAd = (AdView) findViewById(R.id.flBannerContainer);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Loads the same asset as the Calligraphy default, so the collapsing toolbar titles use
        // the application's default font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/georgia.ttf");
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
    }

    @Override
    protected void initData() {
        // Defaults to true, so on first launch enableLockScreen runs; this needs the presenter,
        // which BaseActivity creates before initData.
        if (FLApplication.getPreferences().getBoolean("enable_finger_lock", true)) {
            enableLockScreen();
            lockScreenCheckBox.setChecked(true);
        } else {
            lockScreenCheckBox.setChecked(false);
        }

        soundCheckBox.setChecked(FLApplication.getPreferences().getBoolean("sound", true));
        vibrateCheckBox.setChecked(FLApplication.getPreferences().getBoolean("vibrate", true));
        // The stored theme number is used as a child index, so the group's children must be
        // RadioButtons in the order MainPresenter maps them; a stored 2 checks the third child.
        RadioButton radioButton = ((RadioButton) themeRadioGroup.getChildAt(FLApplication.getPreferences().getInt("theme", 0)));
        radioButton.setChecked(true);

        // Shows the saved sound count, or 2 when none is saved.
        unlockSoundCountText.setText(String.valueOf(FLApplication.getPreferences().getInt("sound_count", 2)));

        handler.postDelayed(interstitialRunnable, 30000);
    }

    @Override
    protected MainEventListener createPresenter() {
        return createMainPresenter();
    }

    @Override
    protected void loadOnStart() {
        // Runs after initData, so the setChecked calls that restore saved state happen before the
        // listeners exist and are not written back through the presenter.
        setClickListeners(fab, shareLayout, rateLayout, unlockSoundLayout);
        setCheckedListeners(lockScreenCheckBox, vibrateCheckBox, soundCheckBox);
        setRadioListeners(themeRadioGroup);
    }

    @Override
    public void enableLockScreen() {
        // Below Android M, overlay permission is granted at install, so the service starts without
        // the trip to the settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showEnableOverlayDialog();
            } else {
                getPresenter().onServiceStart(FLService.class);
            }
        } else {
            getPresenter().onServiceStart(FLService.class);
        }
    }

    @Override
    public void showSoundCountDialog() {
        // The tag lookup keeps repeated taps from stacking a second dialog while one is showing.
        if (getSupportFragmentManager().findFragmentByTag(getString(R.string.sound_dialog_tag)) == null) {
            SoundCountDialog.newInstance(this).show(getSupportFragmentManager(),
                    getString(R.string.sound_dialog_tag));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            // Starts the service only if the user granted the permission; otherwise nothing
            // starts.
            if (Settings.canDrawOverlays(this)) {
                getPresenter().onServiceStart(FLService.class);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checkbox, radio and click events are forwarded unchanged, and the presenter decides what
        // to do by view id.
        getPresenter().onSwitchChanged(compoundButton, isChecked);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        getPresenter().onThemeChanged(radioGroup, checkedId);
    }

    @Override
    public void onClick(View view) {
        getPresenter().onViewClick(view);
    }

    @Override
    protected void onDestroy() {
        // Removes both pending runnables so they do not touch the ads after the activity is gone.
        handler.removeCallbacks(bannerRunnable);
        handler.removeCallbacks(interstitialRunnable);

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 0 matches the READ_PHONE_STATE request made in onStart.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // super.onStart has already run loadOnStart; the phone-state permission is requested again
        // on each start while it is not granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    0);
        }
    }

    /**
     * Kept separate from createPresenter, so a subclass can override it to return another
     * MainEventListener.
     */
    protected MainEventListener createMainPresenter() {
        return new MainPresenter(this);
    }

    private void showEnableOverlayDialog() {
        // Uses the same tag guard as the sound dialog, so calling enableLockScreen again while
        // this dialog is open does not add a second one.
        if (getSupportFragmentManager().findFragmentByTag(getString(R.string.enable_overlay_tag)) == null) {
            UnlockConfirmationDialog.newInstance(this).show(getSupportFragmentManager(),
                    getString(R.string.enable_overlay_tag));
        }
    }
}
