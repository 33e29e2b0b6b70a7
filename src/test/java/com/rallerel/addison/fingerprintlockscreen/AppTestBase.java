/*
 * Sets up each test's process in a fixed order: static singletons are nulled first, then the
 * application is fetched, frame callbacks are paused, the three sounds are registered with the
 * media-player shadow, and a listener records every player created. Subclasses read sounds back
 * through played() and move time on through idle().
 */
package com.rallerel.addison.fingerprintlockscreen;

import android.app.Application;
import android.media.MediaPlayer;

import com.rallerel.addison.fingerprintlockscreen.modules.main.view.LockScreenView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for every test: a fresh process (Robolectric keeps static fields between tests,
 * so the lock screen's and the snackbars' singletons are cleared), a clock that moves only when a
 * test lets time pass, the app's sounds known to the media player and a record of those played.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * played() checks ids in this order. Each player has a single data source, though, so at most
     * one id matches per player.
     */
    private static final int[] SOUNDS = {R.raw.accessgrantedfemale, R.raw.beepsound, R.raw.accessdeniedfemale};

    protected Application app;
    /**
     * Belongs to the test instance, so each test starts with an empty record; the static create
     * listener set in startProcess always points at the newest test's list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startProcess() throws Exception {
        clearStatic(LockScreenView.class, "instance");
        clearStatic(Class.forName("android.support.design.widget.SnackbarManager"), "snackbarManager");
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        for (int id : SOUNDS) {
            // MediaInfo(300, 0) gives each sound a 300 ms length and no preparation delay, keyed
            // by the same URI the app must use to play it.
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    private DataSource sound(int id) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
    }

    /** The raw ids of the sounds played so far, in order. */
    protected List<Integer> played() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            for (int id : SOUNDS) {
                // A player whose source is none of the three sounds adds nothing.
                if (sound(id).equals(player.getDataSource())) {
                    sounds.add(id);
                }
            }
        }
        return sounds;
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field; a missing field throws NoSuchFieldException and
        // fails the test in setup.
        field.set(null, null);
    }

    /**
     * Lets the time pass frame by frame, as the display would: each idle step runs one frame, which
     * moves animations on and lifts the barrier that a pending layout sets.
     */
    protected static void idle(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        // Covers millis plus one frame and clips the last step. With a 10 ms frame, idle(25) steps
        // 10, 10, 10 and 5, which is 35 ms in all, and idle(0) still runs one full frame.
        for (long passed = 0; passed < millis + frame; passed += frame) {
            ShadowLooper.idleMainLooper(Math.min(frame, millis + frame - passed), TimeUnit.MILLISECONDS);
        }
    }

    protected static void idle() {
        idle(0);
    }
}
