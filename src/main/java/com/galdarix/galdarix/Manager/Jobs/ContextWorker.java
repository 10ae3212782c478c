/*
 * A WorkManager task that reads the active server and that server's cash from the local database.
 * It hands the cash to FactoriesContext.manageCashChanged and always reports success.
 */
package com.galdarix.galdarix.Manager.Jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.context.FactoriesContext;

/**
 * Refreshes the cached factory models against the current cash of the active server
 * (enqueued by FactoriesContext.CashChanged).
 */
public class ContextWorker extends Worker {

    public ContextWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The cast requires the application class to be FactoriesContext; any other application
        // class throws ClassCastException here.
        FactoriesContext factoriesContext = (FactoriesContext) getApplicationContext();
        int server = DAOUsers.get(factoriesContext).getActiveServer();
        factoriesContext.manageCashChanged(DAOMoney.get(factoriesContext).getCash(server));
        return Result.success();
    }
}
