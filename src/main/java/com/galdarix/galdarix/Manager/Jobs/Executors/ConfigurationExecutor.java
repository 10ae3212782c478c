/*
 * Adds only a get factory that builds this ConfigurationExecutorNew subclass around the
 * application context; all behaviour is inherited unchanged.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;

/**
 * The server-day check as DateTimeManager.CheckServerDay starts it for executor number 1; the
 * work is the one of ConfigurationExecutorNew.
 */
public class ConfigurationExecutor extends ConfigurationExecutorNew {

    public ConfigurationExecutor(Context context) {
        super(context);
    }

    public static synchronized ConfigurationExecutor get(Context ctx) {
        return new ConfigurationExecutor(ctx.getApplicationContext());
    }
}
