/*
 * Tracks the app's activities through lifecycle callbacks, which the constructor registers.
 * Created activities join a list in creation order and leave it when destroyed. The resumed
 * activity is held on its own and cleared on pause, and a started count rises on start and falls
 * on stop. Each resume and pause is also reported to Adjust, and each created activity is passed
 * to OrientationUtil.lockPortrait. The finish methods walk the list to close activities by class.
 */
package com.galrafen.you.libs.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.yalantis.ucrop.SparklyGreenCheckboxActivity;

import java.util.LinkedList;

import app.util.OrientationUtil;
import app.util.StatusBarUtils;

public class SparklyFratureFather implements Application.ActivityLifecycleCallbacks {
    /**
     * Non-null only between an activity's resume and its pause.
     */
    private Activity currentActivity;
    private final String tag = "SparklyFratureFather";
    /**
     * Holds activities in creation order, each at most once. getCurrentActivity and
     * getPreviousActivity read from its end.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();
    private int startedCount = 0;

    private void onStackEmpty(boolean z) {
    }

    public SparklyFratureFather(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    private void addActivity(Activity anyActivity) {
        if (!this.activities.contains(anyActivity)) {
            this.activities.add(anyActivity);
        }
    }

    private void removeActivity(Activity anyActivity) {
        this.activities.remove(anyActivity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void finishActivitiesExcept(Class<? extends AppCompatActivity> cls) {
        if (this.activities == null) {
            return;
        }
        // Walks from newest to oldest. finish only schedules destruction, so entries leave the
        // list later, in onActivityDestroyed, not during this loop. The class test is exact, so
        // subclasses of cls are finished too.
        for (int size = this.activities.size() - 1; size >= 0; size--) {
            Activity activity = this.activities.get(size);
            if (activity != null && !activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every listed activity of exactly the class cls that is not already finishing. */
    public void finishActivity(Class<?> cls) {
        for (int size = this.activities.size() - 1; size >= 0; size--) {
            Activity activity = this.activities.get(size);
            if (activity != null && activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Activity getPreviousActivity() {
        LinkedList<Activity> linkedList = this.activities;
        if (linkedList == null || linkedList.size() < 2) {
            return null;
        }
        // With [A, B, C] this returns B, the activity created just before the newest.
        return this.activities.get(this.activities.size() - 2);
    }

    public Activity getCurrentActivity() {
        Activity activity = this.currentActivity;
        if (activity != null) {
            return activity;
        }
        // Between one activity's pause and the next one's resume the field is null, so the newest
        // created activity is returned instead.
        LinkedList<Activity> linkedList = this.activities;
        if (linkedList == null || linkedList.size() <= 0) {
            return null;
        }
        return this.activities.get(this.activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        OrientationUtil.lockPortrait(activity);
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
        if (this.activities.size() <= 0) {
            onStackEmpty(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
        this.currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
        this.currentActivity = activity;
        // The light status bar style is reapplied each time such an activity resumes.
        if (activity instanceof SparklyGreenCheckboxActivity) {
            StatusBarUtils.applyLight(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.startedCount--;
    }
}
