/*
 * Replays association steps against the server from queue messages, one step per call chosen by
 * jobType. The first Run covers creation, membership, raw and industry setup and score alignment;
 * the second covers deletions. Creation chains forward: a successful NEW_ASSOCIATION queues
 * INIT_ASSOCIATION for the same time, which then queues INIT_ASSOCIATION_RAW, so the server id is
 * stored before the chief user is created. An empty-string result marks failure and requeues the
 * same type SERVER_RETRY seconds later.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Manager.DataManager.UserAssociationData;
import com.galdarix.galdarix.Model.Association;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

/**
 * Retries on the server the association steps that failed while offline (queue types 113 to 116
 * and 119 to 123). A step that fails again is queued once more, SERVER_RETRY seconds later.
 */
public class AssociationsExecutor {

    public static final String TAG = "AssociationsExecutor";

    // JOB TYPE
    public static final int NEW_ASSOCIATION = 1;
    public static final int INIT_ASSOCIATION = 2;
    public static final int NEW_ASSOCIATION_USERS_DEPUTY = 3;
    public static final int NEW_ASSOCIATION_USERS_MEMBER = 4;
    public static final int INIT_ASSOCIATION_RAW = 5;
    public static final int INIT_ASSOCIATION_INDUSTRIES = 6;
    public static final int ALIGN_ASSOCIATION_SCORE = 7;
    public static final int DELETE_ASSOCIATION_USER = 8;
    public static final int DELETE_ASSOCIATION = 9;

    public Context context;

    public AssociationsExecutor(Context context) {
        this.context = context;
    }

    public static synchronized AssociationsExecutor get(Context ctx) {
        return new AssociationsExecutor(ctx.getApplicationContext());
    }

