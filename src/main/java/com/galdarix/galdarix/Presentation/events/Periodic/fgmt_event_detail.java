/*
 * Shows the ranking for one event. The event type and industry come from the fragment arguments
 * and decide the layout, the header image and where the awards are loaded from. onCreateView
 * inflates the view, stores context, idCompany and rootView in fields, and then starts
 * AwardsLoadTask. That task gets the list off the main thread and, in onPostExecute, fills the
 * list, the title and the user's own position and score. The host activity must implement
 * OnFragmentInteractionListener, which receives the rewards button clicks; for event types other
 * than 20 and 70 the host must also be an EventsActivity.
 */
package com.galdarix.galdarix.Presentation.events.Periodic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import app.helpers.Helpers;
import app.periodic.listeners.EventDetailDismissListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment showing the ranking of an event.
 * Use the {@link fgmt_event_detail#newInstance} factory method to
 * create an instance of this fragment.
 */
public class fgmt_event_detail extends Fragment {

    public static final String TAG_LOG = fgmt_event_detail.class.getSimpleName();
    /**
     * Read from the "Type" argument; 20 and 70 take the industry branches throughout, and any
     * other value takes the general path.
     */
    public int eventType;
    public int industryType;
    public int industryId;

    public ListView awardsList;
    public ImageView infoButton;
    public Context context;
    public Activity activity;

    /**
     * Set in onAttach from the host context and set to null again in onDetach.
     */
    public OnFragmentInteractionListener listener;
    public View rootView;


    /**
     * Active server id from Helpers, passed to the AwardsManager queries for event types 70 and
     * 20.
     */
    public int idCompany;


    /**
     * Packs the three ints under "Type", "IDIndustryType" and "IDIndustry", the keys onCreate
     * reads back; the first two go through the helper and the third is added after.
     */
    public static fgmt_event_detail newInstance(int Type, int industryType, int industryId) {
        fgmt_event_detail fragment = new fgmt_event_detail();
        Bundle args = Helpers.createTwoIntBundle("Type", Type, "IDIndustryType", industryType);
        args.putInt("IDIndustry",industryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as the fragment attaches if the host cannot receive the interaction
        // callbacks.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
        activity = getLifecycleActivity();

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the three fields stay 0, so the fragment takes the non-industry layout
        // and the general award path.
        if (getArguments() != null) {
            eventType = getArguments().getInt("Type");
            industryType = getArguments().getInt("IDIndustryType");
            industryId = getArguments().getInt("IDIndustry");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment; industry-based events (20, 70) use their own layout

        if (eventType == 20 || eventType == 70) {
                rootView = inflater.inflate(R.layout.fgmt_event_detail_tmp, container, false);
        } else {
               rootView = inflater.inflate(R.layout.fgmt_event_detail, container, false);
        }

        infoButton = rootView.findViewById(R.id.btInfo);
        // Only event type 6 shows and wires the info button; other types hide it when the inflated
        // layout contains one, which is why the null check exists.
        if (eventType == 6){
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoDialog(fgmt_event_detail.this,
                            getString(R.string.EventTradingCertificates),
                            getString(R.string.EventTradingCertificatesHint));
                }
            });

        }else if (infoButton!= null){
            infoButton.setVisibility(View.GONE);
        }


        TextView getRewards = rootView.findViewById(R.id.btnGetRewards);
         // Kept in a field because AwardsLoadTask reads it on both threads, and onPostExecute uses
         // a null value as the signal to skip all UI work.
         context = getContext();


        final String current_loctime = Utilities.getLocalDateTimeNow();
        Utilities.getServerDateTimeNow(getContext(), current_loctime, false);
        // Must be set before the task starts, since doInBackground passes it to AwardsManager.
        idCompany = Helpers.getActiveServerId(context);
        awardsList = rootView.findViewById(R.id.list);

        ImageView imgEvent = rootView.findViewById(R.id.img);

        // Industry events draw an industry picture into the card container; other events map the
        // type to a drawable name and look that name up as a resource id.
        if (eventType == 20 || eventType == 70) {
            CardView imgContainer = rootView.findViewById(R.id.img_container);
            UtilitiesImages.get(context).setIndustryImage(context, imgContainer,imgEvent,industryType,industryId);
        } else {
            ImageView imgEventInd = rootView.findViewById(R.id.img2);
            EventsManager eventsmanager = EventsManager.get(context);
            String drawableName = eventsmanager.getEventImage(eventType);

            // An empty name means the event has no default drawable, so the resource lookup is
            // skipped and only ManageCustomImage can set the images.
            if (!drawableName.equals("")) {
                int resID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
                imgEvent.setImageDrawable(context.getDrawable(resID));
            }
            eventsmanager.ManageCustomImage(rootView,eventType,imgEvent,imgEventInd);
        }

        getRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the same three values this fragment was created with, so the host can
                // open the matching prizes view.
                listener.onFragmentPrizesInteraction(eventType,industryType,industryId);
            }
        });

       //get Awards
       new AwardsLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
       return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

