/*
 * Shows the active server's list of conversations, kept current by polling, and a dialog for
 * choosing a user or an association to write to. onResume starts a Handler loop that every second
 * launches a ConversationsLoadTask; the task fetches conversations off the main thread and
 * rebuilds the ListView adapter only when the count differs from the last one shown. onPause
 * cancels the loop and drops the Handler, so the Runnable may only run between onResume and
 * onPause. The search dialog's listeners call back into the static showFindUserResults and
 * showAssociationsResults, which refill the activity's shared result lists and attach adapters to
 * the dialog's list.
 */
package com.galdarix.galdarix.Presentation.messaging;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOSpecialFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MessagingManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Model.Message;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.Presentation.classifica.CardClassificaAdapter;
import com.galdarix.galdarix.Presentation.specialFactories.detail.CardAssociationsRankingAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.messaging.listeners.AssociationConversationItemClickListener;
import app.messaging.listeners.MessageItemClickListener;
import app.messaging.listeners.MessageTypeCheckedListener;
import app.messaging.listeners.MessagingBackClickListener;
import app.messaging.listeners.MessagingDismissClickListener;
import app.messaging.listeners.RecipientSearchTextWatcher;
import app.messaging.listeners.UserConversationItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Messaging_Content extends StandardActivity {
    public static final String TAG = Messaging_Content.class.getSimpleName();
    /**
     * Read from DAOUsers in onCreate and used by the load task and the association search.
     */
    public int activeServer;
    /**
     * Size of the list last shown; only a change in size makes the load task build a new adapter.
     */
    public int conversationsCount = 0;
    /**
     * Exists only between onResume and onPause; the Runnable dereferences it to reschedule itself.
     */
    public Handler refreshHandler;
    public List<Message> conversations;
    public CardClassificaAdapter rankingAdapter;
    /**
     * Replaced with a new list on every non-empty user search that returns a cursor.
     */
    public List<AbsoluteRanking> rankings; //ranked users list
    public List<AssociationsRanking> associationsRankings; //ranked associations list
    /**
     * Computed once in onCreate and handed to each conversation adapter as the reference time for
     * message ages.
     */
    public String serverDateTime = "";

    /**
     * Inner class, so each task holds the activity and writes its conversations and
     * conversationsCount fields.
     */
    public class ConversationsLoadTask extends AsyncTask {
        public final Messaging_Content content = Messaging_Content.this;

        public ConversationsLoadTask(Context context) {
            WeakReference<Context> mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {
            CardMessagesAdapter adapter = null;
            String[] strings = (String[]) params;
            MessagingManager mm= MessagingManager.get(getApplicationContext());

            // The shared conversations field is written from the background thread.
            conversations = mm.getConversations(activeServer);
            Log.d(TAG, "CardMessagesConversationAdapter size " + conversations.size());
            // Example: if 5 conversations were shown and 6 are fetched, a new adapter is built; if
            // 5 are fetched again, null is returned and the list is left as it is.
            if(conversations.size()!=conversationsCount){
                Log.d(TAG,"CardMessagesConversationAdapter refresh");
                adapter = new CardMessagesAdapter(getApplicationContext(), 0, conversations, serverDateTime);
            }


            return adapter;
        }

        @Override
        public void onPostExecute(Object arg0) {
            CardMessagesAdapter adapter = (CardMessagesAdapter) arg0;
            // A null result means the size did not change, so the current list stays on screen.
            if(adapter!=null){
                ListView lv = findViewById(R.id.list);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new MessageItemClickListener(this));
                // Stored so that the next poll compares against what is now displayed.
                conversationsCount=adapter.getCount();
                super.onPostExecute(adapter);
            }

        }
    } //END AsyncTask class

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messaging_content);
        Bundle bundle = getIntent().getExtras();

        activeServer = DAOUsers.get(getApplicationContext()).getActiveServer();

        setTitle();

        String localDateTime = Utilities.getLocalDateTimeNow();
        // The server time is derived from the local time read just before.
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);

        //Initialises store
        StoreManager.get(getApplicationContext()).initStore(activeServer,this);

        UtilitiesInteraction mi= new UtilitiesInteraction();
        mi.initToolbar(activeServer,this);

        /* Search user */
        ImageView fabSearch = findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { showSearchUserDialog(Messaging_Content.this); }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilitiesInteraction mi= new UtilitiesInteraction();
        mi.ManagePause(this);
        // The pending callback is removed before the Handler is dropped, so no further refresh
        // runs while paused.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "messages - resumed");
        UtilitiesInteraction mi= new UtilitiesInteraction();
        mi.ManageResume(this,this,1);
        refreshHandler = new Handler();
        // The first polled load runs after 50 ms and the Runnable then repeats every 1000 ms.
        refreshHandler.postDelayed(refreshRunnable, 50);

        // Resetting to 0 forces the next load to rebuild the list; with zero conversations the
        // sizes already match and no adapter is set.
        conversationsCount = 0;
        setTitle();
        // This load runs in addition to the one the Runnable starts 50 ms later.
        new ConversationsLoadTask(this).execute(new String[]{"ACTION_FOR_INIT"});

    }

    /**
     * Called from both onCreate and onResume; it rebinds the toolbar as action bar with a back
     * arrow and the Messages title.
     */
    public final void setTitle() {
        String operatorPlayerName = getString(R.string.Messages);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new MessagingBackClickListener(this,toolbar));
        toolbar.setTitle(operatorPlayerName);
        toolbar.setSubtitle("");
    }

    /**
     * Runs on the main thread; each run starts a new load task and reschedules itself one second
     * later, stopping only when onPause removes it.
     */
    public final Runnable refreshRunnable = new Runnable() {
        public void run() {
            loadConversations(Messaging_Content.this);
            refreshHandler.postDelayed(refreshRunnable, 1000L);
        }
    };



    /* Search user */
    public static void showSearchUserDialog(Messaging_Content activity){
        final Dialog finduser = new Dialog(activity);

        // The dialog's title is also its close control through the dismiss listener.
        TextView title = (TextView) Helpers.setupDialogView(finduser, 0.85F, R.layout.popup_find_user, R.id.title);
        title.setText(activity.getString(R.string.SearchUser));
        title.setOnClickListener(new MessagingDismissClickListener(activity,finduser));

        // A color value of 0 is fully transparent, so only the inflated layout is visible.
        finduser.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        finduser.show();

        RadioGroup radioGroup = (RadioGroup) finduser.findViewById(R.id.radioGroup);
        EditText editFindUser = (EditText) finduser.findViewById(R.id.editFindUser);


        // The radio group switches what is searched, and the text watcher passes each edit on to
        // the result methods.
        radioGroup.setOnCheckedChangeListener(new MessageTypeCheckedListener(activity,editFindUser,finduser));
        editFindUser.addTextChangedListener(new RecipientSearchTextWatcher(activity,finduser));
    }

    /**
     * An empty search string clears the list; otherwise the active server is read again from
     * DAOUsers and users matching the string are listed.
     */
    public static void showFindUserResults(Messaging_Content activity,String searchString,Dialog finduser){
        ListView lv = (ListView) finduser.findViewById(R.id.list);
        if (searchString.length() == 0) {
            lv.setAdapter(null);
        } else {
            DAORanking da = DAORanking.get(activity.getApplicationContext());

            DAOUsers mUsers = DAOUsers.get(activity.getApplicationContext());
            int server = mUsers.getActiveServer();
            Cursor cursor= da.FindUser(server, searchString);
            // A null cursor leaves whatever adapter the list already had.
            if (cursor!=null){
                Log.d(TAG, "Find User - String " + searchString + " results " + cursor.getCount());
                activity.rankings = new ArrayList<AbsoluteRanking>();
                while (cursor.moveToNext()) {
                    int IDUser = cursor.getInt(cursor.getColumnIndex("IDUser"));
                    String userName = cursor.getString(cursor.getColumnIndex("Name")) + " " + cursor.getString(cursor.getColumnIndex("Surname"));
                    int position = cursor.getInt(cursor.getColumnIndex("Position"));

                    String personalCash = cursor.getString(cursor.getColumnIndex("PersonalCash"));
                    // Each match becomes an AbsoluteRanking with 0 as its last argument, and the
                    // name is built as name plus space plus surname.
                    AbsoluteRanking ranking = new AbsoluteRanking(IDUser, userName, position, personalCash, 0);
                    activity.rankings.add(ranking);
                    Log.d(TAG, "Find User - User ADDED!");
                }
                // The cursor is closed only after every row has been copied into rankings.
                cursor.close();

                activity. rankingAdapter = new CardClassificaAdapter(activity.getApplicationContext(), 0, activity.rankings);
                lv.setAdapter(activity. rankingAdapter);
                lv.setOnItemClickListener(new UserConversationItemClickListener(activity,finduser));
            }
        }
    }

    /**
     * Lists the special factories the user owns on the active server, each mapped to its
     * association, so one can be chosen as a conversation.
     */
    public static void showAssociationsResults(Messaging_Content activity,Dialog finduser){
        DAOSpecialFactories ds = DAOSpecialFactories.get(activity.getApplicationContext());
        DAOAssociations da = DAOAssociations.get(activity.getApplicationContext());
        Cursor mCursor = ds.getSpecialFactoriesOwned(activity.activeServer);


        // With no owned factories the cursor is closed and the dialog list is left unchanged.
        if (mCursor.getCount() == 0) mCursor.close();
        else {
            int IDFactory;
            int IDAssociation;
            String factoryName;

            ListView lv = (ListView) finduser.findViewById(R.id.list);

            activity.associationsRankings = new ArrayList<AssociationsRanking>();
            while (mCursor.moveToNext()) {
                IDFactory = mCursor.getInt(mCursor.getColumnIndex("IDFactory"));
                factoryName = mCursor.getString(mCursor.getColumnIndex("FactoryName"));
                IDAssociation = da.getIDAssociationByFactory(activity.activeServer, IDFactory);



                // Entries carry -1 and an empty string in the last two arguments; only the server,
                // association id and factory name come from data.
                AssociationsRanking ranking = new AssociationsRanking(activity.activeServer, IDAssociation, factoryName, -1, "");
                activity.associationsRankings.add(ranking);
            }


            CardAssociationsRankingAdapter arAdapter = new CardAssociationsRankingAdapter(activity.getApplicationContext(), 0, activity.associationsRankings);
            lv.setAdapter(arAdapter);
            lv.setOnItemClickListener(new AssociationConversationItemClickListener(activity,finduser));
        }

    }

    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     */
    public static void loadConversations(Messaging_Content activity){
        activity.new ConversationsLoadTask(activity).execute(new String[]{"ACTION_FOR_INIT"});
    }
}
