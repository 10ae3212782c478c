/*
 * Stores and lists announcements for a user on top of the local DAOs. Receiving an announcement
 * adds a row unless one already exists for the same user and action. Sending one creates an action
 * with type 251, queues a message, stores the announce and updates the user's last-announce time.
 * canSendAnnouncement gates sending by the "Reputation" KPI and by how many type-251 actions fall
 * on the tested date, against a cap that grows with the user's local day. The list methods decode
 * each cursor row through AnnouncementData, filter it with isDisplayable, and for TBK lists append
 * entries that are built in memory rather than read from the database.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAnnouncement;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.DataManager.AnnouncementData;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Model.Announcement;
import com.galdarix.galdarix.Model.EventDaily;
import com.galdarix.galdarix.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementsManager {
    private static final String TAG = "com.galdarix.galdarix.Manager.AnnouncementsManager";

    /**
     * Image type codes passed as the last Announcement argument; rows read from the database
     * always get IMAGE_TYPE_DEFAULT, while daily-event entries take their image from
     * EventsDailyManager.
     */
    public static final int IMAGE_TYPE_DEFAULT = 0;
    public static final int IMAGE_TYPE_EVENT1 = 1;
    public static final int IMAGE_TYPE_EVENT2 = 2;
    public static final int IMAGE_TYPE_EVENT3 = 3;

    public static final int ACTION_GO_TO_STORE = 1;
    public static final int ACTION_GO_TO_URL = 2;
    public static final int NO_ACTION = -1;

    /**
     * Values of an announcement's Received field; the in-memory TBK entries are marked
     * MESSAGE_RECEIVED.
     */
    public static final int MESSAGE_SENT = 0;
    public static final int MESSAGE_RECEIVED = 1;

    public final static int MAX_ANNOUNCES_PER_DAY = 20;

    public final Context context;

    public AnnouncementsManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Each call builds a new instance over the application context, so no instance is shared
     * between callers and the lock only serializes construction.
     */
    public static synchronized AnnouncementsManager get(Context ctx) {
        return new AnnouncementsManager(ctx.getApplicationContext());
    }

    /**
     * Returns -1 when an announcement for this user and action already exists, so a repeated
     * delivery of the same action is stored once; otherwise returns the new ID from NewAnnounce.
     */
    public int ReceiveAnnounce(int IDUser, int IDUserOther, int IDAction, String Subject, String Message){
        DAOAnnouncement daoa = DAOAnnouncement.get(context);
        Cursor c = daoa.getAnnouncementByIDAction(IDUser, IDAction);
        int countAction = c.getCount();
        c.close();

        // The cursor has already been counted and closed here, so it is released on both branches.
        if (countAction>0)
            return -1;
        else {
            // This call differs from the one in SendNewAnnouncement only in the sixth and eighth
            // arguments (1 and 0 here, 0 and 1 there). The ID goes through its decimal string, so
            // a value outside int range makes parseInt throw NumberFormatException.
            String tmpAnnounce = String.valueOf(daoa.NewAnnounce(IDUser, IDAction, IDUserOther, 0, 0, 1, Subject, 0, Message));
            return Integer.parseInt(tmpAnnounce);
        }

    }

    /**
     * The action is created first because its ID is reused as the queue message's IDLog and as the
     * announce's action ID. The type-251 action is also what canSendAnnouncement and
     * getAnnouncesSentToday count against the daily cap.
     */
    public void SendNewAnnouncement(int IDUser, String Subject, String Message){
        DAOActions daoa = DAOActions.get(context);
        DAOQueue daoq = DAOQueue.get(context);
        DAOUsers daou = DAOUsers.get(context);
        DAOAnnouncement daoan=DAOAnnouncement.get(context);

        // store the action
        Integer actionID = daoa.CreateNewAction(IDUser, 251, 0, daou.getIDUser(), Subject, Message);

        // A null actionID becomes the string "null", and the BigInteger constructor then throws
        // NumberFormatException.
        String tmpIDAction = String.valueOf(actionID);
        BigInteger IDLog = new BigInteger(tmpIDAction);
        daoa.UpdateActionState(actionID, DAOActions.ACTION_PROCESSED);

        // add the action to the queue
        daoq.createNewQueueMessage(IDUser, Message, Message, 105, null, null, IDLog);

        // store the announce
        daoan.NewAnnounce(IDUser, actionID, daou.getIDUser(), 0,0,0, Subject, 1, Message);

        daou.UpdateLastAnnounceDateTime(IDUser, Message);

    }

    /**
     * Only entries whose TBK flag matches the sender are shown. Example: navigatingToTBK false and
     * IDUserOther 5 gives true; true and 5 gives false; false and 17 gives false; true and 17
     * gives true only when both subject and message are non-empty. A null subject or message
     * throws NullPointerException.
     */
    public final boolean isDisplayable (Announcement announce, boolean navigatingToTBK, int IDUserOther) {
        if ((navigatingToTBK) && (IDUserOther==17)) { // received messages from TBK are only displayed with both subject and message
            return !announce.getSubject().equals("") && !announce.getMessage().equals("");
        } else {
            return !((navigatingToTBK) || (IDUserOther==17));
        }
    }

    /**
     * Returns the string "ok" when sending is allowed and a localized reason otherwise, so callers
     * must compare the result with "ok". The reputation check runs first. A KPI value that is not
     * an integer makes parseInt throw.
     */
    public String canSendAnnouncement(int IDUser, String DateTimeToTest){

        DAOKPI daoKPI=DAOKPI.get(context);
        DAOUsers daoUsers=DAOUsers.get(context);

        if (Integer.parseInt(daoKPI.getKPIValue(IDUser, "Reputation")) < 0)
            return context.getString(R.string.AnnouncementsCannotSendForReputationStart) + " " + 0 + " "
                    + context.getString(R.string.AnnouncementsCannotSendForReputationEnd);

        else if (DAOActions.get(context).getActionsCountByDate(IDUser, 251, DateTimeToTest)
                >= getMaxAnnouncesPerDay(IDUser))
            return context.getString(R.string.AnnouncementsCannotSendForMax);

        else
            return("ok");

    }

    /**
     * TBK lists query message type 1 and other lists query type 2, with 17 as the other-user
     * argument. After the database rows, TBK lists get up to two extra entries with ID -1 and an
     * empty date: one for today's first daily event, if there is one, and a default entry that
     * always carries ACTION_GO_TO_STORE.
     */
    public List<Announcement> getAnnouncementsList(int IDUser, boolean received, boolean TBKMessages, int NavigatingType, String DateTimeToTest){

        int MESSAGE_TYPE;
        List<Announcement> announcementsList = new ArrayList<Announcement>();
        DAOAnnouncement daoa = DAOAnnouncement.get(context);

        if (TBKMessages) {
            MESSAGE_TYPE=1;
        } else {
            MESSAGE_TYPE=2;
        }

        Cursor c = daoa.getAnnouncements(IDUser, received, MESSAGE_TYPE, 17, NavigatingType);

        AnnouncementData annData = AnnouncementData.get(context);

        /*retrieve the rendered messages and push into the array list */
        while (c.moveToNext()){
            String Message = "";
            Announcement ann;

            int IDUserOther = c.getInt(c.getColumnIndex("IDUserOther"));
            Log.d(TAG, "getAnnouncementsList IDUserOther " + IDUserOther);

            int idAnnouncement = c.getInt(c.getColumnIndex("IDAnnouncement"));
            int Received = c.getInt(c.getColumnIndex("Received"));
            String DataMessage = c.getString(c.getColumnIndex("Message"));
            String DateTime = c.getString(c.getColumnIndex("CreationDateTime"));
            int State = c.getInt(c.getColumnIndex("State"));

            if (TBKMessages)
                Message = annData.getMessageFromTBK(DataMessage);
            else
                Message = annData.getMessage(DataMessage);

            ann = new Announcement(IDUser, idAnnouncement, IDUserOther, Received, annData.getSubject(DataMessage), Message, DateTime, State, annData.getAction(DataMessage), annData.getURL(DataMessage), IMAGE_TYPE_DEFAULT);
            if (isDisplayable(ann, TBKMessages, IDUserOther))
                announcementsList.add(ann);
        }
        c.close();

        if (TBKMessages) {
            Announcement ann;

            // add messages from special events and system announcements if necessary
            EventsDailyManager dailyEventsManager = EventsDailyManager.get(context);

            List<EventDaily> dailyEvents = dailyEventsManager.getDailyEvents(DateTimeToTest);

            // Only the first daily event is turned into an entry, even when several are returned.
            if (dailyEvents.size()>0) {
                int type = dailyEvents.get(0).getType();
                ann = new Announcement(IDUser, -1, 17, MESSAGE_RECEIVED, dailyEventsManager.getTitle(type), dailyEventsManager.getDescription(type), "", 0, -1, "", dailyEventsManager.getImage(type));
                        announcementsList.add(ann);
            }

            // add default evergreen message
            ann = new Announcement(IDUser, -1, 17, MESSAGE_RECEIVED, context.getString(R.string.AnnouncementsDefaultSubject), context.getString(R.string.AnnouncementsDefaultObject), "", 0, ACTION_GO_TO_STORE, "", 0);
            announcementsList.add(ann);
        }

        return announcementsList;
    }

    /**
     * Re-runs the same query as getAnnouncementsList and returns only the rows after the first
     * startId rows. TBK lists get no in-memory entries here.
     */
    public List<Announcement> getAnnouncementsUpdate(int IDUser, boolean received, int navigatingType, int startId, boolean TBKMessages){

        int messageType;
        List<Announcement> announcementList = new ArrayList<Announcement>();

        DAOAnnouncement daoa = DAOAnnouncement.get(context);

        if (TBKMessages) {
            messageType=1;
        } else {
            messageType=2;
        }

        Cursor c = daoa.getAnnouncements(IDUser, received, messageType, 17, navigatingType);

        // Returns null, not an empty list, when the cursor holds exactly startId rows. startId
        // counts raw cursor rows, including rows that isDisplayable would drop.
        if (c.getCount() == startId) {
            c.close();
            return null;
        }
        else {
            // Placing the cursor at startId - 1 makes the first moveToNext land on row startId.
            // Example: 10 rows with startId 7 yields rows 7, 8 and 9. startId 0 puts the cursor
            // before the first row, so every row is read.
            c.moveToPosition(startId - 1);
        }

        AnnouncementData annData = AnnouncementData.get(context);

        while (c.moveToNext()){
            String Message = "";
            Announcement ann;

            int IDUserOther = c.getInt(c.getColumnIndex("IDUserOther"));
            int idAnnouncement = c.getInt(c.getColumnIndex("IDAnnouncement"));
            int Received = c.getInt(c.getColumnIndex("Received"));
            String DataMessage = c.getString(c.getColumnIndex("Message"));
            String DateTime = c.getString(c.getColumnIndex("CreationDateTime"));
            int State = c.getInt(c.getColumnIndex("State"));

            if (TBKMessages)
                Message = annData.getMessageFromTBK(DataMessage);
            else
                Message = annData.getMessage(DataMessage);

            ann = new Announcement(IDUser, idAnnouncement, IDUserOther, Received, annData.getSubject(DataMessage), Message, DateTime, State, annData.getAction(DataMessage), annData.getURL(DataMessage), IMAGE_TYPE_DEFAULT);
            if (isDisplayable(ann, TBKMessages, IDUserOther))
                announcementList.add(ann);
        }
        c.close();

        return announcementList;
    }

    /**
     * Counts the same type-251 actions that canSendAnnouncement checks against the cap.
     */
    public int getAnnouncesSentToday(int IDUser, String DateTimeToTest){
        return DAOActions.get(context).getActionsCountByDate(IDUser, 251, DateTimeToTest);
    }

    /**
     * Example: local day 5 gives 2, day 10 gives 4, and day 15 or later gives 20.
     */
    public int getMaxAnnouncesPerDay(int IDUser) {
        // final computed value depends on the local day of the current user
        DAOUsers daou = DAOUsers.get(context);

        int MaxAnnounces;
        int userLocalDay = daou.getLocalDay(IDUser);
        if (userLocalDay <= 7) // 2 messages/day
            MaxAnnounces = 2;
        else if (userLocalDay <= 14) // 4 messages/day
            MaxAnnounces = 4;
        else // 20 messages/day
            MaxAnnounces = 20;

        return(MaxAnnounces);
    }

    /**
     * Logs the message and its length and returns "ok" for any non-null message; a null message
     * throws at length().
     */
    public String isValid(String Message) {

        Log.d(TAG, "isValid Announcement " + Message + " size " + Message.length());

        return "ok";
    }
}
