/*
 * Runs a step-by-step in-game assistant where each step is a Page and Hint pair. getHint supplies
 * the step's text. getNextHint checks game state through the DAOs and returns -1 to hold the
 * assistant until the player has done the task. getAssistantIntent and getAssistantCustomIntent
 * build either an explicit AssistantActivity intent or a MANAGE_ASSISTANT_BROADCAST intent, both
 * carrying Page and Hint extras. execProceed turns a confirmed hint into finishing the activity,
 * further broadcasts and queued messages, and queueAnnexMessage writes the messages that
 * getAssistantCustomIntent later reads to avoid repeating a page. The only instance field is the
 * context, so all progress lives in the DAOs.
 */
package com.galdarix.galdarix.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.Assistant.AssistantActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

public class AssistantManager {
    public static final int ANIMATION_COUNT = 20;
    /**
     * Used for every DAO lookup, string resource and broadcast; get() fills it with the
     * application context, while the public constructor stores whatever it is given.
     */
    public Context context;

    public AssistantManager(Context c) {

        context = c;
    }
    /**
     * Nothing is cached despite synchronized: each call builds a new manager around the
     * application context, which is harmless because a manager holds no other state.
     */
    public static synchronized AssistantManager get(Context context) {
        return new AssistantManager(context.getApplicationContext());
    }

