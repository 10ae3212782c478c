/*
 * Loads a list of events off the main thread according to mode, then binds them with
 * CardEventAdapter and attaches a click listener chosen by the same mode. The ranked modes 2, 3
 * and 4 take their data from the awards map that EventsActivity holds, and fall back to
 * AwardsManager when that map is null. Fields set in onCreateView (context, serverId, rootView)
 * are read later by the task, so the task must only start after they are set. The host activity
 * must implement OnFragmentInteractionListener, or attaching fails.
 */
package com.galdarix.galdarix.Presentation.events.Periodic;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.Model.Event;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import app.periodic.listeners.EventsDetailItemListener;
import app.periodic.listeners.EventsDetailTypeItemListener;
import app.periodic.listeners.EventsIndustryItemListener;
import app.periodic.listeners.EventsItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List of events for the "Mode" argument: 1 all events, 2 challenges, 3 talent, 4 factory deals,
 * 6 market share industries, 7 special factory industries. Taps go to the host through the
 * listener matching the mode.
 */
public class fgmt_events_list extends Fragment {

    public static final String TAG_LOG = fgmt_events_list.class.getSimpleName();
    /**
     * Taken from the "Mode" argument. It stays 0 when there are no arguments; mode 0, like any
     * value not handled, makes the task return null, so the list is empty and the default click
     * listener is used.
     */
    public int mode;
    public int serverId;
    /**
     * Last result bound to the list; it is never null after onPostExecute, because a null result
     * is replaced with an empty list.
     */
    public List<Event> events;
    public Context context;
    public View rootView;
    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    public OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that does not implement the interface fails at once, instead of
            // failing later on the first tap.
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("Mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_list, container, false);
        context = getContext();
        // Read before the task starts, because doInBackground uses serverId from the background
        // thread.
        serverId = DAOUsers.get(context).getActiveServer();
        // A new load starts each time the view is created, for example when the fragment comes
        // back from the back stack.
        new EventsLoadTask().execute();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public class EventsLoadTask extends AsyncTask<Void, Void, List<Event>> {

        @Override
        public List<Event> doInBackground(Void... params) {
            EventsManager em = EventsManager.get(context);
            if (mode == 1) {
                // "Now" is converted to server time before the query, so the list depends on the
                // server clock rather than the device clock.
                String now = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
                return em.getEvents(serverId, now, false);
            }
            if (mode == 6) return em.getEventMarketShare(serverId);
            if (mode == 7) return em.getEventSpecialFactories();
            // The ranked lists read the awards loaded by the host; they are fetched here when the
            // host has not finished loading them yet.
            HashMap awards = EventsActivity.getAllAwardsList();
            // When the host map is not there yet, the awards are loaded here with the same server
            // id.
            if (awards == null) awards = AwardsManager.get(context).getAllAwards(serverId, false);
            // With no awards at all the ranked modes return null, and onPostExecute shows an empty
            // list.
            if (awards == null) return null;
            // The raw map is read by Integer key and cast without a check; a value that is not a
            // List<Awards> fails here, on the background thread.
            if (mode == 2) return em.getEventChallenges((List<Awards>) awards.get(10), (List<Awards>) awards.get(11));
            if (mode == 3) return em.getEventTalent(awards);
            // Key 13 is passed before key 12; the argument order of getEventFactoryDeals decides
            // what each list means.
            if (mode == 4) return em.getEventFactoryDeals((List<Awards>) awards.get(13), (List<Awards>) awards.get(12));
            return null;
        }

        @Override
        public void onPostExecute(List<Event> result) {
            // The fragment may be detached or its view destroyed while the load runs; touching the
            // views then would fail, so the result is dropped.
            if (getContext() == null || getView() == null) return;
            events = result != null ? result : new ArrayList<Event>();
            ListView listView = rootView.findViewById(R.id.list);
            listView.setAdapter(new CardEventAdapter(context, events));
            AdapterView.OnItemClickListener itemListener;
            // Modes 2 and 3 share the type-detail listener, 6 and 7 share the industry listener,
            // mode 4 has its own, and mode 1 and any other value fall to EventsItemClickListener.
            switch (mode) {
                case 2: itemListener = new EventsDetailTypeItemListener(fgmt_events_list.this); break;
                case 3: itemListener = new EventsDetailTypeItemListener(fgmt_events_list.this); break;
                case 4: itemListener = new EventsDetailItemListener(fgmt_events_list.this); break;
                case 6: itemListener = new EventsIndustryItemListener(fgmt_events_list.this); break;
                case 7: itemListener = new EventsIndustryItemListener(fgmt_events_list.this); break;
                default: itemListener = new EventsItemClickListener(fgmt_events_list.this);
            }
            listView.setOnItemClickListener(itemListener);
        }
    }

    /**
     * Event rows: picture, title, description and end date, or the user's position and score for
     * ranked lists. Events that cannot be opened are dimmed.
     */
    public static class CardEventAdapter extends ArrayAdapter<Event> {

        public CardEventAdapter(Context context, List<Event> items) {
            // The resource id 0 is never used, because getView inflates item_card_event itself.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_event, parent, false);
            }
            Context context = getContext();
            Event event = getItem(position);
            EventsManager em = EventsManager.get(context);
            ImageView img = convertView.findViewById(R.id.img);
            ImageView img2 = convertView.findViewById(R.id.img2);
            TextView title = convertView.findViewById(R.id.title);
            TextView description = convertView.findViewById(R.id.txtDescription);
            int type = event.getType();
            // Industry-based events take both their title and their picture from the industry
            // rather than from the event type, and the second image is hidden.
            if (type == EventsManager.EVENT_MARKET_SHARE_INDUSTRIES || type == EventsManager.EVENT_SPECIAL_FACTORIES_DETAIL) {
                title.setText(DAOConfiguration.get(context).getIndustryName(event.getIDIndustryType(), event.getIDIndustry()));
                UtilitiesImages.get(context).setIndustryImage(context, (CardView) convertView.findViewById(R.id.img_container), img, event.getIDIndustryType(), event.getIDIndustry());
                img2.setVisibility(View.GONE);
            } else {
                title.setText(em.getEventTitle(type));
                String drawableName = em.getEventImage(type);
                // When no drawable name is configured, setImageResource is skipped and img keeps
                // whatever it showed before.
                if (!drawableName.equals("")) {
                    img.setImageResource(context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName()));
                }
                // Runs after the default picture is set and also receives img2, which the industry
                // branch hides.
                em.ManageCustomImage(convertView, type, img, img2);
            }
            description.setText(em.getEventDescription(type));
            TextView txtDateTime = convertView.findViewById(R.id.txtDateTime);
            TextView txtPosition = convertView.findViewById(R.id.txtPosition);
            TextView txtScore = convertView.findViewById(R.id.txtScore);
            String end = event.getDateTimeEnd();
            // Only the first 16 characters of the end value are shown; null or shorter values show
            // nothing.
            txtDateTime.setText(end == null || end.length() < 16 ? "" : end.substring(0, 16));
            // Ranked rows (no dates) show the user's position and score instead.
            boolean ranked = end == null || end.equals("");
            txtPosition.setVisibility(ranked ? View.VISIBLE : View.GONE);
            txtScore.setVisibility(ranked ? View.VISIBLE : View.GONE);
            if (ranked) {
                // Positions of 0 or below show the "not available" string instead of a number.
                txtPosition.setText(event.getPosition() > 0 ? String.valueOf(event.getPosition()) : context.getString(R.string.notavaialable));
                txtScore.setText(event.getScore() == null || event.getScore().equals("") ? "" : Utilities.formatDecimalNoEXPFactor(event.getScore()));
            }
            // Rows whose event is not shown are drawn at half opacity.
            convertView.setAlpha(event.getShow() ? 1f : 0.5f);
            return convertView;
        }
    }

    /**
     * Callbacks the host must provide; onAttach checks for them, and the click listeners receive
     * this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentEventInteraction(int whatToShow);
        void onFragmentDetailInteraction(int typeEventDetail);
        void onFragmentDetailInteraction(int typeResource, int IDIndustryType, int IDIndustry);
    }
}
