/*
 * Posts Android status-bar notifications for game events and keeps per-type on/off settings and a
 * sent-notification log through DAONotifications. sendNotificationIfNecessary is the entry point:
 * it filters by timestamp, background state, the type's setting and the active server, then posts
 * either one generic custom-view notification or a per-type notification, and writes a log entry
 * afterwards. addNotification gives each notification a tap action that opens SplashScreen with a
 * "fragment" extra, creates the shared channel on Android 8 and later, posts it, and plays the
 * default sound. initializeNotifications seeds the settings the filter reads, changeSetting flips
 * them, and cleanCache clears the log and the drawer.
 */
package com.galdarix.galdarix.Manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galdarix.galdarix.DAO.DAONotifications;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

/**
 * Holds only a context and a channel id, so separate instances behave the same and share state
 * only through the DAO and the system notification service.
 */
public class NotificationsManager {


    //Notification ID accepted by getSystemService(Context.NOTIFICATION_SERVICE).notify(id, notification)
    public static final int TYPE_SALES_COMPLETED = 1;
    /**
     * Each type code is also the id passed to notify, so posting a type again replaces that type's
     * notification if it is still shown; the same codes key the DAO settings and log.
     */
    public static final int TYPE_FACTORY_UPGRADED = 2;
    public static final int TYPE_FACTORY_STORE_UPGRADED = 3;
    public static final int TYPE_EXECUTIVE_DISMISS = 4;
    public static final int TYPE_CHALLENGE_RECEIVED = 5;
    public static final int TYPE_MARKET_UPDATED = 6;
    public static final int TYPE_PERFORMANCE_UPDATED = 7;
    public static final int TYPE_STORE_IS_FULL = 8;
    public static final int TYPE_MARKET_SHARE_UPDATED=9;
    public static final int TYPE_NEW_MESSAGE=10;
    public static final int TYPE_WAKE_UP=11;
    /**
     * NO_TYPE has no subject or message text; its only use here is mapping to fragment 1 in
     * addNotification.
     */
    public static final int NO_TYPE = 1000;

    //OPTION ALL IN ONE, a single generic notification instead of one per notification type
    public static final int OPTION_ALL_IN_ONE = 0;

    //Status active means we need to notify
    public static final int ACTIVE=0;
    /**
     * These are the values stored per type by the DAO; sendNotificationIfNecessary compares the
     * type setting against INACTIVE but the all-in-one setting against ACTIVE.
     */
    public static final int INACTIVE=1;

    /**
     * Used for resources, the notification service, the DAO and the tap intent; get() supplies the
     * application context, while the public constructor keeps whatever context it is given.
     */
    public Context context;


    /**
     * One channel id shared by both builders and by the channel created in addNotification, so
     * every notification type lands in the same channel.
     */
    public String defaultChannelId = "default_channel_id";

    public NotificationsManager(Context context) {
        this.context = context;
    }



    /**
     * Synchronized, yet it builds a new instance on each call rather than returning a shared one.
     */
    public static synchronized NotificationsManager get(Context c){
        return new NotificationsManager(c.getApplicationContext());
    }