    /**
     * Hint is never read; only pages 100 and 108 show the skip control, so showskip(108, 2) gives
     * View.VISIBLE and showskip(3, 1) gives View.GONE.
     */
    public int showskip(int Page,int Hint) {

        if (Page==100) {
            return View.VISIBLE;
        }

        if (Page==108) {
            return View.VISIBLE;

        }

        return View.GONE;
    }
    /**
     * Marks the assistant as seen and skipped, and logs an ASSISTANT_SKIPPED tap, when the seen
     * count differs from the total. With isStart true this happens even if nothing was seen yet;
     * otherwise at least one hint must have been seen. Example: 0 seen of 30 is skipped at start
     * but not later, 5 of 30 is skipped in both cases, and 30 of 30 is never skipped. Nothing
     * happens once AssistantSeen is already set.
     */
    public void CheckAssistant(AnalyticsManager analyticsManager, boolean isStart) {

        DAOAssistant daoAssistant = DAOAssistant.get(context);

        if (!daoAssistant.AssistantSeen()) {

            int countAll =daoAssistant.getHintCount(-1);
            int countSeen =daoAssistant.getHintCount(1);
            if (isStart) {
                if (countSeen != countAll) {
                    daoAssistant.setAssistantSeen();
                    daoAssistant.setAssistantSkipped();
                    analyticsManager.ManageTap("ASSISTANT_SKIPPED");
                }
            } else {
                if (countSeen > 0) {
                    if (countSeen != countAll) {
                        daoAssistant.setAssistantSeen();
                        daoAssistant.setAssistantSkipped();
                        analyticsManager.ManageTap("ASSISTANT_SKIPPED");
                    }
                }
            }
        }

    }
    /**
     * True only for an existing database where the tutorial was not skipped, the assistant is not
     * flagged seen, and some but not all hints were seen; e.g. 5 seen of 30 gives true, while 0 or
     * 30 seen gives false.
     */
    public boolean NeedToRestartAssistant() {

        // no need to restart the assistant in case of new installation
        boolean _Database = Utilities.doesDatabaseExist(context, "GaldaRix.db");
        // Returns before any DAO is created, so a first run never touches the assistant tables
        // here.
        if (!_Database) {
            return false;
        }

        DAOAssistant daoAssistant = DAOAssistant.get(context);
        if (!daoAssistant.TutorialSkipped()) {
            if (!daoAssistant.AssistantSeen()) {

                int countAll =daoAssistant.getHintCount(-1);
                int countSeen =daoAssistant.getHintCount(1);
                Helpers.logInt("NeedToRestartAssistant countSeen ", countSeen,
                        "com.galdarix.galdarix.Manager.AssistantManager");
                if (countSeen == 0) {
                    return false;
                }
                if (countSeen > 0) {
                    if (countSeen != countAll) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing; getNextHint calls it for page 5 when the previous hint is -1.
     */
    public final void doNothing() {
    }

    /**
     * Gives the player 100 gold on the given server through GoldManager. getNextHint calls it on
     * every pass for page 4 with previous hint 1, so repeated calls grant gold again.
     */
    public final void grantGold(int Server) {
        int GoblsGranted = 100;

        GoldManager.get(context).giveGoldToUser(Server, GoblsGranted);
    }


    /**
     * Carries out the confirmed hint. Depending on Page and Hint, it finishes the passed activity,
     * sends broadcasts for other screens, advances to another hint, or queues a message through
     * queueAnnexMessage. Pairs not handled leave the activity open and do nothing. Two cases fall
     * through: page 16 with a hint other than 1 to 3 runs the page 108 action, and page 107 with a
     * hint other than 1 runs the page 103 switch.
     */
    public void execProceed(Activity activity, int Page, int Hint) {
        Helpers.logMixedValues("showHint - execProceed Page ", Page,
                "com.galdarix.galdarix.Manager.AssistantManager",
                "showHint - execProceed Hint ", Hint, "com.galdarix.galdarix.Manager.AssistantManager");

        // Only read for the active server id that queueAnnexMessage needs.
        DAOUsers daoUsers = DAOUsers.get(context);

        switch (Page){

                case 1:
                    if (Hint == 1) {
                        activity.finish();
                    }
                    break;

                case 3:


                    switch (Hint) {
                        case 1:
                            activity.finish();
                            break;

                        case 4: {
                            activity.finish();
                            // Re-evaluates page 3 through getAssistantIntent, which runs
                            // getNextHint with the last seen hint, and its side effects, before
                            // the factory screen receives mode 4.
                            broadcastAssistant(3);
                            Intent broadcast = new Intent("FACTORY_DETAIL_INTERACTION");
                            broadcast.putExtra("Mode", 4);
                            context.getApplicationContext().sendBroadcast(broadcast);
                            break;
                        }

                        case 5: {
                            activity.finish();
                            // After closing itself, asks any other listening screen to finish as
                            // well.
                            Intent Finished = new Intent("FINISH_ACTIVITY");
                            context.getApplicationContext().sendBroadcast(Finished);
                            break;
                        }

                        case 3:
                            activity.finish();
                            break;

                    }
                    break;

                case 4:

                    switch (Hint) {
                        case 1:
                            activity.finish();
                            break;
                        case 2:
                            activity.finish();
                            // Upgrade Factory
                            Intent intent = new Intent("MANAGE_ASSISTANT_UPGRADE_FACTORY");
                            context.getApplicationContext().sendBroadcast(intent);
                            break;
                    }
                    break;

                case 5:

                    if (Hint == 1) {
                        activity.finish();

                        // Upgrade Store
                        Intent intentStore = new Intent("MANAGE_ASSISTANT_UPGRADE_STORE");
                        context.getApplicationContext().sendBroadcast(intentStore);
                    }
                    break;


                case 6:
                    switch (Hint) {
                        case 1: {
                            activity.finish();

                            // Hire Manager
                            Intent intent = new Intent("MANAGE_ASSISTANT_HIRE_MANAGER");
                            // Unlike most branches, this one sends through the stored context
                            // directly rather than its application context.
                            context.sendBroadcast(intent);
                            Log.d("com.galdarix.galdarix.Manager.AssistantManager", "MANAGE_ASSISTANT_HIRE_MANAGER sendBroadcast");
                            break;
                        }
                        case 2:
                        case 3:
                            // Hints 2 and 3 keep the activity open and ask getAssistantIntent for
                            // the next page 6 hint, which is broadcast only if one is available.
                            broadcastAssistant(6);
                            break;
                        case 4: {
                            activity.finish();
                            Intent Trading = new Intent("MANAGE_ASSISTANT_GO_TO_TRADING");
                            context.sendBroadcast(Trading);
                            break;
                        }
                    }
                    break;

            case 11:

                switch (Hint) {

                    case 1:
                        broadcastAssistant(11);
                        break;
                    case 2:
                        // Hint 2 switches to the page 16 sequence and also sends the dashboard
                        // action, without finishing the activity.
                        broadcastAssistant(16);
                        Intent GoHome = new Intent("MANAGE_ASSISTANT_GO_TO_DASHBOARD");
                        context.getApplicationContext().sendBroadcast(GoHome);
                        break;


                }
                break;

            case 12:

                if (Hint == 2) {
                    activity.finish();
                    // Queues the same message as page 104 hint 2, passing an empty date string
                    // rather than server time.
                    queueAnnexMessage(daoUsers.getActiveServer(),104,2,"");
                }
                break;

            case 16:

                // Hints 1 and 2 broadcast the next page 16 hint, and hint 3 ends the assistant;
                // the return to the factories below runs only for other hints.
                if (Hint == 1 || Hint == 2) {
                    broadcastAssistant(16);
                    break;
                }
                if (Hint == 3) {
                    Intent intent = new Intent("MANAGE_ASSISTANT_FINISH");
                    context.getApplicationContext().sendBroadcast(intent);
                    activity.finish();
                    break;
                }
                // any other hint continues as page 108

            case 108: {
                // Reached for page 108 and for page 16 with any hint other than 1 to 3.
                Intent intent = new Intent("MANAGE_HINT_GO_TO_FACTORIES");
                context.getApplicationContext().sendBroadcast(intent);
                activity.finish();
                break;
            }

            case 100: {
                activity.finish();
                Intent intent=new Intent("MANAGE_LOAN_ASSISTED");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            }

            case 101:
                activity.finish();
                break;

            case 102:

                // Page 102 steps from hint 1 to 4 by broadcasting the following hint directly,
                // without getNextHint. Only hint 4 finishes the activity and queues the type 38
                // message that getAssistantCustomIntent looks for before showing page 102 again.
                switch (Hint){
                    case 4:
                    {
                        activity.finish();

                        queueAnnexMessage(daoUsers.getActiveServer(), 102, 4, "");
                        break;
                    }
                    case 3:
                    {
                        broadcastHint(102,4);
                        break;
                    }
                    case 2:
                    {
                        broadcastHint(102,3);
                        break;
                    }

                    case 1:
                    {
                        broadcastHint(102,2);
                        break;
                    }

                }
                break;

            case 107:

                if (Hint == 1) {
                    activity.finish();
                    Bundle bundle = new Bundle();
                    Intent NC= new Intent("RESEARCH_ASSISTANT_DETAIL_1");
                    // The action is repeated in the Mode extra so receivers can read it from the
                    // bundle as well.
                    bundle.putString("Mode", "RESEARCH_ASSISTANT_DETAIL_1");
                    NC.putExtras(bundle);
                    context.getApplicationContext().sendBroadcast(NC);

                    Log.d("com.galdarix.galdarix.Manager.AssistantManager","assistantReceiver sending broadcast RESEARCH_ASSISTANT_DETAIL_1");
                    // Queues the type 42 message that blocks page 107 in getAssistantCustomIntent.
                    queueAnnexMessage(daoUsers.getActiveServer(), 107, 1, "");

                    break;
                }
                // any other hint continues as page 103

            case 103:

                // Hints 1 and 2 advance by broadcast; hint 3 queues the page 103 message before
                // finishing the activity.
                switch (Hint){
                    case 1:
                        broadcastHint(103,2);
                        break;
                    case 2:
                        broadcastHint(103,3);
                        break;
                    case 3:
                    {
                        queueAnnexMessage(daoUsers.getActiveServer(), 103, 3, "");
                        activity.finish();
                        break;
                    }
                }
                break;

            case 104:

                // Same pattern as page 103, with hint 2 as the final step queuing the type 43
                // message.
                switch (Hint){
                    case 1:
                        broadcastHint(104,2);
                        break;

                    case 2:
                        activity.finish();

                        queueAnnexMessage(daoUsers.getActiveServer(),104,2,"");

                        break;
                }
                break;

            // Page 105 ignores Hint: it opens the research content and queues the page 105
            // message; page 106 below does the same for the research tree.
            case 105: {
                activity.finish();
                Intent NC = new Intent("RESEARCH_ASSISTANT_CONTENT");
                context.getApplicationContext().sendBroadcast(NC);

                Log.d("com.galdarix.galdarix.Manager.AssistantManager","assistantReceiver sending broadcast RESEARCH_ASSISTANT_CONTENT");

                queueAnnexMessage(daoUsers.getActiveServer(), 105, 1, "");
                break;
            }

            case 106: {
                activity.finish();

                Intent NC= new Intent("RESEARCH_ASSISTANT_TREE");
                context.getApplicationContext().sendBroadcast(NC);

                Log.d("com.galdarix.galdarix.Manager.AssistantManager","assistantReceiver sending broadcast RESEARCH_ASSISTANT_TREE");
                queueAnnexMessage(daoUsers.getActiveServer(), 106, 1, "");
                break;
            }

            }
    }

    /**
     * Sends MANAGE_ASSISTANT_BROADCAST with the given Page and Hint at once, bypassing getNextHint
     * and the seen checks that getAssistantIntent applies.
     */
    public final void broadcastHint(int Page,int Hint){
        Intent NextHintIntent = new Intent("MANAGE_ASSISTANT_BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putInt("Page", Page);
        bundle.putInt("Hint", Hint);
        NextHintIntent.putExtras(bundle);
        context.sendBroadcast(NextHintIntent);

    }

    /**
     * Passing a null activity makes getAssistantIntent return the broadcast form. When it returns
     * null because the assistant is done or getNextHint returned -1, nothing is sent.
     */
    public final void broadcastAssistant(int Page){
        Intent NewIntent = getAssistantIntent(null, Page);
        if (NewIntent != null) {
            context.sendBroadcast(NewIntent);
        }

    }

    /**
     * Builds an explicit AssistantActivity intent for a one-off page with the caller's hint, or
     * returns null. It returns null when server time is unavailable, or when the queue or industry
     * research table shows the page was already handled. On success it also calls
     * queueAnnexMessage with hint -1, which creates a message only for pages 100 and 108. Example:
     * page 103 with no type 39 message in state 3 gives an intent; after execProceed(…, 103, 3)
     * has queued that message, the same call gives null.
     */
    public Intent getAssistantCustomIntent(Activity activity, int Page, int inputHint) {
        Log.d("com.galdarix.galdarix.Manager.AssistantManager", "Assistant - getAssistantCustomIntent Page "+ Page);
        Log.d("com.galdarix.galdarix.Manager.AssistantManager","Assistant - getAssistantCustomIntent Hint "+ inputHint);

        String strLocalDate= Utilities.getLocalDateTimeNow();
        // The server time is needed twice: as a gate here and as the start date of the queued
        // message for pages 100 and 108.
        String strServerDate= Utilities.getServerDateTimeNow(context,strLocalDate,false);

        // no server time available
        if (strServerDate==null)
        {return null;}

        int serverID = Helpers.getActiveServerId(context);
        // Stays true unless a page-specific lookup below finds rows; pages with no branch, such as
        // 101 and 108, always pass.
        boolean check=true;

        Cursor cursor;
        int count;

        DAOQueue daoQueue=DAOQueue.get(context);
        // Each lookup mirrors what queueAnnexMessage creates. Page 100 checks type 26. Pages 102,
        // 103, 105, 106, 107 and 104 check types 38, 39, 40, 41, 42 and 43 with the same trailing
        // 3.
        if (Page == 100) {
            // check if you already asked for a loan

            cursor=daoQueue.getMessagesToElaborateByType(serverID, 26);
            // Only the row count matters, so each cursor is closed as soon as it is counted.
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }
        } else if (Page == 102) {

            cursor=daoQueue.getMessagesByState(serverID, 38, 3);
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }

        } else if (Page == 103) {

            cursor=daoQueue.getMessagesByState(serverID, 39, 3);
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }
        }

        else if (Page == 105) {

            cursor=daoQueue.getMessagesByState(serverID, 40, 3);
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }
            else
            {
                // For the research pages 105 to 107, any industry research row for the server also
                // blocks the page, even without the queued message.
                DAOIndustryResearch daoIndustryResearch=DAOIndustryResearch.get(context);
                cursor=daoIndustryResearch.getIndustryResearch(serverID);
                count=cursor.getCount();
                cursor.close();
                if (count>0){
                    check=false;
                }
            }
        }
        else if (Page == 106) {

            cursor=daoQueue.getMessagesByState(serverID, 41, 3);
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }
            else
            {
                DAOIndustryResearch daoIndustryResearch=DAOIndustryResearch.get(context);
                cursor=daoIndustryResearch.getIndustryResearch(serverID);
                count=cursor.getCount();
                cursor.close();
                if (count>0){
                    check=false;
                }
            }
        }

        else if (Page == 107) {

            cursor=daoQueue.getMessagesByState(serverID, 42, 3);
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }
            else
            {
                DAOIndustryResearch daoIndustryResearch=DAOIndustryResearch.get(context);
                cursor=daoIndustryResearch.getIndustryResearch(serverID);
                count=cursor.getCount();
                cursor.close();
                if (count>0){
                    check=false;
                }
            }
        }
        else if (Page == 104) {

            cursor=daoQueue.getMessagesByState(serverID, 43, 3);
            count=cursor.getCount();
            cursor.close();
            if (count>0){
                check=false;
            }
        }


