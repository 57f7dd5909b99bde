/*
 * Counts started activities to tell foreground from background, and keeps the live activities in
 * creation order. init registers the callbacks once on the Application, after which get returns
 * the shared instance. When the count falls to zero and the floating-window preference is off, the
 * player window state is saved in mHiddenWindowState and the window is hidden. The next start
 * restores that state and resets the field to WINDOW_NONE.
 */
package com.project.gugu.music.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks started activities (foreground/background) and the stack of live activities. With the "Floating player window"
 * setting off, the player window hides while the app is in the background and comes back in its state when it returns.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until init runs; get() returns whatever the latest init created.
     */
    private static ForegroundCallbacks instance;
    private final List<Activity> mActivities = new ArrayList<>();
    /**
     * Started minus stopped activities; e.g. A starts (1), B starts (2), A stops (1), B stops (0),
     * and only then does the app count as background.
     */
    private int mStarted;
    private int mHiddenWindowState = YYConstants.WINDOW_NONE;

    public static ForegroundCallbacks init(Application application) {
        instance = new ForegroundCallbacks();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public boolean isBackground() {
        return mStarted <= 0;
    }

    /** The most recently created activity that is still alive, or null. */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public void finishActivityStack() {
        // Finishes a copy of the list so removals from mActivities cannot disturb the loop;
        // clearing afterwards makes getTopActivity return null at once.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0-to-1 transition restores the saved state, and only when a state was actually
        // hidden.
        if (mStarted++ == 0 && mHiddenWindowState != YYConstants.WINDOW_NONE) {
            PlayManager.changeWindowState(mHiddenWindowState);
            mHiddenWindowState = YYConstants.WINDOW_NONE;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The preference defaults to true, so the window stays visible in the background unless
        // the setting was turned off.
        if (--mStarted == 0 && !PrefsUtils.getBoolean(YYConstants.ENABLED_FLOAT_WINDOW_KEY, true)) {
            mHiddenWindowState = PlayManager.getCurWindowState();
            PlayManager.changeWindowState(YYConstants.WINDOW_NONE);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
