/*
 * One-shot worker that runs the active server's queue in active mode, closes job 1, and enqueues
 * itself again under the unique name "WorkUserActive" unless a stop was requested. The loop ends
 * only through the cancel flag read here, through cancelThreadQueue removing the pending request,
 * or when the database is missing.
 */
package com.galdarix.galdarix.Manager.Jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.QueueExecutor;

import java.util.concurrent.TimeUnit;

/**
 * Runs the queue of the active server while the user is in the game (job type 1), and polls it
 * again SECONDS_TO_CHECK_QUEUE later until the queue job is stopped (JobHelper.stopThreadQueue and
 * cancelThreadQueue).
 */
public class WorkUserActive extends Worker {

    /**
     * A run that ends at 12:00:00 is followed by one due no earlier than 12:00:05.
     */
    public static final int SECONDS_TO_CHECK_QUEUE = 5;

    public WorkUserActive(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // With no database nothing is enqueued again, so the polling loop stops here.
        if (!DBManager.getInstance(context).doesDatabaseExist()) return Result.success();
        DAOUsers daoUsers = DAOUsers.get(context);
        QueueExecutor.get(context).executeQueue(daoUsers.getActiveServer(), true, daoUsers.getIDUser());
        // The active run leaves its job record in place; it is closed here, once the run is over
        // (the cancel flag counts only while the record is open, so it is read first).
        JobHelper jobHelper = JobHelper.get(context);
        boolean stopped = jobHelper.IsThreadQueueCanceled();
        jobHelper.jobFinished(1);
        if (!stopped) {
            OneTimeWorkRequest next = new OneTimeWorkRequest.Builder(WorkUserActive.class).addTag("WorkUserActive")
                    .setInitialDelay(SECONDS_TO_CHECK_QUEUE, TimeUnit.SECONDS).build();
            // The request is appended to an unfinished chain of the same name, or starts a new
            // chain if that chain failed or was cancelled, so only one chain exists under this
            // name.
            WorkManager.getInstance(context).beginUniqueWork("WorkUserActive", ExistingWorkPolicy.APPEND_OR_REPLACE, next).enqueue();
        }
        return Result.success();
    }
}
