/*
 * Holds one process-wide flag recording whether the dashboard's daily missions animation has
 * ended. Every caller shares it through the lazily created instance.
 */
package com.galdarix.galdarix.InteractionManager;

import android.content.Context;

/**
 * Keeps whether the daily missions animation on the dashboard has finished.
 */
public class DailyMissionsInteractionManager {

    public Context context;
    /**
     * Starts true, so no animation counts as running until someone sets the flag to false.
     */
    public boolean animatingFinished = true;
    private static DailyMissionsInteractionManager instance;

    public DailyMissionsInteractionManager(Context c) {
        this.context = c;
    }

    /**
     * The first caller's application context is stored; later contexts are ignored because the
     * instance already exists.
     */
    public synchronized static DailyMissionsInteractionManager get(Context c) {
        if (instance == null) {
            instance = new DailyMissionsInteractionManager(c.getApplicationContext());
        }
        return instance;
    }

    public boolean isAnimatingFinished() {
        return animatingFinished;
    }

    public void setAnimatingFinished(boolean animatingFinished) {
        this.animatingFinished = animatingFinished;
    }
}
