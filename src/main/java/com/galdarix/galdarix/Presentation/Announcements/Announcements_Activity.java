/*
 * Shows the announcement feed of the active server, lets the user post a new announcement, and
 * translates single entries on request. On each resume, LoadAnnouncementsTask runs initData in the
 * background, which resets the list and does a full fetch through loadAnnouncements. Its
 * onPostExecute binds the ListView and calls updateView, which builds or refreshes the adapter,
 * writes the sent/max hint and posts updateRunnable one second later. Each run of updateRunnable
 * fetches only newer items and calls updateView again, so the loop goes on until onPause nulls
 * updateHandler. For a translation, the adapter broadcasts a row position, the receiver starts the
 * translator, and translateRunnable polls every 300 ms before replacing that list entry.
 */
package com.galdarix.galdarix.Presentation.Announcements;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AnnouncementsManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Manager.TranslatorManager;
import com.galdarix.galdarix.Model.Announcement;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.EmojiExcludeFilter;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.listeners.announcements.AnnouncementBackListener;
import app.listeners.announcements.AnnouncementDialogDismissListener;
import app.listeners.announcements.AnnouncementToolbarBackListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Announcements_Activity extends StandardActivity {
    public static final String TAG = Announcements_Activity.class.getSimpleName();

    public int activeServer;
    public ListView listView;
    public List<Announcement> announcements;
    public CardAnnouncementAdapter adapter;
    public int maxPerDay;
    public int sentToday;
    public EditText messageInput;

    public String serverDate;
    public TextView hintView;
    public ProgressBar progressBar;
    /**
     * Count of announcements already fetched, passed as the offset for incremental fetches and
     * used as the scroll target after a send.
     */
    public int lastCount = 0;
    /**
     * Set by loadAnnouncements when an incremental fetch returns a list, and cleared by updateView
     * once the adapter has been notified.
     */
    public boolean updated = false;
    /**
     * Set by sendAnnouncement so that the next refresh with new items scrolls to the end of the
     * list.
     */
    public boolean sendPending = false;

    public Handler updateHandler;
    private LoadAnnouncementsTask loadTask;
    public final Runnable updateRunnable = new Runnable() {
        public void run() {
            Log.d(TAG, "Announcements - Starting Update UI");

            // A run already queued when onPause cleared the handler stops here instead of loading
            // and posting itself again.
            if (updateHandler == null) {
                return;
            }

            loadAnnouncements();
            updateView(Announcements_Activity.this);

            Log.d(TAG, "Announcements - UI Updated");
        }
    };

    public TranslatorManager translator;
    public Handler translateHandler;
    /**
     * Number of failed polls since the last translation request, reset to 0 on success or when
     * giving up.
     */
    public int translationTentatives = 0;
    /**
     * Index into announcements of the entry being translated, written by translateReceiver and
     * read by translateRunnable.
     */
    public int position;
    public final Runnable translateRunnable = new Runnable() {
        public void run() {
            Log.d(TAG, "translateText - Starting");
            String textToTranslate = translator.getTranslatedText();
            if (Helpers.logAndCompareStrings("translateText - translatedText ", textToTranslate, TAG, "")) {
                // We asked for translation, but we still have the original text: retry
                // Max 5 retries
                translationTentatives++;
                Helpers.logAppendedInt(Helpers.startMessage("translateText - translationTentatives "), translationTentatives, TAG);
                // Runs 1 to 5 that fail repost the poll, and the sixth failing run resets the
                // counter and stops, so there are at most six polls about 300 ms apart.
                if (translationTentatives > 5) {
                    translationTentatives = 0;
                    return;
                }
                translateHandler.postDelayed(translateRunnable, 300);
                return;
            }
            // We got the translated message: build a new announcement and refresh the list
            Announcement announcement = announcements.get(position);
            // Every field except the message is copied into the replacement, so only the in-memory
            // list shows the translated text.
            Announcement newAnnouncement = new Announcement(announcement.getServer(), announcement.getIDAnnouncement(),
                    announcement.getIDUserOther(), announcement.getReceived(), textToTranslate,
                    announcement.getCreationDateTime(), announcement.getState());
            announcements.set(position, newAnnouncement);
            adapter.notifyDataSetChanged();
            // Reset retries count
            translationTentatives = 0;
        }
    };
    public BroadcastReceiver translateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The position is the row index the adapter put in the broadcast.
            int position = bundle.getInt("position");
            // Save position received
            Announcements_Activity.this.position = position;
            // Translate if we can
            try {
                // Polling starts only when Translate returns true; a null translator or a stale
                // index is caught and only logged.
                if (translator.Translate(announcements.get(position).getMessage()))
                    translateHandler.postDelayed(translateRunnable, 300);
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.announcements_activity);

        translator = TranslatorManager.get(getApplicationContext());
        translator.init();    // initializes the translator
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // create/destroy span, paused or not.
        registerReceiver(translateReceiver, new IntentFilter("TRANSLATE"));


        // Keep the soft keyboard hidden when the activity opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        messageInput = findViewById(R.id.newMessage);
        hintView = findViewById(R.id.txtHint);
        progressBar = findViewById(R.id.progressAnnouncement);

        messageInput.setInputType(16385);
        messageInput.setFilters(new InputFilter[]{new EmojiExcludeFilter()});

        ImageView btInfo = findViewById(R.id.btInfo);
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRulebook(Announcements_Activity.this);
            }
        });

        // Read here for the store and toolbar setup; initData reads it again on every load.
        activeServer = DAOUsers.get(this).getActiveServer();
        StoreManager.get(getApplicationContext()).initStore(activeServer, this);

        UtilitiesInteraction ui = new UtilitiesInteraction();
        ui.initToolbar(activeServer, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(translateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /** Any menu item closes the activity */
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilitiesInteraction ui = new UtilitiesInteraction();
        ui.ManagePause(this);
        // Removing the callbacks and nulling the handlers ends both timed loops; onResume creates
        // fresh handlers.
        updateHandler.removeCallbacks(updateRunnable);
        updateHandler = null;
        translateHandler.removeCallbacks(translateRunnable);
        translateHandler = null;
        if (loadTask != null) {
            // Cancelling with false lets a running doInBackground finish, but AsyncTask then skips
            // onPostExecute, so no view work follows.
            loadTask.cancel(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "messages - resumed");

        UtilitiesInteraction ui = new UtilitiesInteraction();
        ui.ManageResume(this, this, 1);

        // Start the handler to refresh the UI periodically
        updateHandler = new Handler();
        translateHandler = new Handler();

        String ToolbarTitle = getString(R.string.ChatServer);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new AnnouncementToolbarBackListener(this, toolbar));
        toolbar.setTitle(ToolbarTitle);
        toolbar.setSubtitle("");

        // Every resume does a full reload: initData empties the list, so loadAnnouncements takes
        // the full-fetch branch and the adapter is rebuilt.
        loadTask = new LoadAnnouncementsTask(getApplicationContext());
        loadTask.execute(new String[]{""});
    }

    public static void showRulebook(Announcements_Activity activity) {
        Dialog announcementDialog = new Dialog(activity);
        // The view with id title that comes back is the dismiss target, and below it also receives
        // the info text.
        TextView tvDismiss = (TextView) Helpers.setupDialogView(announcementDialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        tvDismiss.setOnClickListener(new AnnouncementDialogDismissListener(activity, announcementDialog));

        TextView tvTitle = announcementDialog.findViewById(R.id.valTxt);
        tvTitle.setText(activity.getString(R.string.AnnouncementsRulebook));

        TextView tvInfo = tvDismiss;
        tvInfo.setText(activity.getString(R.string.ChatServer));

        Helpers.showDialogWithBackground(0, announcementDialog.getWindow(), announcementDialog);
    }

    /**
     * Sends the announcement typed by the user
     */
    public static void sendAnnouncement(Announcements_Activity activity) {
        AnnouncementsManager manager;

        manager = AnnouncementsManager.get(activity);
        // Checks run in this order: daily quota, then server date, then message validity, then
        // emptiness; any answer other than "ok" is shown as the alert text.
        String answer = manager.canSendAnnouncement(activity.activeServer, activity.serverDate);
        if (!answer.equals("ok")) {
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), answer, false);
            return;
        }

        // Without a server date we are offline: display an error and return
        if(activity.serverDate == null || activity.serverDate.equals("")) {
            String error = activity.getString(R.string.Offline);
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), error, false);
            return;
        }

        String message = activity.messageInput.getText().toString();

        answer = manager.isValid(message);
        if (!answer.equals("ok")) {
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), answer, false);
            return;
        }

        if (!message.equals("")) {
            manager.SendNewAnnouncement(activity.activeServer, message, activity.serverDate);
            // Clear the text in the input box.
            activity.messageInput.setText("");
        } else {
            String error = activity.getString(R.string.AnnouncementEmpty);
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), error, false);
        }
        // Set whether or not a message was sent, so it applies at the next refresh that finds new
        // items.
        activity.sendPending = true;
    }

    public static void initData(Announcements_Activity activity) {
        DAOUsers daoUsers;
        daoUsers = DAOUsers.get(activity);
        activity.activeServer = daoUsers.getActiveServer();
        // Server time is derived from local time; a null or empty result is what sendAnnouncement
        // treats as offline.
        activity.serverDate = Utilities.getServerDateTimeNow(activity, Utilities.getLocalDateTimeNow(), false);
        // An empty list makes loadAnnouncements do a full fetch instead of an incremental one.
        activity.announcements = new ArrayList<>();
        activity.loadAnnouncements();
    }

    /**
     * Runs initData off the main thread, then binds the list and does the first updateView on the
     * main thread.
     */
    public class LoadAnnouncementsTask extends AsyncTask {

        public LoadAnnouncementsTask(Context context) {
            final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] strings = (String[]) params;

            initData(Announcements_Activity.this);

            return "ok";
        }

        @Override
        public void onPostExecute(Object o) {
            if (getApplicationContext() == null) {
                return;
            }
            // The ListView must be found before updateView, which needs it to attach a new adapter
            // or to scroll.
            listView = findViewById(R.id.list);
            updateView(Announcements_Activity.this);

            super.onPostExecute(o);
        }
    }

    /**
     * The daily counters are refreshed on every call. Example: a full fetch of 12 sets lastCount
     * to 12; a later update from offset 12 returns 3, which are appended, lastCount becomes 15 and
     * updated is set. If a full fetch returns nothing, the list stays empty, so the next call does
     * a full fetch again and the adapter is rebuilt.
     */
    public final void loadAnnouncements() {
        List<Announcement> newAnnouncements;
        AnnouncementsManager manager;

        if (getApplicationContext() == null) {
            return;
        }
        manager = AnnouncementsManager.get(this);
        sentToday = manager.getAnnouncesSentToday(activeServer, serverDate);
        maxPerDay = manager.getMaxAnnouncesPerDay(activeServer);
        if (announcements.size() == 0) {
            announcements = manager.getAnnouncementsList(activeServer, false, false,
                    -1, serverDate);
            lastCount = announcements.size();
            // A full fetch gives a new list, so updateView builds the adapter around it again.
            adapter = null;
        } else {
            newAnnouncements = manager.getAnnouncementsUpdate(activeServer, false, -1,
                    lastCount, false);

            // Null means nothing new; a non-null list, even an empty one, still sets updated.
            if (newAnnouncements != null) {    // if new Announcements

                // Add the new announcements to the existing array list.
                for (int i = 0; i < newAnnouncements.size(); i++) {
                    announcements.add(newAnnouncements.get(i));
                }

                // update the new index to the last count
                lastCount += newAnnouncements.size();
                updated = true;    // signal the update
            }
        }
    }

    /**
     * On the first call, or after a full fetch has cleared the adapter, an adapter is built around
     * the current list. Otherwise it is only notified when new items arrived. The hint and send
     * button are refreshed every time, and the next poll is scheduled.
     */
    public static void updateView(Announcements_Activity activity) {
        if (activity.adapter == null) {
            activity.adapter = new CardAnnouncementAdapter(activity.getApplicationContext(), 0,
                    activity.announcements, activity.serverDate);
            // Attach the adapter to the ListView
            activity.listView.setAdapter(activity.adapter);
        } else {
            // If there are pending announcements
            if (activity.updated) {
                // Notify the change at the adapter level
                activity.adapter.notifyDataSetChanged();
                // Reset the flag
                activity.updated = false;
                // If the user sent an Announcement
                if (activity.sendPending) {
                    // Scroll to the bottom of the ListView
                    activity.listView.setSelection(activity.lastCount);
                    // Reset the flag
                    activity.sendPending = false;
                }
            }
        }
        // Show Announcements info
        String sHint = activity.getString(R.string.AnnouncementsSent) + ": " + activity.sentToday +
                "/" + activity.maxPerDay;
        // With sentToday 2 and maxPerDay 5, the text is the AnnouncementsSent string followed by
        // ": 2/5".
        activity.hintView.setText(sHint);

        // Remove loader
        if (activity.progressBar.getVisibility() == View.VISIBLE) {
            activity.progressBar.setVisibility(View.GONE);
        }

        ImageView imageView = activity.findViewById(R.id.sendMessage);
        // The send listener is attached again on every refresh.
        imageView.setOnClickListener(new AnnouncementBackListener(activity));

        // Update the ui periodically to pick up additional messages.
        // Update every 1 seconds
        if (activity.updateHandler != null) {
            // Posting here is what keeps the one-second refresh loop going, since each
            // updateRunnable run ends by calling updateView.
            activity.updateHandler.postDelayed(activity.updateRunnable, 1000);
        }

        // Remove loader
        if (activity.progressBar.getVisibility() == View.VISIBLE) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
