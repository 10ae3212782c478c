/*
 * Chooses which in-app products a store screen offers and fills in the hint views for each one.
 * The application object supplies the queried SkuDetails and the current purchases. Lookups select
 * skus by id prefix, skip any that are already purchased, and claim a slot in the shared
 * pendingSkus list, so each prefix yields at most one sku until that list is rebuilt. The other
 * lookups rebuild the slots with initPendingSkus before searching, while getGoldSkuDetailsList
 * installs its own tier prefixes, so whichever ran last decides what matchPendingSku accepts.
 * Fixed tables map ids to gold amounts, benefit strings and an ad-removal flag, and
 * getInAppProducts supplies the full id list to query.
 */
package com.galdarix.galdarix.Manager.StoreManager;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Model.EventDaily;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.TheCompany;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkuManager {

    private static final String TAG = "com.galdarix.galdarix.Manager.StoreManager.SkuManager";

    public static final String IMAGE_GOLD_PREFIX = "gold";

    /**
     * Offer prefixes; most code here compares them as prefixes through matchSKU, while getBenefit
     * compares them by exact value.
     */
    public static final String GOLD_DISCOUNTED_1 = "gold5_offer_";
    public static final String GOLD_DISCOUNTED_2 = "gold5b_offer_";
    public static final String SUPER_MINE = "supermine";
    public static final String SUPER_MINE_DISCOUNTED = "supermine_x2_";
    public static final int INTERNAL_ID_GOLD = 1;
    public static final int INTERNAL_ID_SUPERMINE = 2;
    public static final int INTERNAL_ID_SUPERMINE_DISCOUNTED = 3;
    public static final int INTERNAL_ID_GOLD_DISCOUNTED_1 = 4;
    public static final int INTERNAL_ID_GOLD_DISCOUNTED_2 = 5;

    /**
     * Result of matchPendingSku; callers branch only on matched, which is true when a pending slot
     * was claimed for the sku.
     */
    public static class SkuMatch {
        public boolean matched;

        public SkuMatch(boolean matched, int length) {
            this.matched = matched;
        }

    }

    /**
     * One prefix slot in pendingSkus. A slot is claimed by replacing its list element with a new
     * instance whose claimed flag is true, so it can't be matched again until the list is rebuilt.
     */
    public static class PendingSku {
        public String prefix;
        public boolean claimed;

        public PendingSku(String prefix, boolean claimed) {
            this.prefix = prefix;
            this.claimed = claimed;
        }
    }


    /**
     * Prefix slots consumed by matchPendingSku. This is null until initPendingSkus or
     * getGoldSkuDetailsList builds it, so matchPendingSku must not run before one of them, and its
     * contents depend on which of the two ran last.
     */
    public List<PendingSku> pendingSkus;
    /**
     * Refreshed from the application on every isPurchased call rather than kept between calls.
     */
    public List<Purchase> purchases;
    public Context context;

    public SkuManager(Context context){
        this.context = context;
    }

    /**
     * Returns a fresh manager bound to the application context on every call, so claim state in
     * pendingSkus is not shared between callers; the later casts to TheCompany depend on that
     * application context being a TheCompany.
     */
    public static synchronized SkuManager get(Context context){
        return new SkuManager(context.getApplicationContext());
    }


    // Claims the first unclaimed pending prefix that the given (not yet purchased) sku starts with
    public final SkuMatch matchPendingSku(SkuDetails skuDetails) {

        // Slots are tried in list order, and the first unclaimed prefix the sku starts with wins,
        // so a shorter prefix can take a longer id. For example, "supermine10" claims the
        // "supermine1" slot at index 0. A later "supermine1" sku then finds that slot taken and no
        // other prefix that fits, so it gets false.
        Log.d(TAG, "NeedToAddSku SkuDetailsToAdd " + pendingSkus.size());

        for(int k =0 ; k < pendingSkus.size(); k++) {
            PendingSku pendingSku = pendingSkus.get(k);
            int lengthToFind = pendingSku.prefix.length();

            // Purchase state is checked before the prefix comparison; the length test keeps
            // substring from throwing when the sku is shorter than the prefix.
            if(!isPurchased(skuDetails) && skuDetails.getSku().length() >= lengthToFind) {
                if (skuDetails.getSku().substring(0, lengthToFind).equals(pendingSku.prefix)) {
                    if (!pendingSku.claimed) {
                        pendingSkus.set(k, new PendingSku(pendingSku.prefix, true));
                        return new SkuMatch(true, lengthToFind);
                    }
                }
            }
        }

        return new SkuMatch(false, 0);
    }

    /**
     * Resets every slot to unclaimed, so claims from an earlier lookup don't carry over. An id is
     * admitted only if it starts with one of these prefixes: "supermine_x2_7" or "gold5_offer_7"
     * fits none of them and never matches.
     */
    public final void initPendingSkus(){
        // when add discounted item modify pending list
        pendingSkus = new ArrayList<>();
        pendingSkus.add(new PendingSku("supermine1", false));
        pendingSkus.add(new PendingSku("supermine2", false));
        pendingSkus.add(new PendingSku("supermine3", false));
        pendingSkus.add(new PendingSku("supermine4", false));
        pendingSkus.add(new PendingSku("supermine5", false));
        pendingSkus.add(new PendingSku("supermine6", false));
        pendingSkus.add(new PendingSku("supermine7", false));
        pendingSkus.add(new PendingSku("supermine8", false));
        pendingSkus.add(new PendingSku("supermine9", false));
        pendingSkus.add(new PendingSku("supermine10", false));
        pendingSkus.add(new PendingSku("gold5_offer_3", false));
        pendingSkus.add(new PendingSku("gold5b_offer_5", false));
        pendingSkus.add(new PendingSku("supermine_x2_1", false));
        pendingSkus.add(new PendingSku("gold5b_offer_2", false));
        pendingSkus.add(new PendingSku("gold5_offer_1", false));
        pendingSkus.add(new PendingSku("supermine_x2_4", false));
        pendingSkus.add(new PendingSku("supermine_x2_6", false));
        pendingSkus.add(new PendingSku("gold5_offer_4", false));
        pendingSkus.add(new PendingSku("supermine_x2_5", false));
        pendingSkus.add(new PendingSku("gold5b_offer_6", false));
        pendingSkus.add(new PendingSku("gold5b_offer_1", false));
        pendingSkus.add(new PendingSku("gold5_offer_2", false));
        pendingSkus.add(new PendingSku("gold5b_offer_4", false));
        pendingSkus.add(new PendingSku("gold5_offer_6", false));
        pendingSkus.add(new PendingSku("supermine_x2_3", false));
        pendingSkus.add(new PendingSku("supermine_x2_2", false));
        pendingSkus.add(new PendingSku("gold5b_offer_3", false));
        pendingSkus.add(new PendingSku("gold5_offer_5", false));
    }

    /**
     * Compares the sku id for exact equality against every id of every current purchase, skipping
     * null ids. A NullPointerException anywhere in the lookup, such as a null purchases list, is
     * caught and the sku is reported as purchased, which keeps it out of every listing here.
     */
    public final boolean isPurchased(SkuDetails details) {
        try {
            purchases = ((TheCompany) context).getPurchasesList();

            for (Purchase pu : purchases) {
                for (String pu_sku : pu.getSkus()) {
                    if (pu_sku != null) {
                        if (details.getSku().equals(pu_sku)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Switches on exact equality with the prefix constants, not on full ids, so callers pass the
     * constant itself; a full id such as "supermine3" falls to the default and yields an empty
     * string.
     */
    public String getBenefit(String sku)
    {
        switch (sku)
        {
            case SUPER_MINE_DISCOUNTED:
                return context.getString(R.string.InAppSuperMineHint6);
            case SUPER_MINE:
                return context.getString(R.string.InAppSuperMineHint3);
            case GOLD_DISCOUNTED_1:
                return context.getString(R.string.InAppSuperMineHint7);
            case GOLD_DISCOUNTED_2:
                return context.getString(R.string.InAppSuperMineHint8);
            default:
                return "";
        }
    }


    /**
     * Builds up to two entries: first the sku for the first daily deal of the given entity, then
     * one plain supermine sku. Both passes share the same freshly reset slots, so an id taken by
     * the first pass is rejected in the second. If the deal pass returned "supermine_x2_1", that
     * slot is claimed, and the second pass moves on to the next id that still has a free slot.
     */
    public List<SkuDetails> getBoxesSkuDetailsList(String entityString)
    {
        List<SkuDetails> skuDetails = ((TheCompany)context).getSkuDetails();
        List<SkuDetails> toReturn = new ArrayList<>();

        // Slots are reset before the null check, so even a null return leaves pendingSkus freshly
        // built.
        initPendingSkus();

        if (skuDetails == null) {
            return null;
        }

        EventsDailyManager eventsDailyManager = EventsDailyManager.get(context);
        List<EventDaily> eventsEntity = eventsDailyManager.getDailyEvents(entityString);


        // Only the first event's deal is used, and the getSkuDescription result serves as the id
        // prefix to search for; with no events the first pass is skipped.
        if (eventsEntity.size() > 0) {

            EventDaily eventFirst = eventsEntity.get(0);
            String arg = eventsDailyManager.getSkuDescription(eventFirst.getDeal());

            int lengthToFind = arg.length();
            for (SkuDetails skudetails : skuDetails) {
                SkuMatch skuMatch;
                String findIn = skudetails.getSku();
                if (findIn.length() >= arg.length()) {
                    findIn = findIn.substring(0, lengthToFind);
                    if (findIn.equals(arg)) {
                        skuMatch = matchPendingSku(skudetails);
                        if (skuMatch.matched) {
                            toReturn.add(skudetails);
                            // Stop at the first claimed match so the deal contributes one sku at
                            // most.
                            break;
                        }
                    }
                }
            }
        }

        // Second pass: any id starting with "supermine" qualifies here, including supermine_x2_
        // ids, as long as it can still claim a slot.
        for (SkuDetails skudetails : skuDetails) {
            SkuMatch skuMatch;
            String findIn = skudetails.getSku();
            if(findIn.length() >= SUPER_MINE.length())
            {
                String arg = SUPER_MINE;
                int lengthToFind = arg.length();
                findIn = findIn.substring(0, lengthToFind);
                if(findIn.equals(arg))
                {
                    skuMatch = matchPendingSku(skudetails);
                    if(skuMatch.matched)
                    {
                        toReturn.add(skudetails);
                        break;
                    }
                }
            }
        }

        return toReturn;

    }

    /**
     * Returns the first sku whose id starts with arg and can claim a freshly reset slot, or null
     * if none does or the details aren't loaded. For arg "gold5_offer_", "gold5_offer_1" is
     * returned only if it isn't purchased, and "gold5_offer_7" is passed over because it has no
     * slot.
     */
    public SkuDetails getDailyDealSku(String arg)
    {

        List<SkuDetails> skuDetails = ((TheCompany)context).getSkuDetails();

        initPendingSkus();

        if (skuDetails == null) {
            return null;
        }

        int lengthToFind = arg.length();
        for (SkuDetails skudetails : skuDetails) {
            SkuMatch skuMatch;
            String findIn = skudetails.getSku();
            if(findIn.length() >= arg.length())
            {
                findIn = findIn.substring(0, lengthToFind);
                if(findIn.equals(arg))
                {
                    Log.d(TAG,"getDailyDealSku findIn "+findIn);
                    Log.d(TAG,"getDailyDealSku arg "+arg);
                    skuMatch = matchPendingSku(skudetails);
                    if(skuMatch.matched)
                    {
                        return skudetails;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Prefix test that requires findIn to be strictly longer than arg, so the bare constant
     * doesn't match: matchSKU("supermine", SUPER_MINE) is false, while matchSKU("supermine3",
     * SUPER_MINE) is true.
     */
    public boolean matchSKU(String findIn, String arg) {
        return findIn.length() > arg.length() && findIn.startsWith(arg);
    }

    /**
     * For the two offer prefixes it returns the same amounts getGoldFromSku gives for gold4 and
     * gold5. Anything else gets 0, including the bare prefixes because of matchSKU's strict length
     * test.
     */
    public int getGoldDiscounted(String sku)
    {

        if(matchSKU(sku, GOLD_DISCOUNTED_1)) {
            return 31200;
        }
        else if(matchSKU(sku, GOLD_DISCOUNTED_2))
        {
            return 84000;
        }
        else
        {
            return 0;
        }

    }

    /**
     * Maps the first five characters of the id to an amount, so every suffix of a tier shares it:
     * "gold3_17" gives 15600, "gold5_offer_2" gives 84000 and "supermine4" gives 0. Ids shorter
     * than five characters make substring throw.
     */
    public int getGoldFromSku(String sku) {
        String goldNumber = sku.substring(0, 5);

        if (goldNumber.equals("gold1")) {
            return 1500;
        } else if (goldNumber.equals("gold2")) {
            return 7800;
        } else if (goldNumber.equals("gold3")) {
            return 15600;
        } else if (goldNumber.equals("gold4")) {
            return 31200;
        } else if (goldNumber.equals("gold5")) {
            return 84000;
        } else if (goldNumber.equals("gold6")) {
            return 180000;
        } else {
            return 0;
        }
    }


    /**
     * Builds a new list of ids on each call. It holds suffixes 1 to 30 for gold1 to gold6,
     * interleaved by suffix, then the same suffixes for supermine, supermine_x2_, gold5_offer_ and
     * gold5b_offer_.
     */
    public List<String> getInAppProducts() {
        List<String> skuList = new ArrayList<> ();

        skuList.add("gold1_1");
        skuList.add("gold2_1");
        skuList.add("gold3_1");
        skuList.add("gold4_1");
        skuList.add("gold5_1");
        Collections.addAll(skuList, "gold6_1", "gold1_2", "gold2_2", "gold3_2");
        Collections.addAll(skuList, "gold4_2", "gold5_2", "gold6_2", "gold1_3");
        Collections.addAll(skuList, "gold2_3", "gold3_3", "gold4_3", "gold5_3");
        Collections.addAll(skuList, "gold6_3", "gold1_4", "gold2_4", "gold3_4");
        Collections.addAll(skuList, "gold4_4", "gold5_4", "gold6_4", "gold1_5");
        Collections.addAll(skuList, "gold2_5", "gold3_5", "gold4_5", "gold5_5");
        Collections.addAll(skuList, "gold6_5", "gold1_6", "gold2_6", "gold3_6");
        Collections.addAll(skuList, "gold4_6", "gold5_6", "gold6_6", "gold1_7");
        Collections.addAll(skuList, "gold2_7", "gold3_7", "gold4_7", "gold5_7");
        Collections.addAll(skuList, "gold6_7", "gold1_8", "gold2_8", "gold3_8");
        Collections.addAll(skuList, "gold4_8", "gold5_8", "gold6_8", "gold1_9");
        Collections.addAll(skuList, "gold2_9", "gold3_9", "gold4_9", "gold5_9");
        Collections.addAll(skuList, "gold6_9", "gold1_10", "gold2_10", "gold3_10");
        Collections.addAll(skuList, "gold4_10", "gold5_10", "gold6_10","gold1_11");
        Collections.addAll(skuList, "gold2_11", "gold3_11", "gold4_11","gold5_11");
        Collections.addAll(skuList, "gold6_11", "gold1_12", "gold2_12","gold3_12");
        Collections.addAll(skuList, "gold4_12", "gold5_12", "gold6_12","gold1_13");
        Collections.addAll(skuList, "gold2_13", "gold3_13", "gold4_13","gold5_13");
        Collections.addAll(skuList, "gold6_13", "gold1_14", "gold2_14","gold3_14");
        Collections.addAll(skuList, "gold4_14", "gold5_14", "gold6_14","gold1_15");
        Collections.addAll(skuList, "gold2_15", "gold3_15", "gold4_15","gold5_15");
        Collections.addAll(skuList, "gold6_15", "gold1_16", "gold2_16","gold3_16");
        Collections.addAll(skuList, "gold4_16", "gold5_16", "gold6_16","gold1_17");
        Collections.addAll(skuList, "gold2_17", "gold3_17", "gold4_17","gold5_17");
        Collections.addAll(skuList, "gold6_17", "gold1_18", "gold2_18","gold3_18");
        Collections.addAll(skuList, "gold4_18", "gold5_18", "gold6_18","gold1_19");
        Collections.addAll(skuList, "gold2_19", "gold3_19", "gold4_19","gold5_19");
        Collections.addAll(skuList, "gold6_19", "gold1_20", "gold2_20","gold3_20");
        Collections.addAll(skuList, "gold4_20", "gold5_20", "gold6_20","gold1_21");
        Collections.addAll(skuList, "gold2_21", "gold3_21", "gold4_21","gold5_21");
        Collections.addAll(skuList, "gold6_21", "gold1_22", "gold2_22","gold3_22");
        Collections.addAll(skuList, "gold4_22", "gold5_22", "gold6_22","gold1_23");
        Collections.addAll(skuList, "gold2_23", "gold3_23", "gold4_23","gold5_23");
        Collections.addAll(skuList, "gold6_23", "gold1_24", "gold2_24","gold3_24");
        Collections.addAll(skuList, "gold4_24", "gold5_24", "gold6_24","gold1_25");
        Collections.addAll(skuList, "gold2_25", "gold3_25", "gold4_25","gold5_25");
        Collections.addAll(skuList, "gold6_25", "gold1_26", "gold2_26","gold3_26");
        Collections.addAll(skuList, "gold4_26", "gold5_26", "gold6_26","gold1_27");
        Collections.addAll(skuList, "gold2_27", "gold3_27", "gold4_27","gold5_27");
        Collections.addAll(skuList, "gold6_27", "gold1_28", "gold2_28","gold3_28");
        Collections.addAll(skuList, "gold4_28", "gold5_28", "gold6_28","gold1_29");
        Collections.addAll(skuList, "gold2_29", "gold3_29", "gold4_29","gold5_29");
        Collections.addAll(skuList, "gold6_29", "gold1_30", "gold2_30","gold3_30");
        Collections.addAll(skuList, "gold4_30", "gold5_30", "gold6_30","supermine1");
        Collections.addAll(skuList, "supermine2", "supermine3", "supermine4","supermine5");
        Collections.addAll(skuList, "supermine6", "supermine7", "supermine8","supermine9");
        Collections.addAll(skuList, "supermine10", "supermine11", "supermine12","supermine13");
        Collections.addAll(skuList, "supermine14", "supermine15", "supermine16","supermine17");
        Collections.addAll(skuList, "supermine18", "supermine19", "supermine20","supermine21");
        Collections.addAll(skuList, "supermine22", "supermine23", "supermine24","supermine25");
        Collections.addAll(skuList, "supermine26", "supermine27", "supermine28","supermine29");
        Collections.addAll(skuList, "supermine30", "supermine_x2_1", "supermine_x2_2","supermine_x2_3");
        Collections.addAll(skuList, "supermine_x2_4", "supermine_x2_5", "supermine_x2_6","supermine_x2_7");
        Collections.addAll(skuList, "supermine_x2_8", "supermine_x2_9", "supermine_x2_10","supermine_x2_11");
        Collections.addAll(skuList, "supermine_x2_12", "supermine_x2_13", "supermine_x2_14","supermine_x2_15");
        Collections.addAll(skuList, "supermine_x2_16", "supermine_x2_17", "supermine_x2_18","supermine_x2_19");
        Collections.addAll(skuList, "supermine_x2_20", "supermine_x2_21", "supermine_x2_22","supermine_x2_23");
        Collections.addAll(skuList, "supermine_x2_24", "supermine_x2_25", "supermine_x2_26","supermine_x2_27");
        Collections.addAll(skuList, "supermine_x2_28", "supermine_x2_29", "supermine_x2_30","gold5_offer_1");
        Collections.addAll(skuList, "gold5_offer_2", "gold5_offer_3", "gold5_offer_4", "gold5_offer_5");
        Collections.addAll(skuList, "gold5_offer_6", "gold5_offer_7", "gold5_offer_8","gold5_offer_9");
        Collections.addAll(skuList, "gold5_offer_10", "gold5_offer_11", "gold5_offer_12", "gold5_offer_13");
        Collections.addAll(skuList, "gold5_offer_14", "gold5_offer_15", "gold5_offer_16", "gold5_offer_17");
        Collections.addAll(skuList, "gold5_offer_18", "gold5_offer_19", "gold5_offer_20", "gold5_offer_21");
        Collections.addAll(skuList, "gold5_offer_22", "gold5_offer_23", "gold5_offer_24", "gold5_offer_25");
        Collections.addAll(skuList, "gold5_offer_26", "gold5_offer_27", "gold5_offer_28", "gold5_offer_29");
        Collections.addAll(skuList, "gold5_offer_30", "gold5b_offer_1", "gold5b_offer_2", "gold5b_offer_3");
        Collections.addAll(skuList, "gold5b_offer_4", "gold5b_offer_5", "gold5b_offer_6", "gold5b_offer_7");
        Collections.addAll(skuList, "gold5b_offer_8", "gold5b_offer_9", "gold5b_offer_10", "gold5b_offer_11");
        Collections.addAll(skuList, "gold5b_offer_12", "gold5b_offer_13", "gold5b_offer_14", "gold5b_offer_15");
        Collections.addAll(skuList, "gold5b_offer_16", "gold5b_offer_17", "gold5b_offer_18", "gold5b_offer_19");
        Collections.addAll(skuList, "gold5b_offer_20", "gold5b_offer_21", "gold5b_offer_22", "gold5b_offer_23");
        Collections.addAll(skuList, "gold5b_offer_24", "gold5b_offer_25", "gold5b_offer_26", "gold5b_offer_27");
        skuList.add("gold5b_offer_28");
        skuList.add("gold5b_offer_29");
        skuList.add("gold5b_offer_30");

        return skuList;
    }

    /**
     * Lists at most one unpurchased sku per gold tier, in the order the application supplies them.
     * Unlike the other lookups it replaces pendingSkus with the six tier prefixes, so any
     * matchPendingSku call after this one sees gold slots until initPendingSkus runs again.
     */
    public List<SkuDetails> getGoldSkuDetailsList() {

        List<SkuDetails> skuDetails = ((TheCompany)context).getSkuDetails();
        List<SkuDetails> toReturn = new ArrayList<>();

        pendingSkus = new ArrayList<>();
        pendingSkus.add(new PendingSku("gold1_", false));
        pendingSkus.add(new PendingSku("gold2_", false));
        pendingSkus.add(new PendingSku("gold3_", false));
        pendingSkus.add(new PendingSku("gold4_", false));
        // The "gold5_" prefix also fits "gold5_offer_" ids, so an offer sku that comes before any
        // gold5 sku takes this tier's slot.
        pendingSkus.add(new PendingSku("gold5_", false));
        pendingSkus.add(new PendingSku("gold6_", false));

        if (skuDetails == null) {
            return null;
        }

        for (SkuDetails skudetails : skuDetails) {

            Log.d(TAG, "NeedToAddGoldSku SkuDetailsToAdd " + pendingSkus.size());

            // The inner loop claims the first unclaimed tier prefix the sku starts with; a later
            // sku of an already claimed tier finds no slot and is left out. With gold2_1 purchased
            // and the order gold2_1, gold2_2, gold2_3, gold2_2 takes the "gold2_" slot and gold2_3
            // is dropped.
            boolean matched = false;
            for(int k =0 ; k < pendingSkus.size(); k++) {
                PendingSku pendingSku = pendingSkus.get(k);
                int lengthToFind = pendingSku.prefix.length();

                boolean isPurchased = isPurchased(skudetails);
                Log.d(TAG, "NeedToAddGoldSku details.Name "+pendingSku.prefix);
                Log.d(TAG, "NeedToAddGoldSku skudetails.getSku() "+skudetails.getSku());
                Log.d(TAG, "NeedToAddGoldSku lengthToFind "+lengthToFind);
                Log.d(TAG, "NeedToAddGoldSku isPurchased "+isPurchased);

                if(!isPurchased && skudetails.getSku().length() >= lengthToFind) {
                    if (skudetails.getSku().substring(0, lengthToFind).equals(pendingSku.prefix)) {
                        if (!pendingSku.claimed) {
                            matched = true;
                            pendingSkus.set(k, new PendingSku(pendingSku.prefix, true));
                            break;
                        }
                    }
                }
            }

            if(matched)
            {
                toReturn.add(skudetails);
            }

        }

        return toReturn;

    }

    /**
     * True for every id whose first five characters are not "gold1", including supermine and offer
     * ids: "gold1_4" gives false, and "supermine2" gives true. Like getGoldFromSku, it needs at
     * least five characters.
     */
    public boolean removeAds(String sku)
    {

        String goldSubString = sku.substring(0, 5);

        return !goldSubString.equals("gold1");
    }


    /**
     * Branch order matters here. supermine_x2_ ids also start with "supermine", so the discounted
     * check must come first, and gold5_offer_ ids are caught before the generic gold branch even
     * though getGoldFromSku gives them 84000. An id that matches no branch and has gold 0 leaves
     * the three text views as they were.
     */
    public void setHintStore(int i, View view, String sku){

        TextView txtItem1 = (TextView) view.findViewById(R.id.txtItem1);
        TextView txtItem2 = (TextView) view.findViewById(R.id.txtItem2);
        TextView txtBenefit = (TextView) view.findViewById(R.id.txtBenefit);
        TextView txtNoAds = (TextView) view.findViewById(R.id.txtNoAds);

        int gold = getGoldFromSku(sku);

        if(matchSKU(sku, SUPER_MINE_DISCOUNTED))
        {
            txtItem1.setVisibility(View.VISIBLE);
            txtItem2.setVisibility(View.VISIBLE);
            txtBenefit.setVisibility(View.VISIBLE);
            txtItem1.setText(context.getString(R.string.InAppSuperMineHint3Long));
            txtItem2.setText(context.getString(R.string.InAppSuperMineHint4Long));
            txtBenefit.setText(getBenefit(SUPER_MINE_DISCOUNTED));
            // The strike-through flag is ORed into the existing paint flags, so other flags
            // already set on the view are kept.
            txtBenefit.setPaintFlags(txtBenefit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else if(matchSKU(sku, SUPER_MINE))
        {
            txtItem1.setVisibility(View.VISIBLE);
            txtItem2.setVisibility(View.VISIBLE);
            txtBenefit.setVisibility(View.VISIBLE);
            txtItem1.setText(context.getString(R.string.InAppSuperMineHint1Long));
            txtItem2.setText(context.getString(R.string.InAppSuperMineHint2Long));
            txtBenefit.setText(getBenefit(SUPER_MINE));
            txtBenefit.setPaintFlags(txtBenefit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else if(matchSKU(sku, GOLD_DISCOUNTED_1))
        {
            txtItem1.setVisibility(View.VISIBLE);
            txtItem1.setText(context.getString(R.string.InAppSuperMineHint7));
            txtItem2.setVisibility(View.GONE);
            txtBenefit.setVisibility(View.GONE);
        }
        else if(matchSKU(sku, GOLD_DISCOUNTED_2))
        {
            txtItem1.setVisibility(View.VISIBLE);
            txtItem1.setText(context.getString(R.string.InAppSuperMineHint8));
            txtItem2.setVisibility(View.GONE);
            txtBenefit.setVisibility(View.GONE);
        }
        else if(gold > 0)
        {
            // Plain gold tiers show txtItem1 with empty text and hide the other two views.
            txtItem1.setText("");
            txtItem1.setVisibility(View.VISIBLE);
            txtItem2.setVisibility(View.GONE);
            txtBenefit.setVisibility(View.GONE);
        }

        // Runs for every id, whichever branch above was taken.
        if(removeAds(sku)) {
            txtNoAds.setVisibility(View.VISIBLE);
        } else {
            txtNoAds.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the first unpurchased id starting with "supermine" that claims a freshly reset slot,
     * or null; this is the same rule as the second pass of getBoxesSkuDetailsList. Because the
     * slots are reset first, repeated calls return the same sku as long as purchases don't change.
     */
    public SkuDetails getSingleSuperMineSKUDetails()
    {
        List<SkuDetails> skuDetails = ((TheCompany)context).getSkuDetails();

        initPendingSkus();

        if (skuDetails == null) {
            return null;
        }

        for (SkuDetails skudetails : skuDetails) {
            SkuMatch supermineMatch;
            String findIn = skudetails.getSku();
            if(findIn.length() >= SUPER_MINE.length())
            {
                String arg = SUPER_MINE;
                int lengthToFind = arg.length();
                findIn = findIn.substring(0, lengthToFind);
                if(findIn.equals(arg))
                {
                    supermineMatch = matchPendingSku(skudetails);
                    if(supermineMatch.matched)
                    {
                        return skudetails;
                    }
                }

            }
        }

        return null;

    }

}
