/*
 * Watches one activity through both the platform activity callbacks and a lifecycle observer, and
 * takes itself off the application's activity callbacks once that activity is destroyed. The
 * observer's onDestroy forwards to onActivityDestroyed with the watched activity, so either path
 * reaches the same unregister step. The other callbacks do nothing beyond dereferencing their
 * arguments, which throws on null.
 */
package app.picker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleWatcher
implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public final Activity activity;

    public ActivityLifecycleWatcher(
            Activity activity
    ) {
        // Dereferences the argument so a null activity fails here with a NullPointerException
        // instead of at a later callback.
        activity.getClass();
        this.activity = activity;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        activity.getClass();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        onActivityDestroyed(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activity.getClass();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.getClass();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.getClass();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity.getClass();
        outState.getClass();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activity.getClass();
        // Uses identity comparison because callbacks registered on the application report every
        // activity, and only the watched one should end the watch.
        if (this.activity == activity) {
            // Unregistering stops further activity callbacks to this watcher once its activity is
            // gone.
            if (activity.getApplicationContext() != null) {
                Context context = activity.getApplicationContext();
                context.getClass();
                ((Application) context).unregisterActivityLifecycleCallbacks(this);
            }
        }
    }
}
