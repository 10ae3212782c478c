/*
 * Talks to the backend's /api/awards endpoints to change an award's state, fetch a server's award
 * configuration and query awards by filters. Each method builds its parameters, then the sync flag
 * picks the transport. True calls processRequest with the stored context, and false calls
 * execute(...).get() with the application context and waits for the reply. The state update maps
 * null or error replies to an empty string, while the two reads return the raw reply text, or null
 * when the wait fails.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AWSConfiguration;
import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPutDataNoBody;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEAwardsManager {
    public Context context;

    /**
     * AWARDS_KPI and AWARDS_TALENT_EFFICIENCY below both hold 2, so a value of 2 matches either
     * name.
     */
    public static final int AWARDS_SPECIAL_FACTORIES = 1;
    public static final int AWARDS_KPI = 2;
    public static final int AWARDS_TALENT_EFFICIENCY = 2;
    public static final int AWARDS_TALENT_QUALITY = 3;
    public static final int AWARDS_TALENT_INNOVATION = 4;
    public static final int AWARDS_TALENT_SOCIAL_RESPONSABILITY = 5;
    public static final int AWARDS_TALENT_REPUTATION = 6;
    public static final int AWARDS_TALENT_RISK = 7;
    public static final int AWARDS_TALENT_LUCK = 8;
    public static final int AWARDS_TALENT_EBIT = 9;
    public static final int AWARDS_CHALLENGES_SENT = 10;
    public static final int AWARDS_CHALLENGES_RECEIVED = 11;
    public static final int AWARDS_DEALS_SELLER = 12;
    public static final int AWARDS_DEALS_BUYER = 13;
    public static final int AWARDS_TRADING_RAW = 14;
    /**
     * This value sits apart from the run 1 to 14, so a range check over 1 to 14 would not include
     * it.
     */
    public static final int AWARDS_MARKET_SHARE = 1001;
    public BEAwardsManager(Context context) {
        this.context = context;
    }

    /**
     * Sets the state of one award through AwsPutDataNoBody with string parameters. It returns the
     * reply text, or an empty string on a null or error reply; a failed wait leaves the initial
     * empty string.
     */
    public String UpdateAwardState(int iDAward, int state, boolean sync){
        String strAward = "";
        try {

            HashMap<String, String> params = new HashMap<>();

            params.put("idAward", String.valueOf(iDAward));
            params.put("state", String.valueOf(state));

            AWSPostParametersNoBody getAwardPostParameters = new AWSPostParametersNoBody("/api/awards/updateAwardsState", params);

            AwsPutDataNoBody loadAwards;
            if(sync) {
                loadAwards = new AwsPutDataNoBody(this.context);
                strAward = loadAwards.processRequest(getAwardPostParameters);
            }
            else{
                loadAwards = new AwsPutDataNoBody(this.context.getApplicationContext());
                strAward = loadAwards.execute(getAwardPostParameters).get();
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.BEAwardsManager", "UpdateAwardState result " + strAward);
            if(strAward == null)
                return "";
            if(AWSConfiguration.error(strAward))
                return "";

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return strAward;
    }

    /**
     * Loads the award configuration of one server and returns the reply unchecked, or null if the
     * wait is interrupted, fails or is cancelled.
     */
    public String getAwardsCFG(int idServer, boolean sync){
        String strAwards = null;

        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("idServer", String.valueOf(idServer));

            AWSGetParameters getAwardPostParameters = new AWSGetParameters("/api/awards/getAwardsCfg", params);

            AwsGetData loadAwards;
            if(sync) {
                loadAwards = new AwsGetData(this.context);
                strAwards = loadAwards.processRequest(getAwardPostParameters);
            }
            else{
                loadAwards = new AwsGetData(this.context.getApplicationContext());
                strAwards = loadAwards.execute(getAwardPostParameters).get();
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BEAwardsManager", "getAwardsCFG strAwards " + strAwards);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e){
            e.printStackTrace();
        }
        return strAwards;
    }

    /**
     * Queries awards with a JSON body sent through AwsPostData. idServer, extractTotmp and state
     * are always set, idUser, idIndustryType and idIndustry only when above 0, and types only when
     * the list is not null. For IDUser 0, IDIndustryType 3 and types [2, 5], the body holds
     * idServer, idIndustryType 3, extractTotmp, state and types [2,5], with no idUser. The reply
     * is returned unchecked, or null on a failed wait.
     */
    public String getAwards(int IDServer, List<Integer> types, int IDUser, int IDIndustryType, int IDIndustry, boolean extractTotmp, int state, boolean sync){
        String strAwards = null;

        try {
            JSONObject awsGetAwards = new JSONObject();

            HashMap<String, String> params = new HashMap<>();

            params.put("idServer", String.valueOf(IDServer));

            awsGetAwards.put("idServer", IDServer);

            if(IDUser > 0) {
                awsGetAwards.put("idUser", IDUser);
            }
            if(IDIndustryType > 0) {
                awsGetAwards.put("idIndustryType", IDIndustryType);
            }
            if(IDIndustry > 0) {
                awsGetAwards.put("idIndustry", IDIndustry);
            }

            awsGetAwards.put("extractTotmp", extractTotmp);
            awsGetAwards.put("state", state);

            JSONArray array = new JSONArray();
            // A non-null empty list still adds the key with an empty array, while null leaves the
            // key out.
            if(types != null) {
                for (int k = 0; k < types.size(); k++) {
                    array.put(types.get(k));
                }

                awsGetAwards.put("types", array);
            }

            AWSPostParameters getAwardPostParameters = new AWSPostParameters("/api/awards/getAwards", awsGetAwards.toString());

            Log.d("com.galdarix.galdarix.BackEnd.Manager.BEAwardsManager", "getAwards awsPostParameters " +awsGetAwards.toString());

            AwsPostData loadAwards;
            if(sync) {
                loadAwards = new AwsPostData(this.context);
                strAwards = loadAwards.processRequest(getAwardPostParameters);
            }
            else{
                loadAwards = new AwsPostData(this.context.getApplicationContext());
                strAwards = loadAwards.execute(getAwardPostParameters).get();
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.BEAwardsManager", "getAwards strAwards " + strAwards);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CancellationException e){
            e.printStackTrace();
        }
        return strAwards;
    }
}
