/*
 * Fetches server configuration from the game server and copies it into the local SERVERS table.
 * getServerInfo is the single fetch that getServerDay and InitServer both build on. InitServer
 * takes the active server id from DAOUsers, upserts that server's row, then calls getServers and
 * inserts rows only for servers not yet stored. Any parse failure becomes -1 or null rather than
 * an exception.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Servers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Client for the server configuration endpoints: server info (day, times, version gate) and the
 * list of servers. InitServer keeps the SERVERS row of the active server in step with it.
 */
public class ConfigurationManager {

    private static final String TAG = "com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager";

    public Context context;

    public ConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * The "server" object of the server info reply, or null when there is no usable reply.
     */
    JSONObject getServerInfo(int idServer) {
        // The server id is the only query value, sent as its decimal text.
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(idServer));
        String reply = new AwsGetData(context).processRequest(new AWSGetParameters(ServerSettings.URL_GET_SERVER_INFO, params));
        Log.d(TAG, "getServerInfo " + reply);
        if (reply == null)
            return null;
        try {
            // A reply that is not JSON, or has no "server" object, throws here and is reported as
            // null.
            return new JSONObject(reply).getJSONObject("server");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The current day of a server, or -1 when it can't be read.
     */
    public int getServerDay(boolean showError, int idServer) {
        // -1 stands both for no reply and for a reply missing an integer "serverDay".
        JSONObject server = getServerInfo(idServer);
        try {
            if (server != null)
                return server.getInt("serverDay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getServerDay failed, showError " + showError);
        return -1;
    }

    /**
     * Reads the active server's info, writes it to its SERVERS row (inserting the row the first
     * time), adds a row for each other server listed, and returns the lowest app versionCode the
     * server accepts. Null when it can't be read.
     */
    public Integer InitServer(boolean showError) {
        int idServer = DAOUsers.get(context).getActiveServer();
        JSONObject server = getServerInfo(idServer);
        if (server == null) {
            Log.d(TAG, "InitServer failed, showError " + showError);
            return null;
        }
        try {
            DAOServers daoServers = DAOServers.get(context);
            // The row count decides whether the row is updated or inserted. The cursor is closed
            // before any write so it isn't left open.
            Cursor cursor = daoServers.getServerByID(idServer);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            // Every field is read before anything is written. A single missing key therefore
            // throws JSONException and returns null with the table unchanged.
            String name = server.getString("name");
            String description = server.getString("description");
            String dateTimeStart = server.getString("dateTimeStart");
            String appRelVersion = server.getString("appRelVersion");
            String dateTimeNextDay = server.getString("dateTimeNextDay");
            int serverDay = server.getInt("serverDay");
            int state = server.getInt("state");
            int type = server.getInt("type");
            String code = server.getString("code");
            String employees = server.getString("employees");
            String factories = server.getString("factories");
            if (exists)
                daoServers.updateServer(idServer, name, description, dateTimeStart, appRelVersion, dateTimeNextDay, serverDay, state, type, code, employees, factories);
            else
                daoServers.newServer(idServer, name, description, dateTimeStart, appRelVersion, dateTimeNextDay, serverDay, state, type, code, employees, factories);
            // The other servers offered get a row too, so they can be chosen and joined.
            List<Servers> servers = getServers();
            // A null list skips this loop, yet the active server's row above is still written.
            // Servers already stored, the active one included, are not refreshed here; only
            // missing ids get a new row.
            for (int i = 0; servers != null && i < servers.size(); i++) {
                Servers s = servers.get(i);
                // Each lookup opens a fresh cursor, which is closed at the end of the same pass.
                cursor = daoServers.getServerByID(s.getServer());
                if (cursor.getCount() == 0)
                    daoServers.newServer(s.getServer(), s.getName(), s.getDescription(), s.getDateTimeStart(), String.valueOf(s.getAppRelVersion()),
                            s.getDateTimeNextDay(), s.getServerDay(), s.getState(), s.getType(), s.getCode(), s.getPopulation(), s.getFactories());
                cursor.close();
            }
            // appRelVersion arrives as text and is parsed here. Non-numeric text throws
            // NumberFormatException and returns null even though the rows were already written.
            return Integer.valueOf(appRelVersion);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All servers the game server offers, or null when the list can't be read.
     */
    public List<Servers> getServers() {
        // The list endpoint takes no query values, so an empty map is passed.
        String reply = new AwsGetData(context).processRequest(new AWSGetParameters(ServerSettings.URL_GET_SERVERS_LIST, new HashMap<String, String>()));
        if (reply == null)
            return null;
        List<Servers> servers = new ArrayList<>();
        try {
            // A reply with no "servers" array throws and gives null rather than an empty list.
            JSONArray array = new JSONObject(reply).getJSONArray("servers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject s = array.getJSONObject(i);
                // Each entry must carry every key read here; one bad entry drops the whole list to
                // null. The -1 and "" are fixed values filled in for fields the list reply doesn't
                // carry.
                servers.add(new Servers(s.getInt("server"), s.getInt("state"), s.getInt("type"), s.getInt("appRelVersion"),
                        s.getInt("serverDay"), -1, s.getString("name"), s.getString("description"), s.getString("dateTimeStart"),
                        s.getString("dateTimeNextDay"), s.getString("code"), s.getString("employees"), s.getString("factories"), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return servers;
    }
}