    /**
     * Expects a builder already carrying icon and content; this method adds only the content
     * intent, then posts under notificationID and plays a sound. titulo becomes the channel name
     * only if the channel does not exist yet; miMensaje is not read here.
     */
    public void addNotification(Integer notificationID, String titulo, String miMensaje, NotificationCompat.Builder builder) {

        Log.d("com.galdarix.galdarix.Manager.NotificationsManager", "checkInitDailyEvents addNotification " + titulo);

        Intent intent;

        //Launch app
        intent = new Intent(this.context, SplashScreen.class);
        // Selects the screen to open on tap: sales, factory, factory store and full store all map
        // to fragment 2. TYPE_MARKET_SHARE_UPDATED, TYPE_NEW_MESSAGE, TYPE_WAKE_UP and
        // OPTION_ALL_IN_ONE (0) have no case, so their intent carries no "fragment" extra.
        switch (notificationID){
            case TYPE_SALES_COMPLETED:{
                intent.putExtra("fragment", 2);
                break;
            }
            case TYPE_FACTORY_UPGRADED: {
                intent.putExtra("fragment", 2);
                break;
            }
            case TYPE_FACTORY_STORE_UPGRADED:
                intent.putExtra("fragment", 2);
                break;
            case TYPE_EXECUTIVE_DISMISS:
                intent.putExtra("fragment", 3);
                break;
            case TYPE_CHALLENGE_RECEIVED:
                intent.putExtra("fragment", 4);
                break;
            case TYPE_MARKET_UPDATED:
                intent.putExtra("fragment", 5);
                break;
            case TYPE_PERFORMANCE_UPDATED:
                intent.putExtra("fragment", 6);
                break;
            case TYPE_STORE_IS_FULL:
                intent.putExtra("fragment", 2);
                break;
            case NO_TYPE:
                intent.putExtra("fragment", 1);
                break;
        }
        // Every call uses request code 0 with FLAG_UPDATE_CURRENT, so all notifications share one
        // PendingIntent whose extras are overwritten by the most recent call.
        PendingIntent i = PendingIntent.getActivity(this.context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);


        builder.setContentIntent(i);

        NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= 26) {

            NotificationChannel channel;
            // The channel is created once; later calls skip this block, so the first title passed
            // here stays the channel name and IMPORTANCE_HIGH with the green light is fixed from
            // then on.
            if (mNotificationManager.getNotificationChannel(defaultChannelId)==null)
            {
                channel = new NotificationChannel(defaultChannelId,
                        titulo,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setLightColor(Color.GREEN);

                mNotificationManager.createNotificationChannel(channel);
            }
        }

        // For the all-in-one path the id is 0, so each generic notification replaces the previous
        // generic one instead of stacking.
        mNotificationManager.notify(notificationID, builder.build());

        // The sound is played separately after notify; any exception from fetching or playing the
        // ringtone, including a null ringtone, is caught and only printed so posting is never
        // undone.
        try {
            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this.context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps a type code to its localized body text; any code without a case, such as
     * OPTION_ALL_IN_ONE or NO_TYPE, yields an empty string, and a null Integer throws on unboxing
     * in the switch.
     */
    public final String getNotificationMessage(Integer notificationID){

        switch (notificationID){
            case TYPE_WAKE_UP:
                return this.context.getString(R.string.msg_NOTIFICATION_WAKE_UP);
            case TYPE_SALES_COMPLETED:
                return this.context.getString(R.string.msg_NOTIFICATION_SALES_COMPLETED);
            case TYPE_FACTORY_UPGRADED:
                return this.context.getString(R.string.msg_NOTIFICATION_FACTORY_UPGRADED);
            case TYPE_FACTORY_STORE_UPGRADED:
                return this.context.getString(R.string.msg_NOTIFICATION_FACTORY_STORE_UPGRADED);
            case TYPE_EXECUTIVE_DISMISS:
                return this.context.getString(R.string.msg_NOTIFICATION_EXECUTIVE_DISMISS);
            case TYPE_CHALLENGE_RECEIVED:
                return this.context.getString(R.string.msg_NOTIFICATION_CHALLENGE_RECEIVED);
            case TYPE_MARKET_UPDATED:
                return this.context.getString(R.string.msg_NOTIFICATION_MARKET_UPDATED);
            case TYPE_PERFORMANCE_UPDATED:
                return this.context.getString(R.string.msg_NOTIFICATION_PERFORMANCE_UPDATED);
            case TYPE_STORE_IS_FULL:
                return this.context.getString(R.string.msg_NOTIFICATION_STORE_IS_FULL);
            case TYPE_MARKET_SHARE_UPDATED:
                return this.context.getString(R.string.msg_NOTIFICATION_MARKET_SHARE_UPDATED);
            case TYPE_NEW_MESSAGE:
                return this.context.getString(R.string.msg_NOTIFICATION_NEW_MESSAGE);
            default:
                return "";
        }
    }


    /**
     * Same mapping as getNotificationMessage but for the title; it is called twice per per-type
     * notification, once for addNotification and once for setContentTitle.
     */
    public final String getNotificationSubject(Integer notificationID){
        switch (notificationID){
            case TYPE_WAKE_UP:
                return this.context.getString(R.string.Subject_NOTIFICATION_WAKE_UP);
            case TYPE_SALES_COMPLETED:
                return this.context.getString(R.string.Subject_NOTIFICATION_SALES_COMPLETED);
            case TYPE_FACTORY_UPGRADED:
                return this.context.getString(R.string.Subject_NOTIFICATION_FACTORY_UPGRADED);
            case TYPE_FACTORY_STORE_UPGRADED:
                return this.context.getString(R.string.Subject_NOTIFICATION_FACTORY_STORE_UPGRADED);
            case TYPE_EXECUTIVE_DISMISS:
                return this.context.getString(R.string.Subject_NOTIFICATION_EXECUTIVE_DISMISS);
            case TYPE_CHALLENGE_RECEIVED:
                return this.context.getString(R.string.Subject_NOTIFICATION_CHALLENGE_RECEIVED);
            case TYPE_MARKET_UPDATED:
                return this.context.getString(R.string.Subject_NOTIFICATION_MARKET_UPDATED);
            case TYPE_PERFORMANCE_UPDATED:
                return this.context.getString(R.string.Subject_NOTIFICATION_PERFORMANCE_UPDATED);
            case TYPE_STORE_IS_FULL:
                return this.context.getString(R.string.Subject_NOTIFICATION_STORE_IS_FULL);
            case TYPE_MARKET_SHARE_UPDATED:
                return this.context.getString(R.string.Subject_NOTIFICATION_MARKET_SHARE_UPDATED);
            case TYPE_NEW_MESSAGE:
                return this.context.getString(R.string.Subject_NOTIFICATION_NEW_MESSAGE);
            default:
                return "";
        }
    }


    //Check notification DB log to know if we need to send a notification
    public void sendNotificationIfNecessary(int serverId, int notificationID, String timestamp){

        //Invalid Date
        if (timestamp==null || timestamp.equals("")){return;}

        //Look back one minute for pending notifications
        String sinceTimestamp=Utilities.addSecond(timestamp, -60);

        // Checks run in this order and each returns early: empty timestamp, app not running in
        // background, type disabled, server not active; only then is the all-in-one setting
        // consulted.
        DAONotifications daoNotifications = DAONotifications.get(context);

        //Is Background running?
        boolean isRunningBackground = new UtilitiesInteraction().isBackgroundRunning(context);
        // When the background check reports false nothing is posted and no log entry is written.
        if (!isRunningBackground) {return;}

        //Notification disabled
        if (daoNotifications.getTypeSetting(notificationID)==INACTIVE ) {return;}

        //Exit if the server is not the active one
        if (serverId!= Helpers.getActiveServerId(context)){return;}

        //Option all in one
        if (daoNotifications.getTypeSetting(OPTION_ALL_IN_ONE)==ACTIVE) {
            //Not pending notifications, leave pop up and set log
            if (!daoNotifications.pendingNotifications(serverId,sinceTimestamp))
            {
                // The generic notification uses the custom-view builder and ignores notificationID
                // for its text and tap target, so every type looks the same in this mode; it is
                // still skipped when any pending entry exists since sinceTimestamp, which is 60
                // seconds before timestamp.
                addNotification(OPTION_ALL_IN_ONE, this.context.getString(R.string.NotificationsGenericTitle), this.context.getString(R.string.NotificationsGenericMessage), getRichdBuilder(this.context.getString(R.string.NotificationsGenericTitle),this.context.getString(R.string.NotificationsGenericMessage)));
                // The log records the real type code and the original timestamp, not 0, so the
                // per-type check can still see this entry if the all-in-one option is later turned
                // off.
                daoNotifications.newLog(serverId, notificationID, timestamp);
            }

        }
        else{
            //Leave only one pop up per notification type
            if (!daoNotifications.pendingNotificationsByType(serverId,notificationID,sinceTimestamp))
            {
                // Only suppressed when a log entry of this same type exists since sinceTimestamp;
                // different types within the same minute each get their own notification under
                // their own id.
                addNotification(notificationID, getNotificationSubject(notificationID), getNotificationMessage(notificationID), new NotificationCompat.Builder(this.context, this.defaultChannelId)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setColor((this.context.getColor(R.color.notification_color)))
                        .setContentTitle(getNotificationSubject(notificationID))
                        .setContentText(getNotificationMessage(notificationID))
                        .setChannelId(this.defaultChannelId)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setAutoCancel(true));
                // Writing the log after posting is what makes the next call within the window find
                // a pending entry and stay silent.
                daoNotifications.newLog(serverId, notificationID, timestamp);
            }
        }
    }

    //Notification status
    public boolean isTypeActive(Integer notificationType)
    {
        DAONotifications daoNotifications = DAONotifications.get(this.context);
        int result=daoNotifications.getTypeSetting(notificationType);
        // Only a stored 0 (ACTIVE) counts as on; INACTIVE or any other value the DAO returns
        // yields false.
        if (result==0){return true;}
        else {return false;}
    }



    //Enable or Disable one notification
    public void changeSetting(Integer notificationType, Boolean newStatus) {
        // newStatus is a Boolean, so passing null throws on unboxing before any update happens.
        DAONotifications daoNotifications = DAONotifications.get(this.context);
        if (newStatus){daoNotifications.updateSetting(notificationType, ACTIVE);}
        else {daoNotifications.updateSetting(notificationType, INACTIVE);}
    }

    //Remove all notifications log
    public void cleanCache(Integer notificationType) {
        // The log clearing is limited to notificationType, but cancelAll below removes every
        // notification this app has posted, whatever its type.
        DAONotifications daoNotifications = DAONotifications.get(this.context);
        //Clean All Logs
        daoNotifications.cleanLog(notificationType);
        //Clean notifications in the drawer menu
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the drawer does not touch the settings, so types stay enabled or disabled as
        // before.
        notificationManager.cancelAll();
    }


    /**
     * Builds the generic notification layout: collapsed and expanded views come from the same
     * layout with the same title and content, wrapped by DecoratedCustomViewStyle in the system
     * header. Unlike the per-type builder it sets no content title, visibility or auto-cancel.
     */
    public NotificationCompat.Builder getRichdBuilder(String title, String content){
        RemoteViews collapsedView = new RemoteViews(this.context.getPackageName(),
                R.layout.notification_layout);
        RemoteViews expandedView = new RemoteViews(this.context.getPackageName(),
                R.layout.notification_layout);

        collapsedView.setTextViewText(R.id.notif_title, title);
        collapsedView.setTextViewText(R.id.notif_content, content);
        expandedView.setTextViewText(R.id.notif_title, title);
        expandedView.setTextViewText(R.id.notif_content, content);

        // The channel id is passed to the builder, but the channel itself is only created later
        // inside addNotification.
        return new NotificationCompat.Builder(this.context, this.defaultChannelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setColor((this.context.getColor(R.color.notification_color)))

                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView);

    }

    //Initialize notification settings list
    public void initializeNotifications(){
        // Seeds one setting per key: all-in-one off and ten event types on; TYPE_WAKE_UP and
        // NO_TYPE get no setting row here, so what getTypeSetting returns for them depends on the
        // DAO.
        DAONotifications daoNotifications = DAONotifications.get(this.context);
        daoNotifications.newSetting(OPTION_ALL_IN_ONE,INACTIVE);//Disable All in One by default
        daoNotifications.newSetting(TYPE_SALES_COMPLETED,ACTIVE);//By default all the rest is Enabled
        daoNotifications.newSetting(TYPE_FACTORY_UPGRADED,ACTIVE);
        daoNotifications.newSetting(TYPE_FACTORY_STORE_UPGRADED,ACTIVE);
        daoNotifications.newSetting(TYPE_EXECUTIVE_DISMISS,ACTIVE);
        daoNotifications.newSetting(TYPE_CHALLENGE_RECEIVED,ACTIVE);
        daoNotifications.newSetting(TYPE_MARKET_UPDATED,ACTIVE);
        daoNotifications.newSetting(TYPE_PERFORMANCE_UPDATED,ACTIVE);
        daoNotifications.newSetting(TYPE_STORE_IS_FULL,ACTIVE);
        daoNotifications.newSetting(TYPE_MARKET_SHARE_UPDATED,ACTIVE);
        daoNotifications.newSetting(TYPE_NEW_MESSAGE,ACTIVE);
    }



}