        Log.d("com.galdarix.galdarix.Manager.AssistantManager","Assistant - getAssistantCustomIntent check "+ check);

        if (!check){
            return null;
        }


        // Unlike getAssistantIntent, this uses the passed activity as the intent's context and the
        // caller's hint rather than one from getNextHint.
        Intent intent = new Intent(activity, AssistantActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("Page", Page);
        bundle.putInt("Hint", inputHint);
        intent.putExtras(bundle);

        // enqueue a message to check custom propositon status (for example a bank asking a loan (100)
        queueAnnexMessage(serverID,Page,-1,strServerDate);

        return intent;}

    /**
     * Returns the intent for the next hint of Page, or null when the assistant is flagged seen or
     * getNextHint returns -1. With an activity it is an explicit AssistantActivity intent built on
     * the manager's context. With null it is a MANAGE_ASSISTANT_BROADCAST action intent, the form
     * broadcastAssistant sends. Both forms carry Page and Hint as bundle extras.
     */
    public Intent getAssistantIntent(Activity activity,int Page)
    {
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOAssistant daoAssistant = DAOAssistant.get(context);

        int Server = daoUsers.getActiveServer();

        // Returning here, before getNextHint runs, keeps a finished assistant from triggering any
        // of getNextHint's side effects.
        if (daoAssistant.AssistantSeen()) {
            // the assistant was already seen or skipped
            return null;
        }

        int lastHintSeen = daoAssistant.getLastHintSeen(Server, Page);
        // getNextHint runs before the null checks below, so its broadcasts, stored products,
        // granted gold or new executives happen even when no intent results.
        int NextHint = getNextHint(Server,Page,lastHintSeen);

        Helpers.logAppendedInt(Helpers.logAndNewBuilder("AssistantManager - getAssistantIntent - Page ", Page,

                        "com.galdarix.galdarix.Manager.AssistantManager",
                        "AssistantManager - getAssistantIntent - lastHintSeen ", lastHintSeen,
                        "com.galdarix.galdarix.Manager.AssistantManager",
                        "AssistantManager - getAssistantIntent - Hint "), NextHint,
                "com.galdarix.galdarix.Manager.AssistantManager");


        if (activity!=null) {

            DAOAssistant daoAssistant2 = DAOAssistant.get(context);

            Log.d("com.galdarix.galdarix.Manager.AssistantManager","AssistantManager - setIntent - Page "+Page);
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","AssistantManager - setIntent - Hint "+NextHint);

            // The seen flag is read again through a fresh DAO handle, now after getNextHint has
            // run.
            if (daoAssistant2.AssistantSeen()) {
                return null;
            }

            if (NextHint == -1) {
                return null;
            }

            Intent intent = new Intent(context, AssistantActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Page", Page);
            bundle.putInt("Hint", NextHint);
            intent.putExtras(bundle);

            return intent;
        }
        else {
            DAOAssistant daoAssistant2 = DAOAssistant.get(context);

            Log.d("com.galdarix.galdarix.Manager.AssistantManager","AssistantManager - setIntent - Page "+Page);
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","AssistantManager - setIntent - Hint "+NextHint);

            if (daoAssistant2.AssistantSeen()) {
                return null;
            }

            if (NextHint == -1) {
                return null;
            }

            Intent intent = new Intent("MANAGE_ASSISTANT_BROADCAST");
            Bundle bundle = new Bundle();
            bundle.putInt("Page", Page);
            bundle.putInt("Hint", NextHint);
            intent.putExtras(bundle);

            return intent;
        }
    }

    /**
     * Maps a Page and Hint to its string resource. Pages 100, 101, 105 and 106 ignore Hint. Other
     * pages return text only for their listed hints and fall back to an empty string, e.g.
     * getHint(3, 2) gives "". Some texts are shared: Assistant29 serves page 11 hint 2 and page 12
     * hint 1, and Assistant41 serves page 12 hint 2 and page 104 hint 2.
     */
    public CharSequence getHint(int Page, int Hint) {

            switch (Page){

                case 1:

                {

                    if (Hint == 1) {
                        return context.getText(R.string.Assistant1);
                    }
                    break;
                }

                case 3:
                {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant6);
                    }

                    if (Hint==3){
                        return context.getText(R.string.Assistant11);
                    }

                    if (Hint==4){
                        return context.getText(R.string.Assistant14);
                    }


                    if (Hint==5){
                        return context.getText(R.string.Assistant15);
                    }
                    break;
                }

                case 4:
                {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant8);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant9);

                    }

                    break;
                }

                case 5:

                {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant12);
                    }

                    break;
                }

            case 6:
                {

                    if (Hint == 1) {
                        return context.getText(R.string.Assistant23);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant24);

                    }

                    if (Hint == 3) {
                        return context.getText(R.string.Assistant32);
                    }
                    if (Hint == 4) {
                        return context.getText(R.string.Assistant39);
                    }


                    break;
                }

            case 11:
                {

                    if (Hint == 1) {
                        return context.getText(R.string.Assistant28);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant29);

                    }

                    break;
                }

            case 12:
                {

                    if (Hint == 1) {
                        return context.getText(R.string.Assistant29);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant41);

                    }

                    break;
                }

            case 16:
                {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant53);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant54);

                    }

                    if (Hint == 3) {
                        return context.getText(R.string.Assistant55);
                    }


                    break;
                }

                case 100: {
                    return context.getText(R.string.Assistant100);
                }

                case 101: {
                    return context.getText(R.string.Assistant101);
                }

                case 102: {

                    if (Hint == 1) {
                        return context.getText(R.string.Assistant16);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant17);

                    }
                    if (Hint == 3) {
                        return context.getText(R.string.Assistant35);
                    }
                    if (Hint == 4) {
                        return context.getText(R.string.Assistant18);
                    }


                    break;
                }

            case 103:
                {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant49);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant50);

                    }
                    if (Hint == 3) {
                        return context.getText(R.string.Assistant51);

                    }
                    break;
                }

            case 104:
                {

                    if (Hint == 1) {
                        return context.getText(R.string.Assistant40);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant41);

                    }

                    break;
                }

                case 105: {
                    return context.getText(R.string.Assistant45);
                }

                case 106: {
                    return context.getText(R.string.Assistant46);
                }

                case 107: {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant47);
                    }


                    break;
                }

                case 108: {
                    if (Hint == 1) {
                        return context.getText(R.string.Assistant108);
                    }
                    if (Hint == 2) {
                        return context.getText(R.string.Assistant109);
                    }

                    if (Hint == 3) {
                        return context.getText(R.string.Assistant110);
                    }

                    break;
                }

        }
        return  "";
        }

    // it goes to the successive hint, eventually skipping upgrade Sections
    public int getNextHint(int Server, int Page, int previousHint) {
        // Returns -1 to hold the assistant until the player has done what previousHint asked;
        // otherwise it asks DAOAssistant for the page's next hint. Several branches act on the
        // game while checking: they send factory-screen broadcasts, store products, grant gold or
        // create executives, so each call can change state. Pages without a case go straight to
        // the DAO lookup.
        DAOAssistant daoAssistant = DAOAssistant.get(context);
        Helpers.logJoinedInts("showHint - getNextHint Page ", Page,
                " lastHintSeen ", previousHint, "com.galdarix.galdarix.Manager.AssistantManager");
        boolean answer=false;
        Cursor cursor;
        switch (Page) {
            case 3: {
                // After page 3 hint 1 the assistant waits for a factory upgrade; until
                // isFactoryUpgradeDone is true, the factory screen gets mode 2 and -1 is returned.
                if (previousHint == 1) {
                    if (!isFactoryUpgradeDone(Server)) {
                        Intent intentFactories= new Intent("FACTORY_DETAIL_INTERACTION");
                        intentFactories.putExtra("Mode",2);
                        context.getApplicationContext().sendBroadcast(intentFactories);
                        return -1;
                    }
                } else if (previousHint == 3) {

                    // check if the store of a factory has been upgraded
                    cursor=DAOFactories.get(context).getAllFactories(Server,true);
                    // The store counts as upgraded when the first factory's FactoryStoreLevel
                    // exceeds 1 or any type 4 queue message exists; with no factories, answer
                    // stays false.
                    if (cursor.getCount()==0) {
                        cursor.close();
                    } else if (Helpers.readFirstIntColumn(cursor,"FactoryStoreLevel")>1) {
                        cursor.close();
                        answer = true;
                    } else {
                        cursor.close();
                        cursor=DAOQueue.get(context).getMessagesByType(Server,4);

                        if (cursor.getCount()<=0) {

                            cursor.close();
                            Log.d("com.galdarix.galdarix.Manager.AssistantManager","isFactoryUpgradeDone false");
                        }
                        else {
                            cursor.close();
                            answer = true;
                        }
                    }

                    // Example: the first factory is at store level 1 and no type 4 message exists.
                    // Products of the first factory are stored for the player, the factory screen
                    // is told to scroll with mode 1, and -1 holds the assistant until a later call
                    // finds the store upgraded.
                    if (!answer) {
                        // store the products of the first factory, then scroll to it
                        Log.d("com.galdarix.galdarix.Manager.AssistantManager","storeProductsAssisted Starting");
                        DAOFactories daoFactories=DAOFactories.get(context);
                        DAOFactoriesConfiguration daoFactoriesConfiguration=DAOFactoriesConfiguration.get(context);
                        cursor=daoFactories.getAllFactories(Server,true);
                        FactoriesManager factoriesManager=FactoriesManager.get(context);
                        if (cursor.getCount()==0) {
                            cursor.close();
                        } else {
                            int IDFactory=Helpers.readIntColumn(cursor,"IDFactory");
                            int IDIndustryType=daoFactories.getIDIndustryType(IDFactory);
                            int IDIndustry=Helpers.getFactoryIndustryId(IDFactory,daoFactories);
                            BigInteger production=new BigInteger(daoFactoriesConfiguration.getProduction(Server,
                                    IDIndustryType, IDIndustry, 3));
                            factoriesManager.storeProduct(IDIndustry,IDFactory,1,production);
                            Log.d("com.galdarix.galdarix.Manager.AssistantManager","storeProductsAssisted Stored "+production);
                        }

                        // Sent even when there are no factories and nothing was stored.
                        Intent intentFactories= new Intent("FACTORY_DETAIL_INTERACTION");
                        intentFactories.putExtra("Mode",1);
                        context.getApplicationContext().sendBroadcast(intentFactories);
                        Log.d("com.galdarix.galdarix.Manager.AssistantManager","autoscroll sending broadcast");
                        return -1;
                    }
                } else if (previousHint == 4) {

                    // check if the products have been sold
                    Log.d("com.galdarix.galdarix.Manager.AssistantManager","hasSold - Starting");
                    DAOQueue daoQueue=DAOQueue.get(context);
                    // Products count as sold when any type 2 message exists in state 0, 1 or 2.
                    // The states are tried in that order and checking stops at the first hit; -1
                    // is returned only when all three are empty.
                    cursor=daoQueue.getMessagesByState(Server,2,0);
                    if (cursor.getCount()>0) {
                        cursor.close();
                        Log.d("com.galdarix.galdarix.Manager.AssistantManager","hasSold - STATE_TO_ELABORATE");
                        answer = true;
                    } else {
                        cursor.close();
                        cursor=daoQueue.getMessagesByState(Server,2,1);
                        if (cursor.getCount()>0) {
                            cursor.close();
                            Log.d("com.galdarix.galdarix.Manager.AssistantManager","hasSold - STATE_BUSY");
                            answer = true;
                        } else {
                            cursor.close();
                            cursor=daoQueue.getMessagesByState(Server,2,2);
                            if (cursor.getCount()<=0) {
                                cursor.close();
                                Log.d("com.galdarix.galdarix.Manager.AssistantManager","hasSold - not sold");
                            } else {
                                cursor.close();
                                Log.d("com.galdarix.galdarix.Manager.AssistantManager","hasSold - STATE_ELABORATED");
                                answer = true;
                            }
                        }
                    }

                    if (!answer) {
                        return -1;
                    }
                }
                break;
            }

            case 4: {

                Log.d("com.galdarix.galdarix.Manager.AssistantManager","getNextHint Page PAGE_FACTORY_UPGRADE");

                // Moving past hint 1 grants 100 gold and continues to the DAO lookup; after hint 2
                // the assistant is held with -1.
                if (previousHint == 1) {

                    grantGold(Server);
                    Log.d("com.galdarix.galdarix.Manager.AssistantManager","getNextHint upgrade Executed");
                    break;
                    }



                if (previousHint == 2) {
                    return -1;
                }
                break;
            }

            case 5: {

                Log.d("com.galdarix.galdarix.Manager.AssistantManager","getNextHint PAGE_STORE_UPGRADE");

                // Page 5 never holds the assistant; every previous hint reaches the DAO lookup.
                if (previousHint == -1) {

                    doNothing();
                    Log.d("com.galdarix.galdarix.Manager.AssistantManager","getNextHint upgrade Store Executed");
                }
                break;
            }

            case 6: {

                // After hint 1 the assistant waits while executive 1 is in state 1 or 2.
                // Otherwise, when server time is available, three executives are created with
                // NewExecutive before the next hint is looked up. Example: state 0 with server
                // time creates three executives and continues; without server time none are
                // created, but the lookup still runs.
                if (previousHint==1){

                    // check if HR is done
                    int State=DAOPeople.get(context).getExecutiveState(Server,1);
                    Helpers.logInt("hasHiredHR HRState = ", State, "com.galdarix.galdarix.Manager.AssistantManager");
                    if (State==1 || State==2) {
                        return -1;
                    }

                    String _strLocalDate = Utilities.getLocalDateTimeNow();

                    String _strServerDate = Utilities.getServerDateTimeNow(context,
                            _strLocalDate,false);

                    if (_strServerDate!=null && !_strServerDate.equals("")) {
                        DAOPeople people=DAOPeople.get(context);
                        int State1Free=48;
                        int State1Busy=5;
                        people.NewExecutive(Server,State1Free,State1Busy,true,_strServerDate);
                        int State2Free=51;
                        int State2Busy=6;
                        people.NewExecutive(Server,State2Free,State2Busy,true,_strServerDate);
                        people.NewExecutive(Server,79,8,true,_strServerDate);
                    }
                    }
                break;
            }

            case 12: {
                // Page 12 is held after any previous hint until hasBougthFirstCertificate finds a
                // type 27 message.
                answer = hasBougthFirstCertificate(Server);
                if (!answer) {

                    return -1;
                }
                break;
            }

            case 102: {
                // Moving past hint 4 requires at least one type 18 message still to elaborate;
                // otherwise -1 holds the page.
                if (previousHint == 4) {

                    DAOQueue daoQueue=DAOQueue.get(context);
                    cursor=daoQueue.getMessagesToElaborateByType(Server, 18);
                    if (cursor.getCount()==0){
                        cursor.close();
                    }
                    else
                    {
                        cursor.close();
                        answer = true;
                    }

                    if (!answer) {

                        return -1;
                    }
                }
                break;
            }

            }
        // Reached only when no branch above returned -1, so a page advances only after its checks
        // pass.
        return daoAssistant.getNextAssistant(Server, Page);}



    /**
     * True when the queue holds any type 27 message for the server, whatever its state.
     */
    public boolean hasBougthFirstCertificate(int Server)
    {
        boolean result=false;

        DAOQueue daoQueue=DAOQueue.get(context);
        Cursor cursor=daoQueue.getMessagesByType(Server, 27);
        int count=cursor.getCount();
        cursor.close();

        // at least one certificate has been bought
        if (count!=0){
            result=true;
        }

        return result;
    }

    /**
     * True when the first factory's FactoryLevel is above 1, or else when any type 3 queue message
     * exists. With no factories at all it is false without looking at the queue.
     */
    public boolean isFactoryUpgradeDone(int Server)
    {
        // Read the level of the factories

        DAOFactories daoFactories=DAOFactories.get(context);
        Cursor cursor= daoFactories.getAllFactories(Server,true);

        if (cursor.getCount()==0){
            cursor.close();
            return false;
        }

        // check if one factory has been upgraded
        int FactoryLevel=Helpers.readFirstIntColumn(cursor,"FactoryLevel");
        if (FactoryLevel>1)
        {
            cursor.close();
            return true;
        }

        DAOQueue daoQueue=DAOQueue.get(context);
        // The factories cursor is closed before the variable is reused for the queue cursor.
        cursor.close();


        cursor=daoQueue.getMessagesByType(Server, 3);

        if (cursor.getCount()>0) {

            cursor.close();
            return true;
        }
        else {
            cursor.close();
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","isFactoryUpgradeDone false");
            return false;
        }
    }

    /**
     * True only for amount "1" with IDRaw 2, when the server holds at most one raw certificate and
     * page 11 hint 1 has state 1 while page 12 hint 1 has state 0 (logged as seen and not seen).
     * Example: amount "1", IDRaw 2, one certificate and states 1 and 0 give true. Two
     * certificates, amount "2" or page 12 already at state 1 give false.
     */
    public boolean isCertificateBougthByAssistant(int Server, int IDRaw, String strAmount)
    {
        if (!Helpers.logAndCompareStrings("isCertificateBougthByAssistant Amount ", strAmount,
                "com.galdarix.galdarix.Manager.AssistantManager", "1")){
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","isCertificateBougthByAssistant false");
            return false;
        }

        if (IDRaw!=2){
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","isCertificateBougthByAssistant false IDRaw!=2");
            return false;
        }

        // the Server must not have more than one raw certificate
        DAOCertificates daoCertificates=DAOCertificates.get(context);
        Cursor cursor=daoCertificates.getRawCertificates(Server);
        int numberOfCertificates=cursor.getCount();
        cursor.close();
        if (numberOfCertificates>1){
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","isCertificateBougthByAssistant daoCertificates.getRawCertificates(Server).getCount()>0");
            return false;
        }

        DAOAssistant daoAssistant=DAOAssistant.get(context);
        int firstHintState= daoAssistant.getHintState(Server, 11, 1);
        int secondHintState= daoAssistant.getHintState(Server, 12, 1);

        if (firstHintState==1){
            Log.d("com.galdarix.galdarix.Manager.AssistantManager","isCertificateBougthByAssistant firstHintState==DAOAssistant.AssistantSeen");
            if (secondHintState==0){
                Log.d("com.galdarix.galdarix.Manager.AssistantManager","isCertificateBougthByAssistant secondHintState==DAOAssistant.AssistantNotSeen");
                return true;
            }
        }
Log.d("com.galdarix.galdarix.Manager.AssistantManager","isCertificateBougthByAssistant false");
        return false;

    }

    // enqueue a message to check custom propositions status (for example a bank asking a loan (100)
    public final void queueAnnexMessage(int Server, int Page, int inputHint, String strServerDate){
        Log.d("com.galdarix.galdarix.Manager.AssistantManager","execCustomIntentAnnex caller "+ Page+" Hint "+inputHint);

        if (Page
                == 100) {


            DAOQueue daoQueue = DAOQueue.get(context);
            daoQueue.createNewQueueMessage(Server, strServerDate, Utilities.addHour(strServerDate, 24), 26, null, null, null);
        }
        else if (Page
                == 102) {
            if (inputHint == 4) {
                DAOQueue daoQueue = DAOQueue.get(context);
                daoQueue.createNewQueueMessage(Server,
                        strServerDate,
                        strServerDate, 38,
                        3);
            }
        } else if (Page
                == 103) {
            if (inputHint == 3) {
                DAOQueue daoQueue = DAOQueue.get(context);
                daoQueue.createNewQueueMessage(Server,
                        strServerDate,
                        strServerDate, 39,
                        3);
            }
        }

        else if (Page
                == 104) {
            if (inputHint == 2) {
                DAOQueue daoQueue = DAOQueue.get(context);
                daoQueue.createNewQueueMessage(Server,
                        strServerDate,
                        strServerDate, 43,
                        3);
            }
        }

        else if (Page
                == 105) {
            if (inputHint == 1) {
                DAOQueue daoQueue = DAOQueue.get(context);
                daoQueue.createNewQueueMessage(Server,
                        strServerDate,
                        strServerDate, 40,
                        3);
            }
        }

        else if (Page
                == 106) {
            if (inputHint == 1) {
                DAOQueue daoQueue = DAOQueue.get(context);
                daoQueue.createNewQueueMessage(Server,
                        strServerDate,
                        strServerDate, 41,
                        3);
            }
        }else if (Page
                == 107) {
            if (inputHint == 1) {
                DAOQueue daoQueue = DAOQueue.get(context);
                daoQueue.createNewQueueMessage(Server,
                        strServerDate,
                        strServerDate, 42,
                        3);
            }
        }

        else if (Page
                == 108) {


            // Same message as page 100, so after page 108 the page 100 guard in
            // getAssistantCustomIntent also finds a type 26 message.
            DAOQueue daoQueue = DAOQueue.get(context);
            daoQueue.createNewQueueMessage(Server, strServerDate, Utilities.addHour(strServerDate, 24), 26, null, null, null);
        }
    }

}
