/*
 * Replaces Robolectric's ContextImpl shadow with one that works out from the stack trace which
 * game class called in. LIVE maps each activity class name to its newest instance and is filled by
 * lifecycle callbacks that watch installs once per Application. registerReceiver records receivers
 * under the calling activity in OWNED. startActivity sends a start made without a new-task flag
 * from that activity's onReceive to the activity itself. The post-destroy callback unregisters
 * what OWNED holds for the activity. watch must run before the first activity is created, or LIVE
 * stays empty and every call passes straight through.
 */
package com.galdarix.galdarix.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host fidelity: Android hands a receiver that an Activity registers that Activity as the context
 * of onReceive. Robolectric hands the sender's context, so an activity start made there on that
 * context goes to the activity whose receiver is running, as it would on Android; and as on
 * Android, the receivers that an activity leaves registered are dropped when it is destroyed.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowReceiverContext extends ShadowContextImpl {
    /**
     * Maps an activity class name to its newest created or resumed instance; a second instance of
     * the same class replaces the first.
     */
    private static final Map<String, Activity> LIVE = new HashMap<>();
    /**
     * Receivers each activity registered, to be unregistered once it is destroyed.
     */
    private static final Map<Activity, List<BroadcastReceiver>> OWNED = new HashMap<>();
    /**
     * The Application whose callbacks are installed; a new Application, which each test makes,
     * clears both maps.
     */
    private static Application watched;
    @RealObject private Context real;

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The owner is found from the calling class, so a receiver registered from a helper class
        // outside the activity gets none and is not dropped when the activity is destroyed.
        Activity owner = caller();
        if (owner != null) OWNED.computeIfAbsent(owner, a -> new ArrayList<>()).add(receiver);
        return super.registerReceiver(receiver, filter, flags);
    }

    @Implementation
    protected void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Implementation
    protected void startActivity(Intent intent, Bundle options) {
        // A start that carries FLAG_ACTIVITY_NEW_TASK is passed on unchanged.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            // onReceive of a receiver that an activity registered: Android's context there is the activity.
            StackTraceElement frame = appFrame();
            // The text before the first $ maps an inner or anonymous receiver class, such as
            // Outer$1, to its outer activity class.
            Activity activity = frame == null ? null : LIVE.get(frame.getClassName().split("\\$")[0]);
            // Only onReceive is redirected; other code of the activity that starts on a
            // non-activity context passes through.
            if (activity != null && frame.getMethodName().equals("onReceive")) {
                activity.startActivity(intent, options);
                return;
            }
        }
        // @Direct calls ContextImpl's real method and bypasses this shadow, which would otherwise
        // call itself again.
        reflector(ContextImplReflector.class, real).startActivity(intent, options);
    }

    /** The first frame of the game's own code that called into the framework. */
    private static StackTraceElement appFrame() {
        // Frames run from the innermost outward, so the nearest game frame wins.
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String name = frame.getClassName();
            // The android prefix also covers androidx, and java covers javax. The class-name
            // prefix skips this shadow's nested classes too.
            if (!name.startsWith("android") && !name.startsWith("java") && !name.startsWith("org.robolectric")
                    && !name.startsWith(ShadowReceiverContext.class.getName())) return frame;
        }
        return null;
    }

    private static Activity caller() {
        StackTraceElement frame = appFrame();
        return frame == null ? null : LIVE.get(frame.getClassName().split("\\$")[0]);
    }

    @ForType(className = "android.app.ContextImpl")
    interface ContextImplReflector {
        @Direct
        void startActivity(Intent intent, Bundle options);
    }

    /** Called by the host before it starts activities: keeps the live activity of each class. */
    static void watch() {
        Application app = RuntimeEnvironment.getApplication();
        // Repeated calls with the same Application add no second set of callbacks.
        if (watched == app) return;
        watched = app;
        LIVE.clear();
        OWNED.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The activity is recorded before onCreate runs, so a receiver registered in onCreate
            // already finds its owner.
            @Override public void onActivityPreCreated(Activity a, Bundle b) { LIVE.put(a.getClass().getName(), a); }
            @Override public void onActivityCreated(Activity a, Bundle b) { LIVE.put(a.getClass().getName(), a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { LIVE.put(a.getClass().getName(), a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
            @Override public void onActivityPostDestroyed(Activity a) {
                // The two-argument remove drops the entry only when it still maps to this
                // instance, so a newer instance of the same class stays.
                LIVE.remove(a.getClass().getName(), a);
                // Once onDestroy has returned, Android drops the receivers that the activity leaked.
                for (BroadcastReceiver r : OWNED.getOrDefault(a, new ArrayList<>())) {
                    try {
                        app.unregisterReceiver(r);
                    } catch (IllegalArgumentException alreadyGone) {
                        // unregistered by the activity itself
                    }
                }
                OWNED.remove(a);
            }
        });
    }
}
