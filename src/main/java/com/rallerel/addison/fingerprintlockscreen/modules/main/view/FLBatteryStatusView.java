/*
 * Shows the battery level, a color-coded wave progress and the charging state in an activity, and
 * schedules ads on a handler. While the activity is started, a BatteryReceiver built with this
 * activity is registered for ACTION_BATTERY_CHANGED, and updateBatteryState redraws the views from
 * a level and a charging flag. initData posts interstitialTask after 30 seconds; it loads the
 * banner and an interstitial that shows itself once loaded. Each close posts bannerRefreshTask 60
 * seconds later, which reloads both and can show the interstitial again. onDestroy removes both
 * posted tasks and destroys the banner.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.john.waveview.WaveView;
import com.rallerel.addison.fingerprintlockscreen.R;
import com.rallerel.addison.fingerprintlockscreen.base.BaseActivity;
import com.rallerel.addison.fingerprintlockscreen.modules.main.presenter.MainSecondaryPresenter;
import com.rallerel.addison.fingerprintlockscreen.receivers.BatteryReceiver;
import com.rallerel.addison.fingerprintlockscreen.util.AppUtils;

/**
 * The view class for the battery status activity
 */

public class FLBatteryStatusView extends BaseActivity<MainSecondaryPresenter> implements BatteryStatusCallback {

    /**
     * Text for the battery level
     */
    private TextView batteryLevelText;

    /**
     * Text for the battery status
     */
    private TextView batteryStatusText;

    /**
     * Battery progress
     */
    private WaveView batteryProgressView;

    /**
     * Image view which will hold the charging status
     */
    private ImageView chargingStatusImageView;

    /**
     * Battery receiver
     */
    private BroadcastReceiver batteryReceiver;

    /**
     * Bound to the main thread's looper, since activities are constructed there. Both ad tasks are
     * posted on this one handler so onDestroy can cancel them together.
     */
    private Handler handler = new Handler();

    /**
     * Bound in initViews and set to null in onDestroy; interstitialAd stays null until
     * interstitialTask runs with a network available, which is why bannerRefreshTask null-checks
     * both.
     */
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;

    /**
     * Update the battery status
     *
     * @param level      the current battery percentage and level
     * @param isCharging the charging status
     */
    @Override
    public void updateBatteryState(int level, boolean isCharging) {
        // Picks the wave color from three bands: below 10 uses colorAccent, 10 to 89 uses
        // colorPrimary, and 90 and above uses colorPrimaryDark. For example, level 9 gives
        // colorAccent and level 90 gives colorPrimaryDark.
        if (level < 10) {
            batteryProgressView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (level < 90) {
            batteryProgressView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else {
            batteryProgressView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        // The same level drives both the wave progress and the percent label, so 57 shows as
        // "57%".
        batteryProgressView.setProgress(level);
        batteryLevelText.setText(String.valueOf(level) + "%");
        // While charging, the label reads full_charge only at exactly 100 and charging otherwise.
        // When not charging, the icon switches to the full-battery drawable whatever the level.
        if (isCharging) {
            chargingStatusImageView.setImageResource(R.drawable.ic_battery_charging);
            if (level == 100) {
                batteryStatusText.setText(R.string.full_charge);
            } else {
                batteryStatusText.setText(R.string.charging);
            }
        } else {
            batteryStatusText.setText(R.string.not_charging);
            chargingStatusImageView.setImageResource(R.drawable.ic_battery_full);
        }
    }

    /**
     * The banner reloads only while it is not shown; the interstitial reloads whenever one exists.
     * This task is posted 60 seconds after the listener's onAdClosed() callback.
     */
    private Runnable bannerRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (bannerAdView != null && !bannerAdView.isShown()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
            }
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    };

    /**
     * Posted once from initData. If no network is available at that moment it returns without
     * loading anything, and nothing posts it again.
     */
    private Runnable interstitialTask = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
                interstitialAd = new InterstitialAd(FLBatteryStatusView.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_add_unit_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());

                // The listener is attached to the same InterstitialAd that bannerRefreshTask later
                // reloads, so its callbacks also apply to those reloads.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdLoaded() {
                        // Shows the interstitial as soon as any load completes, including reloads
                        // started by bannerRefreshTask.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        // Each close schedules one refresh 60 seconds later, so the cycle runs
                        // load, show, close, wait 60 s, reload, show.
                        handler.postDelayed(bannerRefreshTask, 60000);
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }
                });


            }
        }
    };

    /**
     * @return the layout id associated with this view
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_flbattery_status_view;
    }

    /**
     * Initialize all views
     */
    @Override
    protected void initViews() {
        batteryProgressView = (WaveView) findViewById(R.id.batteryProgressView);
        batteryLevelText = (TextView) findViewById(R.id.batteryLabelStatus);
        batteryStatusText = (TextView) findViewById(R.id.batteryLabelStatusText);
        chargingStatusImageView = (ImageView) findViewById(R.id.batteryChargingStatusImageView);
        bannerAdView = (AdView) findViewById(R.id.flBannerContainer);
    }

    /**
     * Initialize data to views
     */
    @Override
    protected void initData() {
        // Starts the ad cycle 30 seconds after the data step rather than at once; onDestroy
        // removes this callback if the activity ends first.
        this.handler.postDelayed(interstitialTask, 30000);
    }

    /**
     * Create presenter implementation
     *
     * @return presenter
     */
    @Override
    protected MainSecondaryPresenter createPresenter() {
        // Delegates to newPresenter, which a subclass can override to supply another
        // MainSecondaryPresenter.
        return newPresenter();
    }

    /**
     * Override on start
     */
    @Override
    protected void loadOnStart() {

    }

    /**
     * Destroy lifecycle function
     */
    @Override
    protected void onDestroy() {
        // Both callbacks are removed before the banner is destroyed, so a pending task cannot run
        // against a destroyed AdView or a finished activity.
        this.handler.removeCallbacks(bannerRefreshTask);
        this.handler.removeCallbacks(interstitialTask);
        if (bannerAdView != null) {
            // After destroy() the field is nulled, which makes the null check in bannerRefreshTask
            // skip the banner.
            bannerAdView.destroy();
            bannerAdView = null;
        }
        super.onDestroy();
    }

    /**
     * On start register battery receiver
     */
    @Override
    protected void onStart() {
        super.onStart();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered, not only on the next change.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver(this);
        // A new receiver is created on each start and paired with the unregister in onStop, so
        // battery updates flow only while the activity is started.
        registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * On stop un register battery receiver
     */
    @Override
    protected void onStop() {
        // The field is not cleared after unregistering; onStart replaces it with a new receiver on
        // the next start.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onStop();
    }

    /**
     * Builds the presenter around this view; createPresenter reaches it.
     */
    protected MainSecondaryPresenter newPresenter() {
        return new MainSecondaryPresenter(this);
    }
}
