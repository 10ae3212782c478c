/*
 * A fragment that shows a fixed tree of fifteen research nodes for one industry action. onCreate
 * reads the industry and action arguments, and onCreateView loads the research list and binds each
 * node's title, image, click listener and sub-level counter. onCreateView also registers a
 * receiver for the assistant broadcast on the activity, and onDetach unregisters it. onStart posts
 * buildTree 200 ms later so that the node views have been laid out; it then reads their centres to
 * draw the connecting lines and highlights nodes 1 to 14. The static openInfo opens a dialog
 * describing one node's benefit.
 */
package com.galdarix.galdarix.Presentation.research;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.helpers.Helpers;
import app.research.views.LineChartView;
import app.research.views.LineSegment;
import app.research.views.ResearchDialogDismissListener;
import app.research.views.ResearchNodeClickListener;
import app.research.views.ResearchTreeScaleListener;
import app.research.views.ScrollToResearchRunnable;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.Model.Research;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class fragment_research_tree extends Fragment {
    /**
     * Returns getActivity(), which is null while the fragment is detached, so the callers that
     * register or unregister the receiver catch NullPointerException.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG_LOG = fragment_research_tree.class.getName();

    /**
     * Set in onAttach to the host activity, which must implement OnFragmentInteractionListener or
     * attaching throws.
     */
    public OnFragmentInteractionListener listener;

    public View rootView;
    /**
     * industryId, industryType, actionType and position come from the arguments; activeServer is
     * read from DAOUsers in onCreateView.
     */
    public int industryId, activeServer, industryType, actionType, position;

    public ScrollView scrollView;

    public LineChartView linesView;
    public ArrayList<LineSegment> lines = new ArrayList<>();

    /**
     * Filled in onCreateView; the node loop reads indexes 0 to 14, so fewer than fifteen entries
     * throws IndexOutOfBoundsException.
     */
    public List<Research> research = new ArrayList<>();
    /**
     * Computed once per onCreateView and passed to every getResearchAsset call, so all nodes are
     * evaluated against the same instant.
     */
    public String serverDateTimeNow;

    public fragment_research_tree() {
        // Required empty public constructor
    }

    /**
     * The bundle keys written here must match those read in onCreate: "Type" becomes actionType
     * and "Position" becomes position.
     */
    public static fragment_research_tree newInstance(int IDIndustryType, int IDIndustry, int type, int pos) {

        fragment_research_tree fragment = new fragment_research_tree();
        Bundle b = Helpers.createTwoIntBundle("IDIndustryType", IDIndustryType, "IDIndustry", IDIndustry);

        b.putInt("Type", type);
        b.putInt("Position", pos);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
         super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver was registered on the activity, so it must be removed there; Android throws
        // IllegalArgumentException when the receiver is not registered, for example if
        // registration failed earlier.
        try {
            getLifecycleActivity().unregisterReceiver(assistantReceiver);
        } catch (IllegalArgumentException|NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentResearchDetailInteraction(Bundle b);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every id field keeps its default of 0.
        if (getArguments() != null) {
            actionType = getArguments().getInt("Type");
            //IDIndustry
            industryId = getArguments().getInt("IDIndustry");
            //IDIndustryType
            industryType = getArguments().getInt("IDIndustryType");
            position = getArguments().getInt("Position");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_research_tree, container, false);

        scrollView = rootView.findViewById(R.id.scroll);

        String d = Utilities.getLocalDateTimeNow();
        // The server time is derived from the local time taken just above.
        serverDateTimeNow = Utilities.getServerDateTimeNow(getContext(), d, false);

        AssistantManager managerAssistant = AssistantManager.get(getContext());
        Intent serviceIntent = managerAssistant.getAssistantCustomIntent(getLifecycleActivity(), 106, 1);

        // getAssistantCustomIntent may return null, and only a non-null intent is started.
        if (serviceIntent!=null)
            startActivity(serviceIntent);

        //assistant registerReceiver
        try {
            getLifecycleActivity().registerReceiver(assistantReceiver, new IntentFilter("RESEARCH_ASSISTANT_TREE"));
            Log.d(TAG_LOG, "assistantReceiver registerReceiver");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        activeServer = DAOUsers.get(getContext()).getActiveServer();
        ResearchAssetManager managerResearchAssets = ResearchAssetManager.get(getContext());
        ResearchManager managerResearch = ResearchManager.get(getContext());
        IndustriesActionsAssetManager managerIndustriesActions = IndustriesActionsAssetManager.get(getContext());
        //user industry
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(getContext());

        // Research entries are looked up by server, industry type, industry id and action type, in
        // that order.
        research = managerResearch.getResearch(activeServer, industryType, industryId, actionType);
        TextView tit = rootView.findViewById(R.id.title), txtLevel = rootView.findViewById(R.id.txtLevel);
        tit.setText(managerIndustriesActions.getIndustryActionStateDescription(actionType));

        int pLevel = daoIndustryResearch.getCurrentLevel(activeServer, industryType, industryId, actionType);
        // A stored level of 0 is displayed as level 1.
        if (pLevel == 0)
            pLevel = 1;
        txtLevel.setText(this.getString(R.string.Level) + " " + pLevel);

        // Node i (1 to 15) is bound to views found by name, tit_i, img_i and value_i, and to list
        // entry i-1; for example, i = 3 uses tit_3, img_3, value_3 and research.get(2).
        for (int i = 1; i < 16; i++) {
            Research research1 = research.get(i - 1);

            ResearchAssetManager.ResearchAsset asset = managerResearch.getResearchAsset(activeServer, actionType,
                    research1.getLevel(), research1.getIDResearch(),
                    research1.getSubLevel(), serverDateTimeNow);

            String s = "tit_" + i;
            int textId = getResources().getIdentifier(s, "id", getContext().getPackageName());
            TextView txtTit = rootView.findViewById(textId);
            // The title and image are resolved from resource names that the asset manager returns
            // for the action and node number; an unknown name gives id 0.
            int v = getResources().getIdentifier(managerResearchAssets.getTitle(actionType, i), "string", getContext().getPackageName());
            txtTit.setText(getString(v));

            s = "img_" + i;
            int i1 = getResources().getIdentifier(s, "id", getContext().getPackageName());
            ImageView imgRes = rootView.findViewById(i1);

            String res = managerResearchAssets.getImage(actionType, i);

            imgRes.setImageResource(getResources().getIdentifier(res, "drawable", getContext().getPackageName()));

            DAOAssistant daoAssistant = DAOAssistant.get(getContext());
            final ResearchNodeClickListener listener;
            // The listener receives both the node number i and the list index i-1, plus this
            // fragment and the managers it needs.
            listener = new ResearchNodeClickListener(this, daoAssistant, i, i - 1, asset, research1, managerResearchAssets, managerIndustriesActions, managerResearch);
            imgRes.setOnClickListener(listener);

            // Node 15 has no value_ counter; the others show "subLevel/max", for example 2/5 when
            // sub-level 2 of 5 is done.
            if (i != 15) {
                String sValue = "value_" + i;
                int svid = getResources().getIdentifier(sValue, "id", getContext().getPackageName());
                TextView txtVal = rootView.findViewById(svid);
                txtVal.setText(research.get(i - 1).getSubLevel() + "/" + managerResearchAssets.getMaxSubLevel(i));
            }
        }

        // Posting runs the scroll only after the scroll view has been laid out; a position of 0
        // leaves the tree at the top.
        if (position > 0)
            scrollView.post(new ScrollToResearchRunnable(this));

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The delay gives the node views time to be measured before buildTree reads their
        // positions; buildTree skips all work if the fragment has lost its context by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buildTree(fragment_research_tree.this);
            }
        }, 200);
    }

    /**************************************************************************
     *
     * Pulses the first research node when the assistant broadcast arrives
     *
     */
    public BroadcastReceiver assistantReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG_LOG, "assistantReceiver receive broadcast");
            // On each broadcast, node 1 pulses to 1.3 times its size over 800 ms with 20 reversing
            // repeats, so it plays 21 times for about 16.8 s.
            ImageView imageView = rootView.findViewById(R.id.img_1);

            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                    PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.3f));
            scaleAnimator.setDuration(800);
            scaleAnimator.setRepeatCount(20);
            scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleAnimator.setInterpolator(new FastOutSlowInInterpolator());

            scaleAnimator.start();
            // ResearchTreeScaleListener receives the fragment and the animated image.
            scaleAnimator.addListener(new ResearchTreeScaleListener(fragment_research_tree.this, imageView));
        }
    };



    /**
     * The edges are hard-coded: 1 to 2 and 3, both to 4, 4 to 5, 6 and 7, each on to 8, 9 and 10,
     * all three to 11, then 12 and 13, both to 14, then 15. Each call adds a fresh LineChartView
     * to linesContainer and fills that view's segment list.
     */
    public static void buildTree(fragment_research_tree fragment) {
        if (fragment.getContext() != null)
        {
            fragment.linesView = new LineChartView(fragment.getContext());
            ConstraintLayout layout = fragment.rootView.findViewById(R.id.linesContainer);
            layout.addView(fragment.linesView);

            fragment.prepareLine(R.id.img_1, R.id.img_2);
            fragment.prepareLine(R.id.img_1, R.id.img_3);

            fragment.prepareLine(R.id.img_2, R.id.img_4);
            fragment.prepareLine(R.id.img_3, R.id.img_4);

            fragment.prepareLine(R.id.img_4, R.id.img_5);
            fragment.prepareLine(R.id.img_4, R.id.img_6);
            fragment.prepareLine(R.id.img_4, R.id.img_7);

            fragment.prepareLine(R.id.img_5, R.id.img_8);
            fragment.prepareLine(R.id.img_6, R.id.img_9);
            fragment.prepareLine(R.id.img_7, R.id.img_10);

            fragment.prepareLine(R.id.img_8, R.id.img_11);
            fragment.prepareLine(R.id.img_9, R.id.img_11);
            fragment.prepareLine(R.id.img_10, R.id.img_11);

            fragment.prepareLine(R.id.img_11, R.id.img_12);
            fragment.prepareLine(R.id.img_11, R.id.img_13);

            fragment.prepareLine(R.id.img_12, R.id.img_14);
            fragment.prepareLine(R.id.img_13, R.id.img_14);

            fragment.prepareLine(R.id.img_14, R.id.img_15);

            // Redraws the lines view now that its segments are in place.
            fragment.linesView.invalidate();

            // Nodes 1 to 14 get the highlight background and node 15 does not.
            fragment.highlightImage(R.id.img_1);
            fragment.highlightImage(R.id.img_2);
            fragment.highlightImage(R.id.img_3);
            fragment.highlightImage(R.id.img_4);
            fragment.highlightImage(R.id.img_5);
            fragment.highlightImage(R.id.img_6);
            fragment.highlightImage(R.id.img_7);
            fragment.highlightImage(R.id.img_8);
            fragment.highlightImage(R.id.img_9);
            fragment.highlightImage(R.id.img_10);
            fragment.highlightImage(R.id.img_11);
            fragment.highlightImage(R.id.img_12);
            fragment.highlightImage(R.id.img_13);
            fragment.highlightImage(R.id.img_14);
        }
    }

    //Set highlight background on a research node
    public final void highlightImage(int scrId) {
        // Applies the same background drawable to whichever node id it is given; the view must
        // exist in rootView.
        ImageView imgRes = rootView.findViewById(scrId);
        imgRes.setBackgroundResource(R.drawable.ic_statistiche_cerchio_giallo);
    }

    public final void prepareLine(int img_Start, int img_End) {
        Helpers.logInt("prepareLineBetween2Points img_Start ", img_Start, TAG_LOG);
        Helpers.logInt("prepareLineBetween2Points img_End ", img_End, TAG_LOG);

        ImageView imgStart = rootView.findViewById(img_Start);
        // The centre is left + width/2 and top + height/2; for example, left 100 and width 80 give
        // x = 140. getLeft and getTop are relative to the image's parent, so the lines match the
        // nodes only when that parent shares the lines view's origin.
        int startX = imgStart.getLeft() + imgStart.getMeasuredWidth() / 2;
        int startY = imgStart.getTop() + imgStart.getMeasuredHeight() / 2;

        ImageView imgEnd = rootView.findViewById(img_End);
        int endX = imgEnd.getLeft() + imgEnd.getMeasuredWidth() / 2;
        int endY = imgEnd.getTop() + imgEnd.getMeasuredHeight() / 2;
        Log.v("Line", "Line Start: " + startX + "-" + startY + " ENDD: " + endX + "-" + endY);

        // Segments go into the current linesView, so prepareLine must run after buildTree has
        // created it.
        linesView.lines.add(new LineSegment(startX, startY, endX, endY));
    }

    /**************************************************************************
     *
     * Find and show INFO on selected Research
     *
     */
    public static void openInfo(fragment_research_tree fragment, int industryActionId,
                                int industryResearchId, int industryResearchLevel, ResearchAssetManager.ResearchAsset asset) {
        // The dialog content depends on whether the node is the final one (id 15) or a regular
        // node.
        Log.d(TAG_LOG, "openInfo IDResearch " + industryResearchId);

        Dialog d = new Dialog(fragment.getContext());
        // Dims the screen behind the popup to 85 percent.
        d.getWindow().setDimAmount(0.85f);
        d.setContentView(R.layout.popup_research_info);
        ResearchAssetManager managerResearch = ResearchAssetManager.get(fragment.getContext());
        ResearchManager managerResearchEntity = ResearchManager.get(fragment.getContext());
        IndustriesActionsAssetManager managerIndustrieActions = IndustriesActionsAssetManager.get(fragment.getContext());


        ImageView img = d.findViewById(R.id.img_research);

        String imgResearch = managerResearch.getImage(industryActionId, industryResearchId);
        int idImage = fragment.getResources().getIdentifier(imgResearch, "drawable", fragment.getContext().getPackageName());
        img.setImageDrawable(fragment.getResources().getDrawable(idImage));

        TextView tit = d.findViewById(R.id.title);
        String title = managerResearch.getTitle(industryActionId, industryResearchId);
        int resIdTit = fragment.getResources().getIdentifier(title, "string", fragment.getContext().getPackageName());
        title = fragment.getString(resIdTit);
        tit.setText(title);
        // Clicks on the title are handled by ResearchDialogDismissListener, which receives both
        // the fragment and this dialog.
        tit.setOnClickListener(new ResearchDialogDismissListener(fragment, d));

        TextView txtBenefit1 = d.findViewById(R.id.txtBenefit1);
        TextView txtBenefit2 = d.findViewById(R.id.txtBenefit2);
        TextView txtHint = d.findViewById(R.id.txtHint);
        // For the final node, both award constants scale linearly with the level; at level 3 each
        // is multiplied by 3. The correction is then multiplied by ESPONENTIAL_HUNDRED before it
        // is formatted as a percentage, while the reputation is shown as points.
        if (industryResearchId == 15) {
            BigInteger getBenefit = new BigInteger(String.valueOf(industryResearchLevel));
            BigInteger AWARD_CORRECTION_PER_LEVEL = ResearchManager.AWARD_CORRECTION_PER_LEVEL;
            AWARD_CORRECTION_PER_LEVEL = AWARD_CORRECTION_PER_LEVEL.multiply(getBenefit);
            BigInteger AWARD_REPUTATION_PER_LEVEL = ResearchManager.AWARD_REPUTATION_PER_LEVEL;
            AWARD_REPUTATION_PER_LEVEL = AWARD_REPUTATION_PER_LEVEL.multiply(getBenefit);

            String sBenefit = Utilities.formatDecimal(String.valueOf(AWARD_CORRECTION_PER_LEVEL.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)));

            String ghf = "+" + AWARD_REPUTATION_PER_LEVEL + " " + fragment.getString(R.string.points);
            String sDescr1 = fragment.getString(R.string.Reputation) + ": " + ghf;

            // The consequence label comes from the award asset for this action, not from the
            // node's own asset.
            String consequenceDescription = managerIndustrieActions.getConsequenceDescription(managerResearchEntity.getAwardResearchAsset(industryActionId));
            String sDescr = consequenceDescription + ": +" + sBenefit + "%";

            txtBenefit1.setText(sDescr1);
            txtBenefit2.setText(sDescr);
            txtHint.setText(fragment.getString(R.string.ResearchFinishHint));

        } else {
            // asset.getBenefit() must be an integer string, or BigInteger throws
            // NumberFormatException. It is multiplied by the node's maximum sub-level to give the
            // total at full completion; a benefit of 2 with a maximum of 5 gives 10, which is then
            // multiplied by ESPONENTIAL_HUNDRED for display.
            BigInteger getBenefit = new BigInteger(asset.getBenefit());
            getBenefit = getBenefit.multiply(new BigInteger(String.valueOf(managerResearch.getMaxSubLevel(industryResearchId))));

            String sBenefit = Utilities.formatDecimal1(String.valueOf(getBenefit.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)));
            String sDescr = managerIndustrieActions.getConsequenceDescription(managerResearchEntity.getAssetBenefit(industryActionId, industryResearchId)) + " " + sBenefit + "%";

            txtBenefit1.setText(sDescr);
            // Regular nodes have a single benefit, so the second line is removed from the layout.
            txtBenefit2.setVisibility(View.GONE);
            txtHint.setText(fragment.getString(R.string.ResearchIDFinishHint));
        }

        Window window = d.getWindow();
        // The dialog is shown through the shared helper with its window and a background argument
        // of 0.
        Helpers.showDialogWithBackground(0, window, d);
    }

}
