package com.galdarix.galdarix.Manager.Jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.QueueExecutor;

/**
 * Runs the queue of the active server while the user is in the game (job type 1).
 */
public class WorkUserActive extends Worker {

    public WorkUserActive(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!DBManager.getInstance(context).doesDatabaseExist()) return Result.success();
        DAOUsers daoUsers = DAOUsers.get(context);
        QueueExecutor.get(context).executeQueue(daoUsers.getActiveServer(), true, daoUsers.getIDUser());
        // The active run leaves its job record in place; it is closed here, once the run is over.
        JobHelper.get(context).jobFinished(1);
        return Result.success();
    }
}
