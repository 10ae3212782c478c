/*
 * Stores, sends and lists chat messages between users and to teams, keeping them in the MESSAGES
 * table through DAOMessages. Direct messages sent to a user are also recorded as action 250 and
 * queued as message type 105 carrying that action's ID. Team messages are handed to
 * SpecialFactoriesManager. Team invites travel as ordinary text that starts with
 * CUSTOM_MESSAGE_INVITE_TO_TEAM followed by semicolon-separated fields. needDecoding detects such
 * text, and formatInviteMessage rebuilds it as a localized sentence wherever messages are listed.
 */
package com.galdarix.galdarix.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.DataManager.UserAssociationData;
import com.galdarix.galdarix.Model.Message;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessagingManager {

    /**
     * Direction flag passed to NewMessage: 0 for a message written locally, 1 for one received.
     */
    public static final int MESSAGE_SENT = 0;
    public static final int MESSAGE_RECEIVED = 1;

    /**
     * Prefix that marks a message body as an encoded team invite rather than free text.
     */
    public static final String CUSTOM_MESSAGE_INVITE_TO_TEAM = "#INVITE_TO_TEAM:";

    private static final String TAG = "com.galdarix.galdarix.Manager.MessagingManager";

    public final Context context;

    public MessagingManager(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new instance bound to the application context, so no state is shared
     * between callers.
     */
    public static synchronized MessagingManager get(Context context) {
        return new MessagingManager(context.getApplicationContext());
    }

    /**
     * Stores an incoming message linked to IDAction. Returns -1 when a message with that action
     * already exists, which makes a repeated delivery a no-op; otherwise returns the new row ID.
     */
    public int ReceiveMessage(int IDUser, int IDUserOther, int IDAssociationTo, int IDAction, String message, String CreationDateTime) {
        DAOMessages daoMessages = DAOMessages.get(context);
        //Controlla l'id azione collegato al messaggio gia' esiste
        Cursor cursorMessage = daoMessages.getMessageByIDAction(IDUser, IDAction);
        int countCursor = cursorMessage.getCount();
        cursorMessage.close();
        if (countCursor > 0) {
            return -1;
        }
        // Saved with state 0 and the received flag, with no team ID when IDAssociationTo is 0.
        long idMessage = daoMessages.NewMessage(IDUser, IDUserOther, IDAssociationTo, 0, MESSAGE_RECEIVED, message, 0, CreationDateTime);
        // NewMessage does not write IDAction, so it is stored here for getMessageByIDAction.
        ContentValues cv = new ContentValues();
        cv.put("IDAction", IDAction);
        DBManager.getInstance(context).getWritableDatabase().update("MESSAGES", cv, "IDMessage = ?", new String[]{String.valueOf(idMessage)});
        // Narrowing through parseInt throws NumberFormatException if the row ID exceeds the int
        // range.
        return Integer.parseInt(String.valueOf(idMessage));

    }

    /**
     * Encodes a team invite as the prefix followed by IDUser, factoryID, industryType, industryID,
     * role and CreationDateTime, each ended by ";", and closes it with "#". The encoded text is
     * what SendMessageToUser stores and queues.
     */
    public int SendMessageInviteToFactoryAssociation(int IDUser, int IDUserOther, String message, int factoryID, int industryID, int role, int industryType, String CreationDateTime) {
        StringBuilder inviteBuilder = Helpers.buildFiveValues(CUSTOM_MESSAGE_INVITE_TO_TEAM, IDUser, ";", factoryID, ";");
        Helpers.appendFiveValues(inviteBuilder, industryType, ";", industryID, ";");
        String inviteToTeamMessage = inviteBuilder.append(role).append(";").
                append(CreationDateTime).append(";").append("#").toString();

        return SendMessageToUser(IDUser, IDUserOther, inviteToTeamMessage, message);
    }

    /**
     * Stores the team message with the local user as the other party and state 1, then delegates
     * delivery to SpecialFactoriesManager. Always returns 0.
     */
    public int SendMessageToTeam(int IDUserFrom, int IDAssociationTo, String Message, String CreationDateTime) {
        DAOMessages.get(context).NewMessage(IDUserFrom, DAOUsers.get(context).getIDUser(), IDAssociationTo, 0, MESSAGE_SENT, Message, 1, CreationDateTime);
        SpecialFactoriesManager.get(context).sendMessageToTeam(IDUserFrom, IDAssociationTo, CreationDateTime, Message, false);
        return 0;
    }

    /**
     * Stores the sent message, records it as action 250 already marked processed, and queues type
     * 105 with the action ID as payload. The send time equals the creation time, so no delay is
     * added. Returns the action ID.
     */
    public int SendMessageToUser(int IDUserFrom, int IDUserTo, String Message, String CreationDateTime) {
        DAOMessages.get(context).NewMessage(IDUserFrom, IDUserTo, 0, 0, MESSAGE_SENT, Message, 1, CreationDateTime);

        DAOQueue daoQueue = DAOQueue.get(context);
        DAOActions daoActions = DAOActions.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        Integer IDAction = daoActions.CreateNewAction(IDUserFrom, 250, IDUserTo, daoUsers.getIDUser(), Message, CreationDateTime);
        BigInteger bigIDAction = new BigInteger(String.valueOf(IDAction));
        daoActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);

        daoQueue.createNewQueueMessage(IDUserFrom, CreationDateTime, CreationDateTime, Integer.valueOf(105), null, null, bigIDAction);
        return Integer.parseInt(String.valueOf(bigIDAction));

    }

    /**
     * Returns non-invite text unchanged. For an invite, the industry type, industry and role
     * fields are read by UserAssociationData and turned into names, then joined between the two
     * localized string resources. Fields that are not integers make parseInt throw.
     */
    public final String formatInviteMessage(String message) {
        if (needDecoding(message)) {
            String inviteData = getInviteData(message);
            UserAssociationData userAssociationData = UserAssociationData.get(context);

            int industryType = Integer.parseInt(userAssociationData.getIDIndustryType(inviteData));
            int industry = Integer.parseInt(userAssociationData.getIDIndustry(inviteData));
            String industryDescription = DAOConfiguration.get(context).getIndustryName(industryType, industry);
            AssociationsManager associationsManager = AssociationsManager.get(context);

            int role = Integer.parseInt(userAssociationData.getRole(inviteData));
            String roleDescription = associationsManager.getRoleDescription(role);
            StringBuilder s = new StringBuilder();
            Helpers.appendResAndTwoStrings(context, R.string.InviteMemberToTeamStart, s, " ", industryDescription);
            s.append(" ");
            Helpers.appendResAndTwoStrings(context, R.string.InviteMemberToTeamEnd, s, " ", roleDescription);
            return s.append(".").toString();

        }

        return message;
    }

    /**
     * Builds one summary entry per direct conversation and one per team conversation, each taken
     * from that conversation's last message, with invite text already formatted.
     */
    public List<Message> getConversations(int IDUser) {
        DAOMessages daoMessages = DAOMessages.get(context);
        //stampo le conversazioni con altri utenti
        Cursor cursorMessages = daoMessages.getUsersConversations(IDUser);

        ArrayList<Message> messages = new ArrayList<>();
        while (cursorMessages.moveToNext()) {

            int IDUserOther = cursorMessages.getInt(cursorMessages.getColumnIndex("IDUserOther"));
            Cursor cursorLastMessage = daoMessages.getLastMessage(IDUser, IDUserOther);
            // The following getString and getInt calls read the cursor's current row, so they rely
            // on readFirstIntColumn having positioned it on the last message.
            int received = Helpers.readFirstIntColumn(cursorLastMessage, "Received");

            String strMessage = formatInviteMessage(cursorLastMessage.getString(cursorLastMessage.getColumnIndex("Message")));
            String CreationDateTime = cursorLastMessage.getString(cursorLastMessage.getColumnIndex("CreationDateTime"));

            messages.add(new Message(IDUser, 0, 0, IDUserOther, received, strMessage, CreationDateTime, 0));
            cursorLastMessage.close();
        }

        Log.d(TAG, "getConversations messagesList size " + messages.size());
        cursorMessages.close();

        //stampo le conversazioni col team
        cursorMessages = daoMessages.getTeamsConversations(IDUser);
        while (cursorMessages.moveToNext()) {

            int IDAssociationTo = cursorMessages.getInt(cursorMessages.getColumnIndex("IDAssociationTo"));
            Cursor cursorLastMessage = daoMessages.getLastTeamMessage(IDUser, IDAssociationTo);

            int received = Helpers.readFirstIntColumn(cursorLastMessage, "Received");
            String strMessage = formatInviteMessage(cursorLastMessage.getString(cursorLastMessage.getColumnIndex("Message")));
            String CreationDateTime = cursorLastMessage.getString(cursorLastMessage.getColumnIndex("CreationDateTime"));
            int IDUserOther = cursorLastMessage.getInt(cursorLastMessage.getColumnIndex("IDUserOther"));

            messages.add(new Message(IDUser, 0, IDAssociationTo, IDUserOther, received, strMessage, CreationDateTime, 0));
            cursorLastMessage.close();
        }

        Log.d(TAG, "getConversations messagesList size " + messages.size());
        cursorMessages.close();

        if (messages.size() > 0) {
            //ordina su CreationDateTime
            Collections.sort(messages, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Message conv1 = (Message) o1;
                    Message conv2 = (Message) o2;
                    return conv2.getCreationDateTime().compareTo(conv1.getCreationDateTime());
                }
            });
        }

        return messages;
    }

    public String getInviteData(String Message) {
        // Every occurrence of the prefix is removed, not only the leading one, leaving just the
        // field list.
        return Message.replace(CUSTOM_MESSAGE_INVITE_TO_TEAM, "");
    }

    /**
     * Lists every message of one direct or team conversation in cursor order. The IDUserOther and
     * IDAssociationTo arguments only select the query; each entry takes both values from its own
     * row.
     */
    public List<Message> getMessagesList(int IDUser, boolean messagesFromUser, int IDUserOther, int IDAssociationTo) {
        DAOMessages daoMessages = DAOMessages.get(context);

        Cursor cursorMessages;
        if (messagesFromUser) {
            cursorMessages = daoMessages.getMessagesByUser(IDUser, IDUserOther, true);
        } else {
            cursorMessages = daoMessages.getMessagesByTeam(IDUser, IDAssociationTo, true);
        }
        ArrayList<Message> messagesList = new ArrayList<>();
        while (cursorMessages.moveToNext()) {
            int IDMessage = cursorMessages.getInt(cursorMessages.getColumnIndex("IDMessage"));
            IDUserOther = cursorMessages.getInt(cursorMessages.getColumnIndex("IDUserOther"));
            IDAssociationTo = cursorMessages.getInt(cursorMessages.getColumnIndex("IDAssociationTo"));
            int received = cursorMessages.getInt(cursorMessages.getColumnIndex("Received"));
            int state = cursorMessages.getInt(cursorMessages.getColumnIndex("State"));
            String strMessage = cursorMessages.getString(cursorMessages.getColumnIndex("Message"));
            if (needDecoding(strMessage)) {
                strMessage = formatInviteMessage(strMessage);
            }
            String CreationDateTime = cursorMessages.getString(cursorMessages.getColumnIndex("CreationDateTime"));

            Message message = new Message(IDUser, IDMessage, IDAssociationTo, IDUserOther, received, strMessage, CreationDateTime, state);
            Log.d(TAG, "getMessagesList IDMessage "  + IDMessage + " Message " + strMessage);
            messagesList.add(message);

        }//Fine while


        cursorMessages.close();
        return messagesList;
    }

    /**
     * Returns null when the conversation has exactly as many rows as the caller already shows;
     * otherwise returns only the rows after that count. Example: messagesListSize 5 and 7 rows
     * moves to position 4, so rows 5 and 6 are returned. A size of 0 moves to -1 and returns every
     * row. When the size is larger than the row count, an empty list is returned. The result
     * assumes the query keeps the order used for the earlier list.
     */
    public List<Message> getMessagesUpdate(int IDUser, boolean messagesFromUser, int IDUserOther, int IDAssociationTo, int messagesListSize) {
        ArrayList<Message> messagesList = new ArrayList<>();
        DAOMessages daoMessages = DAOMessages.get(context);

        Cursor cursorMessages;
        if (messagesFromUser) {
            cursorMessages = daoMessages.getMessagesByUser(IDUser, IDUserOther, true);
        } else {
            cursorMessages = daoMessages.getMessagesByTeam(IDUser, IDAssociationTo, true);
        }

        if (cursorMessages.getCount() == messagesListSize) {
            cursorMessages.close();
            return null;
        } else {
            cursorMessages.moveToPosition(messagesListSize - 1);
            while (cursorMessages.moveToNext()) {
                int IDMessage = cursorMessages.getInt(cursorMessages.getColumnIndex("IDMessage"));
                IDUserOther = cursorMessages.getInt(cursorMessages.getColumnIndex("IDUserOther"));
                IDAssociationTo = cursorMessages.getInt(cursorMessages.getColumnIndex("IDAssociationTo"));
                int received = cursorMessages.getInt(cursorMessages.getColumnIndex("Received"));
                int state = cursorMessages.getInt(cursorMessages.getColumnIndex("State"));
                String strMessage = cursorMessages.getString(cursorMessages.getColumnIndex("Message"));
                if (needDecoding(strMessage)) {
                    strMessage = formatInviteMessage(strMessage);
                }

                String CreationDateTime = cursorMessages.getString(cursorMessages.getColumnIndex("CreationDateTime"));

                Message messages = new Message(IDUser, IDMessage, IDAssociationTo, IDUserOther, received, strMessage, CreationDateTime, state);
                messagesList.add(messages);

            }
            cursorMessages.close();
            return messagesList;
        }
    }

    /**
     * True only when the text starts with the invite prefix; shorter text is rejected before
     * substring so it cannot throw. A null message throws NullPointerException.
     */
    public boolean needDecoding(String Message) {
        if (Message.length() < CUSTOM_MESSAGE_INVITE_TO_TEAM.length()) {
            return false;
        }
        return Message.substring(0, CUSTOM_MESSAGE_INVITE_TO_TEAM.length()).equals(CUSTOM_MESSAGE_INVITE_TO_TEAM);
    }

}