///////////////////////////////////////////////AWARDS LOAD TASK////////////////////////////////////////////////////////////
    public class AwardsLoadTask extends AsyncTask<String, String, List<Awards>> {

        public AwardsLoadTask(Context context){
                WeakReference<Context> mWeakContext = new WeakReference<Context>(context);
        }

        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        public List<Awards> doInBackground(String... args) {

            // Picks the award source by event type: 70 uses market-share awards, 20 uses
            // special-factory awards (with true as the last argument), and any other type is
            // mapped by decodeEventToAward to an award code that the host activity resolves.
            Log.e(TAG_LOG, "Event detail getAwardsList Type " + eventType);
            List<Awards> awdList;
            if (eventType == 70) {
                awdList = AwardsManager.get(context).getMarketShareAwards(idCompany, industryType, industryId);
            } else if (eventType == 20) {
                 awdList = AwardsManager.get(context).getSpecialFactoriesAwards(idCompany, industryType, industryId, true);
            } else {
                int eventDecoded = EventsManager.get(context).decodeEventToAward(eventType);
                Log.e(TAG_LOG, "Event detail getAwardsList EventDecoded " + eventDecoded);
                Activity host = getLifecycleActivity();
                // The fragment can detach while this runs; returning null makes onPostExecute skip
                // the whole UI update.
                if (host == null) {
                    return null;
                }
                // The host is cast to EventsActivity, so this path needs that activity as the
                // host.
                awdList = ((EventsActivity) host).getAwardsList(eventDecoded);
            }
           return awdList;
        }

        @Override
        public void onPostExecute(List<Awards> awards) {

            if (context == null){
                super.onPostExecute(null);
                return;
            }

            // A null list leaves the list view and the labels as they were inflated.
            if (awards != null) {
                awardsList.setAdapter(new CardEventRanking(context, 0, awards));

                EventsManager eventsManager = EventsManager.get(context);
                Cursor c;
                int cntrows;
                DAOConfiguration configuration;
                DAOAssociations associations;

                int idUser = DAOUsers.get(context).getIDUser();

                TextView title = rootView.findViewById(R.id.title);
                TextView txtPosition = rootView.findViewById(R.id.txtPosition);
                TextView txtScore = rootView.findViewById(R.id.txtScore);
                // Both labels stay "not available" unless a matching award is found below.
                String userPosiScore = context.getString(R.string.notavaialable);
                String userScoreScore = context.getString(R.string.notavaialable);

                if (eventType == 70) {
                    configuration = DAOConfiguration.get(context);

                    title.setText(configuration.getIndustryName(industryType, industryId));
                    for (int i = 0; i < awards.size(); i++) {
                        // The user's row is the first award whose user id equals the local user's
                        // id; its score is shown with formatDecimal2, while the other branches use
                        // formatDecimalNoEXPFactor.
                        if (awards.get(i).getIDUser() == idUser) {
                            userPosiScore = Utilities.formatDecimalNoEXPFactor(String.valueOf(awards.get(i).getPosition()));
                            userScoreScore = Utilities.formatDecimal2(awards.get(i).getScore());
                            break;
                        }
                    }
                } else if (eventType == 20){
                    configuration = DAOConfiguration.get(context);
                    associations = DAOAssociations.get(context);
                    title.setText(configuration.getIndustryName(industryType, industryId));
                    // the first award whose association is known locally is the user's own
                    for (int i = 0; i < awards.size(); i++) {
                        // Runs one association query per award until a hit. The cursor is closed
                        // before the count is tested. For example, if only the third award's
                        // association exists locally, the first two queries return 0 rows and the
                        // third award's position and score are shown.
                        c = associations.getAssociation(awards.get(i).getIDAssociation());
                        cntrows = c.getCount();
                        c.close();
                        if (cntrows > 0) {
                            userPosiScore = Utilities.formatDecimalNoEXPFactor(String.valueOf(awards.get(i).getPosition()));
                            userScoreScore = Utilities.formatDecimalNoEXPFactor(awards.get(i).getScore());
                            break;
                        }
                    }
                } else {
                    // General events take their title from EventsManager instead of the industry
                    // name.
                    title.setText(eventsManager.getEventTitle(eventType));
                    for (int i = 0; i < awards.size(); i++) {
                        if (awards.get(i).getIDUser() == idUser) {
                            userPosiScore = Utilities.formatDecimalNoEXPFactor(String.valueOf(awards.get(i).getPosition()));
                            userScoreScore = Utilities.formatDecimalNoEXPFactor(awards.get(i).getScore());
                            break;
                        }
                    }
                }

                txtPosition.setText(userPosiScore);
                txtScore.setText(userScoreScore);
                Log.d(TAG_LOG, "EventsActivity - showAwards " + awards);

                super.onPostExecute(null);
            }
        }
    }

    /////////////////////////////////////////////////AWARDS INFO DIALOG ///////////////////////////////////////////////////////
    public static  void showInfoDialog(fgmt_event_detail obj, String title, String infoTxt){
        // Static, so it takes the fragment explicitly; the fragment supplies the activity for the
        // Dialog and the target for EventDetailDismissListener, which is attached to the title so
        // tapping it dismisses the dialog.
        final Dialog myDialog = new Dialog(obj.getLifecycleActivity());
        // setupDialogView inflates popup_generic_text with 0.85f and returns the title view;
        // valTxt is then looked up in the same dialog.
        TextView txtTitle = (TextView) Helpers.setupDialogView(myDialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        txtTitle.setText(title);
        txtTitle.setOnClickListener(new EventDetailDismissListener(obj,myDialog));
        TextView txtVal = myDialog.findViewById(R.id.valTxt);
        txtVal.setText(infoTxt);
        Helpers.showDialogWithBackground(0,myDialog.getWindow(),myDialog);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        /**
         * Called by the rewards button with the event type and industry the fragment was created
         * with.
         */
        void onFragmentPrizesInteraction(int eventType,int industryType, int industryId);
    }

    /**
     * Returns getActivity(), which is null before attach and after detach; doInBackground and
     * showInfoDialog depend on this.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
