/*
 * Drives a two-step exchange with the backend through queue messages. An UPDATE_PRODUCT_SOLD run
 * reads the day's sold amounts from DAOProducts, posts them and, on a reply, queues the ranking
 * step. An UPDATE_PRODUCT_SOLD_RANKING run fetches the rank of each product, stores it through
 * DAORanking and raises a UI event. Both steps carry the day in the amount of the queued message.
 * They share one retry path: a step that is not done queues the same type again for the same day.
 * The handled message then gets state 2, since a retry is a new message.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.HashMap;

/**
 * Products sold of a closed server day: sends them to the server (queue 102), then, after
 * GET_PRODUCTS_SOLD_DELAY, reads their ranking among all players (queue 103) and queues its event. A failed call is
 * tried again in SERVER_PRODUCTS_RANKING_RETRY.
 */
public class ProductsSoldExecutor {

    public static final String TAG = "ProductsSoldExecutor";

    // JOB TYPE
    public static final int UPDATE_PRODUCT_SOLD = 1;
    /**
     * The job type picks the branch; any value other than UPDATE_PRODUCT_SOLD runs the ranking
     * branch.
     */
    public static final int UPDATE_PRODUCT_SOLD_RANKING = 2;

    public Context context;

    public ProductsSoldExecutor(Context context) {
        this.context = context;
    }

    public static synchronized ProductsSoldExecutor get(Context ctx) {
        return new ProductsSoldExecutor(ctx.getApplicationContext());
    }

    /**
     * day is the server day, as written in the message Amount.
     */
    public void Run(int jobType, String dateTime, String day, int idQueueMessage) {
        if (context == null) return;

        DAOQueue daoQueue = DAOQueue.get(context);
        int server = daoQueue.getServer(idQueueMessage);
        int idUser = DAOUsers.get(context).getIDUser();
        // queueType is the type of the current step and is used only to queue a retry of that same
        // step.
        int queueType = jobType == UPDATE_PRODUCT_SOLD ? DAOQueue.QUEUE_TYPE_UPDATE_PRODUCT_SOLD : DAOQueue.QUEUE_TYPE_UPDATE_PRODUCT_SOLD_RANKING;
        // done turns true only when the server replied (and, for the ranking, the reply parsed).
        // It stays false on a null reply or on a JSONException or NumberFormatException.
        boolean done = false;

        try {
            if (jobType == UPDATE_PRODUCT_SOLD) {
                JSONArray products = new JSONArray();
                // A day with no sold rows gives an empty products array, which is still posted.
                Cursor cursor = DAOProducts.get(context).getProductSold(server, Integer.parseInt(day));
                while (cursor.moveToNext()) {
                    JSONObject product = new JSONObject();
                    product.put("idIndustryType", cursor.getInt(cursor.getColumnIndex("IDIndustryType")));
                    product.put("idIndustry", cursor.getInt(cursor.getColumnIndex("IDIndustry")));
                    product.put("idProduct", cursor.getInt(cursor.getColumnIndex("IDProduct")));
                    // Amount is read as a string, so large values pass into the JSON without
                    // numeric conversion.
                    product.put("amount", cursor.getString(cursor.getColumnIndex("Amount")));
                    products.put(product);
                }
                cursor.close();

                JSONObject body = new JSONObject();
                body.put("idServer", server);
                body.put("idUser", idUser);
                body.put("day", Integer.parseInt(day));
                body.put("products", products);
                String reply = new AwsPostData(context).processRequest(new AWSPostParameters(ServerSettings.URL_UPDATE_PRODUCT_SOLD, body.toString()));
                Log.d(TAG, "updateProductsSold " + reply);

                // Any non-null reply counts as success; its content is only logged.
                if (reply != null) {
                    done = true;
                    // The ranking step is set at the same dateTime and falls due
                    // GET_PRODUCTS_SOLD_DELAY seconds later. It carries the day as its amount, so
                    // it asks for the ranking of the day just sent.
                    daoQueue.createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.GET_PRODUCTS_SOLD_DELAY),
                            DAOQueue.QUEUE_TYPE_UPDATE_PRODUCT_SOLD_RANKING, null, null, new BigInteger(day));
                }
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("idServer", String.valueOf(server));
                params.put("idUser", String.valueOf(idUser));
                params.put("day", day);
                String reply = new AwsGetData(context).processRequest(new AWSGetParameters(ServerSettings.URL_GET_PRODUCT_SOLD_RANKING, params));
                Log.d(TAG, "getProductsRanking " + reply);

                if (reply != null) {
                    // A reply without "products" throws JSONException, so done stays false and a
                    // retry is queued.
                    JSONArray products = new JSONObject(reply).getJSONArray("products");
                    DAORanking daoRanking = DAORanking.get(context);
                    // Each rank is stored under server, day and product key. If item k fails to
                    // parse, items before k are already stored and the whole day is retried.
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        daoRanking.UpdateProductSoldRanking(server, Integer.parseInt(day), product.getInt("idIndustryType"),
                                product.getInt("idIndustry"), product.getInt("idProduct"), product.getInt("ranking"));
                    }
                    // the new ranking is shown once (ProductSoldRankingContent, via EventsManager)
                    if (products.length() > 0) DAOEvents.get(context).CreateNewEventUI(server, DAOEvents.EVENT_TYPE_PRODUCT_SOLD_RANKING, Integer.parseInt(day), dateTime);
                    // An empty products list still counts as done; only the event is skipped.
                    done = true;
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        if (!done) {
            // The retry uses the same type and day. With dateTime 12:00:00 it falls due at
            // 12:00:00 plus SERVER_PRODUCTS_RANKING_RETRY seconds.
            daoQueue.createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SERVER_PRODUCTS_RANKING_RETRY),
                    queueType, null, null, new BigInteger(day));
        }
        // Set after any retry is queued, for both branches and for both outcomes.
        daoQueue.setQueueMessageState(idQueueMessage, 2);
    }
}
