/*
 * Worker that runs the active server's queue with false as the second argument of executeQueue,
 * while the user-active worker passes true. It returns success in every case, so WorkManager never
 * retries a run. It closes no job row itself.
 */
package com.galdarix.galdarix.Manager.Jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.QueueExecutor;

/**
 * Periodic work (every 30 minutes, started by SplashScreen) that runs the queue of the active
 * server while the user is not in the game (job type 3).
 */
public class WorkBackground extends Worker {

    public WorkBackground(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!DBManager.getInstance(context).doesDatabaseExist()) return Result.success();
        DAOUsers daoUsers = DAOUsers.get(context);
        QueueExecutor.get(context).executeQueue(daoUsers.getActiveServer(), false, daoUsers.getIDUser());
        return Result.success();
    }
}
