/*
 * Registers itself as the process-wide instance in onCreate, subscribes to activity lifecycle
 * callbacks and initialises ProtocolManager. From then on, each activity is held in a list from
 * its creation until its destruction, and exitApp walks that list to finish them. The static
 * accessors depend on onCreate having run first.
 */
package mvc.volley.com.volleymvclib.com.common.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;

/**
 * The application: holds the app context, starts the request queue and keeps the open activities
 * so exitApp can finish them all.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate runs, so getInstance returns null before then and getContext fails with
     * a NullPointerException.
     */
    private static MainApplication sInstance;
    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    public static MainApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        ProtocolManager.getInstance().init(this);
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp() {
        // Loops over a copy, so a removal from mActivities by onActivityDestroyed during the loop
        // cannot disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        // The list is emptied at once, so the later onActivityDestroyed calls for these activities
        // find nothing to remove.
        mActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Together with the removal in onActivityDestroyed, this keeps the list limited to
        // activities that are created and not yet destroyed.
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
