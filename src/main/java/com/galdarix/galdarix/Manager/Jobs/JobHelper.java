/*
 * Wraps the DAOJobs rows keyed by job type. jobStarted marks a row busy with its start time and
 * user, and jobFinished marks it inactive. isJobRunning reads the state, with a watchdog that
 * frees rows left busy. The queue jobs 1 and 3 also carry a cancel flag, set by stopThreadQueue
 * and read by IsThreadQueueCanceled, while cancelThreadQueue removes pending WorkUserActive work.
 * Each get returns a new instance, so all state lives in DAOJobs.
 */
package com.galdarix.galdarix.Manager.Jobs;

import android.content.Context;

import androidx.work.WorkManager;

import com.galdarix.galdarix.DAO.DAOJobs;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Date;

/**
 * Keeps the state of the background jobs in the JOBS table. Job types: 1 queue job, 2 production
 * job, 3 queue job while the user is inactive, 4 upgrade job.
 */
public class JobHelper {

    public Context context;

    public static synchronized JobHelper get(Context context) {
        return new JobHelper(context.getApplicationContext());
    }

    public JobHelper(Context context) {
        this.context = context;
    }

    /**
     * A job counts as running while its row is busy and it started less than WATCH_DOG_TIME
     * seconds before dateTimeNow; an older busy row is left by a run that never ended, and is freed.
     */
    public boolean isJobRunning(int jobType, String dateTimeNow) {
        DAOJobs daoJobs = DAOJobs.get(context);
        if (daoJobs.getState(jobType) != DAOJobs.STATE_BUSY) return false;
        String dateTimeStart = daoJobs.getDateTimeStart(jobType);
        Date start = Utilities.ConvertToDate(dateTimeStart);
        Date now = Utilities.ConvertToDate(dateTimeNow);
        // A start or current time that cannot be parsed counts as expired, so such a row is freed
        // rather than blocking the job.
        if (start == null || now == null || Utilities.secondsDifference(now, start) > DAOQueue.WATCH_DOG_TIME) {
            jobFinished(jobType);
            return false;
        }
        return true;
    }

    public void jobStarted(int jobType, String dateTimeNow, Integer idUser) {
        DAOJobs daoJobs = DAOJobs.get(context);
        // The start time written here is the one isJobRunning later compares with WATCH_DOG_TIME.
        daoJobs.updateJobState(jobType, DAOJobs.STATE_BUSY, dateTimeNow);
        daoJobs.updateJobID(jobType, idUser);
        daoJobs.JobActivated(jobType);
    }

    public void jobFinished(int jobType) {
        DAOJobs.get(context).updateJobState(jobType, DAOJobs.STATE_INACTIVE, null);
    }

    /**
     * Asks the running queue jobs (1 and 3) to stop after the message they are working on.
     */
    public void stopThreadQueue() {
        DAOJobs daoJobs = DAOJobs.get(context);
        daoJobs.JobCanceled(1);
        daoJobs.JobCanceled(3);
    }

    /**
     * Cancels the queue work still waiting in WorkManager.
     */
    public void cancelThreadQueue() {
        // The name matches the unique work name WorkUserActive enqueues itself under.
        WorkManager.getInstance(context).cancelUniqueWork("WorkUserActive");
    }

    public boolean IsThreadQueueCanceled() {
        DAOJobs daoJobs = DAOJobs.get(context);
        // Either flag makes this true, so one stop request covers both queue jobs.
        return daoJobs.isCanceled(1) == DAOJobs.JOB_CANCELED || daoJobs.isCanceled(3) == DAOJobs.JOB_CANCELED;
    }
}
