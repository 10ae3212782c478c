/*
 * Tracks background jobs in the JOBS table, one row per IDJob, holding State, IsCanceled, JobID
 * and DateTimeStart. Creating the DAO checks whether job 1 has a row and, if not, seeds rows 1 to
 * 10. getState and isCanceled insert a row for any unknown id before returning a default, so
 * reading a job can create it. updateJobState and updateJobID write their columns back by IDJob.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.helpers.Helpers;

public class DAOJobs {

	public Context context;


	/**
	 * Values for the IsCanceled column.
	 */
	public static final int JOB_ACTIVE = 0;
	public static final int JOB_CANCELED = 1;


	/**
	 * Values for the State column.
	 */
	public static final int STATE_INACTIVE = 0;
	public static final int STATE_BUSY = 1;
	
	
	/**
	 * Runs a query on every construction, so each get call touches the database. The -1 from
	 * getJobID means job 1 has no row.
	 */
	public DAOJobs(Context c) {
		context = c;
		int nextId = getJobID(1);
		if (nextId == -1) {
			InitializeJobs();
		}
	}

	public static synchronized DAOJobs get(Context context) {

		return new DAOJobs(context.getApplicationContext());
	}

	public void InitializeJobs() {
		insertJob(1);
		insertJob(2);
		insertJob(3);
		insertJob(4);
		insertJob(5);
		insertJob(6);
		insertJob(7);
		insertJob(8);
		insertJob(9);
		insertJob(10);
	}

	public void JobActivated(Integer idJob) {
		DBManager db = DBManager.getInstance(context);

		String sRowId = "";
		sRowId = Helpers.concatInteger("IDJob = ", idJob);

		ContentValues cvValues = new ContentValues();
		cvValues.put("IsCanceled", JOB_ACTIVE);

		db.UpdateData("JOBS", cvValues, sRowId);
	}

	public void JobCanceled(Integer idJob) {
		DBManager db = DBManager.getInstance(context);

		String sRowId = "";
		sRowId = Helpers.concatInteger("IDJob = ", idJob);

		ContentValues cvValues = new ContentValues();
		cvValues.put("IsCanceled", JOB_CANCELED);

		db.UpdateData("JOBS", cvValues, sRowId);
	}

	/**
	 * New rows set only IDJob and State as STATE_INACTIVE. IsCanceled, JobID and DateTimeStart
	 * keep whatever the table gives them.
	 */
	public final void insertJob(Integer idJob) {
		DBManager db = DBManager.getInstance(context);

		ContentValues cvValues = new ContentValues();
		cvValues.put("IDJob", idJob);
		cvValues.put("State", STATE_INACTIVE);

		db.InsertNewRow("JOBS", cvValues);
	}

	public String getDateTimeStart(Integer idJob) {
		DBManager db = DBManager.getInstance(context);
		
		String sWhere = Helpers.concatInteger("IDJob = ", idJob);
		Cursor jobsCursor = db.getData("JOBS", null, sWhere, null, null, null, null);		

		return Helpers.readFirstStringAndClose(jobsCursor, "DateTimeStart");
	}

	/**
	 * Returns -1 when the id has no row. Otherwise it returns the stored JobID column of the first
	 * row.
	 */
	public int getJobID(Integer idJob) {
		DBManager db = DBManager.getInstance(context);
		
		String sWhere = Helpers.concatInteger("IDJob = ", idJob);
		Cursor jobsCursor = db.getData("JOBS", null, sWhere, null, null, null, null);		
		int iCount = jobsCursor.getCount();
		if(iCount == 0) {
			jobsCursor.close();
			return -1;
		} else {
			int JobID = Helpers.readFirstIntAndClose(jobsCursor, "JobID");		
			return JobID;
		}
	}

	/**
	 * A missing job gets a new row inserted and is reported as STATE_INACTIVE, so callers always
	 * receive a state.
	 */
	public int getState(Integer idJob) {
		DBManager db = DBManager.getInstance(context);
		
		String sWhere = Helpers.concatInteger("IDJob = ", idJob);
		Cursor jobsCursor = db.getData("JOBS", null, sWhere, null, null, null, null);

		int iCount = jobsCursor.getCount();
		if(iCount == 0) {
			jobsCursor.close();
			insertJob(idJob);
			return STATE_INACTIVE;
		} else {
			int state = Helpers.readFirstIntAndClose(jobsCursor, "State");			
			return state;
		}
	}

	/**
	 * A job with no row, or with a null or empty DateTimeStart, reports 0. In the second case
	 * IsCanceled is also reset to JOB_ACTIVE, so a cancel flag on a job that never started is
	 * cleared.
	 */
	public int isCanceled(Integer idJob) {

		DBManager db = DBManager.getInstance(context);
		
		String sWhere = Helpers.concatInteger("IDJob = ", idJob);
		Cursor jobsCursor = db.getData("JOBS", null, sWhere, null, null, null, null);
		int iCount = jobsCursor.getCount();
		if(iCount == 0) {
			jobsCursor.close();
			insertJob(idJob);
			return 0;
		} else {
			// DateTimeStart is read before IsCanceled because the IsCanceled read is the call that
			// finishes with the cursor.
			String sDateTime = Helpers.readFirstString(jobsCursor, "DateTimeStart");
			int iIsCanceled = Helpers.readIntAndClose(jobsCursor, "IsCanceled"); 
			if (sDateTime == null || sDateTime.equals("")) {
				JobActivated(idJob);
				return 0;
			} else {
				return iIsCanceled;	
			}
		}
	}

	public void updateJobID(Integer idJob, Integer jobId) {
		DBManager db = DBManager.getInstance(context);

		String sRowId = "";
		sRowId = Helpers.concatInteger("IDJob = ", idJob);

		ContentValues cvValues = new ContentValues();
		cvValues.put("JobID", jobId);

		db.UpdateData("JOBS", cvValues, sRowId);
	}

	/**
	 * Writes state and start time together. Passing a null or empty start makes isCanceled treat
	 * the job as never started.
	 */
	public void updateJobState(Integer idJob, Integer state, String dateTimeStart) {
		DBManager db = DBManager.getInstance(context);

		String sRowId = "";
		sRowId = Helpers.concatInteger("IDJob = ", idJob);

		ContentValues cvValues = new ContentValues();
		cvValues.put("State", state);
		cvValues.put("DateTimeStart", dateTimeStart);

		db.UpdateData("JOBS", cvValues, sRowId);
	}





}