    /**
     * idAssociationLocal is the local association row (types 1, 2, 5, 6); idAssociation is the
     * server association (types 3, 4). Type 7 reads its factory and score from the message.
     */
    public void Run(int server, int jobType, String dateTime, int idQueueMessage, int idAssociationLocal, int idAssociation) {
        if (context == null) return;

        DAOAssociations daoAssociations = DAOAssociations.get(context);
        AssociationsBackEndManager backEnd = new AssociationsBackEndManager(context);
        // The local player's id, sent as the user in every membership step.
        int idUser = DAOUsers.get(context).getIDUser();
        // Starts as "ok" so that job types which never set result, and unknown jobTypes, are not
        // requeued.
        String result = "ok";
        int queueType = 0;
        // The value stored in a requeued message. It defaults to the local association row and
        // switches to the server association for the deputy and member types, matching the
        // parameter each type reads on the next run.
        int retryAmount = idAssociationLocal;

        switch (jobType) {
            case NEW_ASSOCIATION:
                queueType = DAOQueue.QUEUE_TYPE_NEW_ASSOCIATION;
                Association association = daoAssociations.getAssociation(server, true, idAssociationLocal, 0);
                int idAssociationBackEnd = backEnd.CreateAssociation(association, false);
                // CreateAssociation returns -1 on failure; emptying result lets the common retry
                // below requeue NEW_ASSOCIATION.
                if (idAssociationBackEnd == -1) {
                    result = "";
                } else {
                    // Storing the server id on the local row lets INIT_ASSOCIATION find it later
                    // through getIDAssociation.
                    daoAssociations.UpdateIDAssociation(server, idAssociationLocal, idAssociationBackEnd);
                    // the chief user comes next
                    DAOQueue.get(context).createNewQueueMessage(server, dateTime, dateTime, DAOQueue.QUEUE_TYPE_INIT_ASSOCIATION,
                            null, null, new BigInteger(String.valueOf(idAssociationLocal)));
                }
                break;

            case INIT_ASSOCIATION:
                queueType = DAOQueue.QUEUE_TYPE_INIT_ASSOCIATION;
                // Overwrites the idAssociation parameter, because this type reads the server id
                // from the local row.
                idAssociation = daoAssociations.getIDAssociation(server, idAssociationLocal);
                String name = daoAssociations.getName(server, idAssociation);
                String data = UserAssociationData.get(context).getAssociationUserData(AssociationsManager.ROLE_CHIEF, 1, name);
                result = backEnd.CreateAssociationUser(server, idAssociation, idUser, AssociationsManager.ROLE_CHIEF, name, data, false);
                // Only when the server accepts the chief are the local membership row written and
                // the raw setup queued, so a failure retries the chief step alone.
                if (!result.equals("")) {
                    daoAssociations.NewAssociationUser(server, idAssociation, idUser, AssociationsManager.ROLE_CHIEF, 2, name, name);
                    DAOQueue.get(context).createNewQueueMessage(server, dateTime, dateTime, DAOQueue.QUEUE_TYPE_INIT_ASSOCIATION_RAW,
                            null, null, new BigInteger(String.valueOf(idAssociationLocal)));
                }
                break;

            case NEW_ASSOCIATION_USERS_DEPUTY:
            case NEW_ASSOCIATION_USERS_MEMBER:
                // Deputy and member share this path; jobType picks both the role sent and the
                // queue type used for a retry.
                int role = jobType == NEW_ASSOCIATION_USERS_DEPUTY ? AssociationsManager.ROLE_DEPUTY_CHIEF : AssociationsManager.ROLE_MEMBER;
                queueType = jobType == NEW_ASSOCIATION_USERS_DEPUTY ? DAOQueue.QUEUE_TYPE_NEW_ASSOCIATION_USERS_DEPUTY : DAOQueue.QUEUE_TYPE_NEW_ASSOCIATION_USERS_MEMBER;
                retryAmount = idAssociation;
                result = backEnd.CreateAssociationUser(server, idAssociation, idUser, role, dateTime,
                        UserAssociationData.get(context).getAssociationUserData(1, 1, dateTime), false);
                break;

            case INIT_ASSOCIATION_RAW:
                queueType = DAOQueue.QUEUE_TYPE_INIT_ASSOCIATION_RAW;
                result = backEnd.InitRaw(daoAssociations.getIDAssociation(server, idAssociationLocal),
                        daoAssociations.getRole(server, idAssociationLocal), 0, 0, 0, 0, false);
                break;

            case INIT_ASSOCIATION_INDUSTRIES:
                queueType = DAOQueue.QUEUE_TYPE_INIT_ASSOCIATION_INDUSTRIES;
                Association associationIndustries = daoAssociations.getAssociation(server, true, idAssociationLocal, 0);
                result = backEnd.InitIndustries(daoAssociations.getIDAssociation(server, idAssociationLocal),
                        associationIndustries.getIDIndustry(), associationIndustries.getIDIndustryType(), false);
                break;

            // queueType stays 0 for this type, so the common retry below skips it. It requeues
            // itself here instead, carrying the IDFactory and Amount it read.
            case ALIGN_ASSOCIATION_SCORE:
                Cursor message = DAOQueue.get(context).getMessage(server, idQueueMessage);
                // An empty cursor leaves result as "ok", so no retry is queued and the message is
                // still closed out.
                if (message.moveToFirst()) {
                    int idFactory = message.getInt(message.getColumnIndex("IDFactory"));
                    String amount = message.getString(message.getColumnIndex("Amount"));
                    int idAssociationScore = daoAssociations.getIDAssociationByFactory(server, idFactory);
                    result = AssociationsManager.get(context).UpdateScore(server, idAssociationScore, Integer.parseInt(amount), false);
                    if (result.equals("")) {
                        DAOQueue.get(context).createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SERVER_RETRY),
                                DAOQueue.QUEUE_TYPE_ALIGN_ASSOCIATION_SCORE, null, idFactory, null, new BigInteger(amount));
                    }
                }
                message.close();
                break;
        }

        Log.d(TAG, "Run jobType " + jobType + " result " + result);

        // Both conditions are needed: an empty result marks failure, and queueType 0 excludes type
        // 7, which already requeued itself, as well as unknown types.
        if (result.equals("") && queueType != 0) {
            DAOQueue.get(context).createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SERVER_RETRY),
                    queueType, null, null, new BigInteger(String.valueOf(retryAmount)));
        }

        // Reached on every path, so the original message is closed out even when a retry was
        // queued above.
        DAOQueue.get(context).setQueueMessageState(idQueueMessage, 2);
    }

    /**
     * Types 8 and 9 (queue 122 and 123): removes a user, or the whole association of the factory,
     * on the server.
     */
    public void Run(int server, int jobType, int idQueueMessage, int idFactory, int amount, String dateTime) {
        if (context == null) return;

        AssociationsBackEndManager backEnd = new AssociationsBackEndManager(context);
        // DELETE_ASSOCIATION_USER always uses this id; DELETE_ASSOCIATION uses it only when amount
        // is 0 or less.
        int idAssociation = DAOAssociations.get(context).getIDAssociationByFactory(server, idFactory);
        String result = "";
        int queueType;

        if (jobType == DELETE_ASSOCIATION_USER) {
            queueType = DAOQueue.QUEUE_TYPE_DELETE_ASSOCIATION_USER;
            result = backEnd.DeleteUser(idAssociation, amount, false);
        } else {
            queueType = DAOQueue.QUEUE_TYPE_DELETE_ASSOCIATION;
            // the amount carries the server association when the factory link is already gone
            result = backEnd.DeleteAssociation(amount > 0 ? amount : idAssociation);
        }

        // A null or empty result counts as failure. The retry carries the same idFactory and
        // amount, so the next run repeats this exact request.
        if (result == null || result.equals("")) {
            DAOQueue.get(context).createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SERVER_RETRY),
                    queueType, null, idFactory, null, new BigInteger(String.valueOf(amount)));
        }

        DAOQueue.get(context).setQueueMessageState(idQueueMessage, 2);
    }
}
