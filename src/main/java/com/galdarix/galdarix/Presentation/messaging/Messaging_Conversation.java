/*
 * Shows one message conversation, either with a single user or with a team (association), picked
 * by the intent extras read in onCreate. Each onResume empties the list and starts updateRunnable
 * on updateHandler: the first poll loads the whole conversation, later polls append the updates
 * fetched from messageCount onward, and each poll creates or refreshes the adapter and then
 * reposts itself every second until onPause removes it. A "TRANSLATE" broadcast carrying a list
 * position starts a translation, and translateRunnable polls for the result and swaps the message
 * text in place. The send button passes the typed text to MessagingManager and sets
 * scrollToBottom, which the next poll that finds new data uses.
 */
package com.galdarix.galdarix.Presentation.messaging;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helpers.Helpers;
import app.messaging.listeners.ConversationBackClickListener;
import app.messaging.listeners.ConversationDismissClickListener;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MessagingManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Manager.TranslatorManager;
import com.galdarix.galdarix.Model.Message;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.EmojiExcludeFilter;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Messaging_Conversation extends StandardActivity
{
    public static final String TAG = Messaging_Conversation.class.getSimpleName();
    public Handler updateHandler;
    /**
     * Created in onResume and set to null in onPause, so the receiver starts no translation
     * polling while the activity is paused.
     */
    public Handler translateHandler;
    public TranslatorManager translatorManager;
    /**
     * Replaced by a new empty list in each onResume; the poll then either reassigns it with the
     * full load or appends to it in place.
     */
    public List<Message> messages;
    public MessagingManager messagingManager;
    public CardMessagesConversationAdapter messagesAdapter;
    /**
     * Only one of userId and associationId is read from the extras, depending on
     * isUserConversation; the other stays 0.
     */
    public int userId = 0;
    public int associationId = 0;
    public EditText messageInput;
    public ListView messagesList;
    public boolean isUserConversation;
    public int activeServer;
    /**
     * Count of messages loaded so far; it is passed to getMessagesUpdate on every poll and grows
     * by the size of each returned batch. onResume does not reset it.
     */
    public int messageCount = 0;
    /**
     * Set when a poll finds new messages and cleared once the adapter has been notified, so
     * notifyDataSetChanged runs only after real changes.
     */
    public boolean dataChanged = false;
    /**
     * Only one translation is tracked at a time; a new broadcast overwrites this index before the
     * previous result arrives.
     */
    public int translatePosition;
    public int translationAttempts = 0;
    public String serverDateTime = "";
    /**
     * Set after a send and cleared by the poll that next notifies the adapter, so the list jumps
     * to the end once the new message shows up.
     */
    public boolean scrollToBottom = false;
    // constructor
    public Messaging_Conversation() {
    }
    private View.OnTouchListener newMessageOnTouchListener = new View.OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent motionevent)
        {
            // Returning false leaves the touch unconsumed, so the text field still handles focus
            // and cursor as usual.
            return false;
        }
    };
    // Polls the stored messages every second and refreshes the list when something changed
    public final Runnable updateRunnable = new Runnable (){
        public void run ()
        {
            // An empty list means the first poll after onResume, or a conversation with no
            // messages, in which case every poll retries the full load.
            if(messages.size() == 0)
            {
                Log.d(TAG, "messaging getMessagesList");
                messages = messagingManager.getMessagesList(activeServer, isUserConversation, userId, associationId);
                // Example: messageCount still holds 12 from before a pause, and the reload returns
                // 12, so dataChanged stays false; the adapter is built anyway because onResume
                // nulled it.
                if (messageCount != messages.size()){
                    dataChanged = true;
                }
                messageCount = messages.size();
                Log.d(TAG, "messaging msgCount "+ messageCount);
            }
            else {
                List<Message> messages1 = messagingManager.getMessagesUpdate(activeServer, isUserConversation, userId, associationId, messageCount);
                Log.d(TAG, "messaging messagesUpdate");
                // A null batch means nothing new; any non-null batch, even an empty one, marks the
                // data as changed. Example: messageCount 10 plus a batch of 2 gives 12.
                if (messages1 != null){
                    for (int i = 0; i < messages1.size(); i++){
                        messages.add(messages1.get(i));
                        Log.d(TAG, "messaging getMessagesUpdate adding Message " + messages1.get(i).getMessage());
                    }
                    messageCount += messages1.size();
                    dataChanged = true;
                    Log.d(TAG, "messaging msgCount "+ messageCount);
                }
            }
            Log.d(TAG, "messaging dataChanged " + dataChanged);
            // With no messages there is nothing to show yet, so the poll only reschedules itself.
            if(messageCount != 0) {
                // Without a handler the loop ends here, because it can repost only through
                // updateHandler.
                if (updateHandler == null) {
                    Log.d(TAG, "messaging handlerUpdateUI==null");
                    return;
                }
                if(messages != null) {
                    // A newly created adapter already shows the current list, so it needs no
                    // notify.
                    if (messagesAdapter == null) {
                        Log.d(TAG, "messaging cardMessagesConversationAdapter==null");
                        messagesAdapter = new CardMessagesConversationAdapter(Messaging_Conversation.this, 0, messages, serverDateTime);
                        messagesList.setAdapter(messagesAdapter);
                        Log.d(TAG, "messaging setAdapter");
                    } else {
                        Log.d(TAG, "messaging cardMessagesConversationAdapter!=null");
                        if (dataChanged) {
                            messagesAdapter.notifyDataSetChanged();
                            Log.d(TAG, "messaging notifyDataSetChanged");
                            dataChanged = false;
                            if (scrollToBottom){
                                // Example: 12 rows gives setSelection(11), the last row.
                                int position = messagesAdapter.getCount()-1;
                                messagesList.setSelection(position);
                                scrollToBottom = false;
                            }
                        }

                    }
                }
                else{
                    updateHandler.postDelayed(updateRunnable, 1000L);
                    Log.d(TAG, "messaging messages==null");
                    return;
                }
            }
            else {
                updateHandler.postDelayed(updateRunnable, 1000L);
                return;
            }
            // Reposting here keeps the one-second loop running until onPause removes the pending
            // callback.
            if (updateHandler != null) {
                updateHandler.postDelayed(updateRunnable, 1000L);
            }
        }
    };
    //Translate
    // Retries up to five times while the translation is not yet available
    public final Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "translateText - Starting");
            // The helper's comparison of this result with an empty string decides whether it
            // counts as a ready translation or as another failed attempt.
            String translatedText = translatorManager.getTranslatedText();
            if (!Helpers.logAndCompareStrings("translateText - translatedText ", translatedText, TAG, "")) {
                Message message = messages.get(translatePosition);
                // The rebuilt message copies every field of the original except the text, which
                // becomes the translation; setting it at the same index lets the adapter redraw
                // that row.
                Message message1 = new Message(
                        message.getServer(),
                        message.getIDMessage(),
                        message.getIDAssociationTo(),
                        message.getIDUserOther(),
                        message.getReceived(),
                        translatedText,
                        message.getCreationDateTime(),
                        message.getState()
                );
                messages.set(translatePosition, message1);
                messagesAdapter.notifyDataSetChanged();
                Log.d(TAG, "translateText - translatedPosition " + translatePosition);
                translationAttempts = 0;
            } else {
                translationAttempts++;
                Log.d(TAG, "translateText - translationTentatives " + translationAttempts);
                // The receiver's first run comes after 300 ms, and attempts 1 to 5 each repost
                // after another 300 ms. The sixth failed run resets the count and stops, so
                // polling gives up after about 1.8 s.
                if (translationAttempts > 5) {
                    translationAttempts = 0;
                } else {
                    translateHandler.postDelayed(translateRunnable, 300L);
                }
            }
        }
    };
    public BroadcastReceiver translateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context c, Intent i) {
            Bundle extras = i.getExtras();
            // Broadcasts without extras, or those that arrive before a list exists, are ignored.
            if (extras == null || messages == null) {
                return;
            }
            // A missing "position" falls back to -1 and is rejected; with 12 messages only 0 to 11
            // pass.
            int position = extras.getInt("position", -1);
            if (position < 0 || position >= messages.size()) {
                return;
            }
            translatePosition = position;
            // Polling starts only when Translate accepts the text and the activity is resumed.
            if (translatorManager.Translate(messages.get(position).getMessage())){
                if (translateHandler != null) {
                    translateHandler.postDelayed(translateRunnable,300L);
                }
            }
        }
    };
    // lifecycle
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.messaging_conversation);
        ((ConstraintLayout)findViewById(R.id.container)).requestFocus();
        messagesList = (ListView)findViewById(R.id.list);
        translatorManager = TranslatorManager.get(getApplicationContext());
        translatorManager.init();
        // Registered here and unregistered in onDestroy, so broadcasts also arrive while paused;
        // there they stop at the null translateHandler check.
        registerReceiver(translateReceiver,
                new IntentFilter("TRANSLATE"));
        messagingManager = MessagingManager.get(getApplicationContext());
        // The "UserConversation" flag chooses whether "IDUser" or "IDAssociation" identifies the
        // other side.
        Bundle bundle1 = getIntent().getExtras();
        isUserConversation = bundle1.getBoolean("UserConversation");
        if(isUserConversation) {
            userId = bundle1.getInt("IDUser");
        }else {
            associationId = bundle1.getInt("IDAssociation");
        }
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        activeServer = daoUsers.getActiveServer();
        // 2 is the soft input state that keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(2);
        setTitle();
        String dateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), dateTimeNow, false);
        Log.d(TAG, "MessagingConversation dateTimeNow " +serverDateTime );
        StoreManager.get(getApplicationContext()).initStore(activeServer, this);
        new UtilitiesInteraction().initToolbar(activeServer, this);
        messageInput = (EditText)findViewById(R.id.newMessage);
        // 16385 combines the plain text class (1) with the capitalise-sentences flag (16384).
        messageInput.setInputType(16385);
        // setFilters replaces any existing filters, so EmojiExcludeFilter is the only one applied.
        InputFilter filters[] = new InputFilter[1];
        filters[0] = new EmojiExcludeFilter();
        messageInput.setFilters(filters);
        messageInput.setOnTouchListener(newMessageOnTouchListener);
        ((ImageView)findViewById(R.id.sendMessage)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View view){
                String s = messageInput.getText().toString();
                // Only a completely empty field is skipped; whitespace-only text is still sent.
                if(!s.equals(""))
                {
                    String dateTimeNow = Utilities.getLocalDateTimeNow();
                    // Server time is recomputed at click time, so every sent message carries the
                    // current timestamp.
                    serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), dateTimeNow, false);
                    Helpers.logBuilderText(new StringBuilder("sendMessage dateTimeNow "), serverDateTime, TAG);
                    // An empty server time means the device is offline
                    if (serverDateTime != null && !serverDateTime.equals("")) {
                        MessagingManager messagingManager1 = MessagingManager.get(getApplicationContext());
                        if (isUserConversation) {
                            DAOMessages daoMessages = DAOMessages.get(getApplicationContext());
                            // A blocked user gets an alert, and the return comes before the field
                            // is cleared, so the typed text is kept.
                            if (daoMessages.isInBlackList(activeServer, userId)) {
                                UtilitiesInteraction.showAlert(findViewById(android.R.id.content), getString(R.string.UserBlocked), false);
                                return;
                            }
                            // The field is cleared before the send call, so a send that fails
                            // inside the manager still loses the text on screen.
                            messageInput.setText("");
                            messagingManager1.SendMessageToUser(activeServer, userId, s, serverDateTime);
                            scrollToBottom = true;
                        } else {
                            messageInput.setText("");
                            messagingManager1.SendMessageToTeam(activeServer, associationId, s, serverDateTime);
                            scrollToBottom = true;
                        }
                    }
                    else {
                        // Offline sends only show an alert and keep the typed text.
                        UtilitiesInteraction.showAlert(findViewById(android.R.id.content), getString(R.string.Offline), false);
                    }
                }
            }
        });
        ((ImageView)findViewById(R.id.btInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Messaging_Conversation.showAnnouncementsDialog(Messaging_Conversation.this);
            }
        });
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(translateReceiver);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // Every menu item, including the toolbar home entry, closes the screen.
        finish();
        return super.onOptionsItemSelected(menuitem);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        new UtilitiesInteraction().ManagePause(this);
        // Only the pending callbacks are removed from updateHandler; translateHandler is also
        // nulled so the receiver schedules nothing until onResume.
        updateHandler.removeCallbacks(updateRunnable);
        translateHandler.removeCallbacks(translateRunnable);
        translateHandler = null;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "Filter - Filter resumed");
        new UtilitiesInteraction().ManageResume(this, this,1);
        setTitle();
        String dateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(this, dateTimeNow, false);
        // A fresh empty list makes the next poll run the full load instead of an incremental
        // update.
        messages = new ArrayList<Message>();
        // The adapter is rebuilt over the newly loaded list on the next poll.
        messagesAdapter = null;
        updateHandler = new Handler();
        // The first poll runs after 100 ms; after that the runnable reposts itself every second.
        updateHandler.postDelayed(updateRunnable, 100L);
        translateHandler = new Handler();
    }
    /**
     * The title comes from the user's name, or from the Team string followed by the factory name
     * of the association. The toolbar is also installed as the action bar with a back-arrow
     * listener, and this runs again on each onResume.
     */
    public final void setTitle()
    {
        String s = "";
        if(isUserConversation)
            s = DAORanking.get(getApplicationContext()).getUserName(activeServer, userId);
        else {
            DAOAssociations daoAssociations = DAOAssociations.get(getApplicationContext());
            String factoryName = DAOFactories.get(getApplicationContext()).getFactoryName(daoAssociations.getIDFactoryByAssociation(activeServer, associationId));
            s = getString(R.string.Team) +
                    " " +
                    factoryName;
        }
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new ConversationBackClickListener(this, toolbar));
        toolbar.setTitle(s);
        toolbar.setSubtitle("");
    }

    /**
     * Builds a dialog from the generic text popup, with the announcements rulebook as its body;
     * tapping the title goes to ConversationDismissClickListener with the dialog.
     */
    public static void showAnnouncementsDialog(Messaging_Conversation aThis) {
        Dialog dialog1 = new Dialog(aThis);
        TextView textView = (TextView) Helpers.setupDialogView(dialog1, 0.85f, R.layout.popup_generic_text, R.id.title);
        textView.setOnClickListener(new ConversationDismissClickListener(aThis, dialog1));
        TextView txtText = (TextView) dialog1.findViewById(R.id.valTxt);
        txtText.setText(aThis.getString(R.string.AnnouncementsRulebook));
        textView.setText(aThis.getString(R.string.Announcements));
        Helpers.showDialogWithBackground(0, dialog1.getWindow(), dialog1);
    }
}
