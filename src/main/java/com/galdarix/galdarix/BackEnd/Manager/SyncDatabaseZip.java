/*
 * Downloads a per-user zipped database backup from the server, extracts it into the app's
 * databases directory and, once DBManagerSync copies the extracted data into the recovery store,
 * sets the consistency state and queues three data requests for each active connected server. It
 * also runs the opposite direction, copying local data to the sync store and posting an upload
 * keyed by the current user. DatabaseRemoteRecovery only wraps DatabaseRemoteRecoveryZipped, which
 * writes Sync.zip, calls unzip with Sync.db as the target and then hands off to the DAO and
 * manager singletons. Both public flows report failure as "" and success as a non-empty string.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galdarix.galdarix.BackEnd.AWS.AWSGetDatabaseFromServer;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostDatabase;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.DAO.DBManagerSync;
import com.galdarix.galdarix.Manager.ImportManager;
import com.galdarix.galdarix.Utilities.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

@SuppressWarnings("SpellCheckingInspection")
public class SyncDatabaseZip {

    /**
     * Used to resolve database paths and to obtain the DAO, manager and network helpers; set once
     * by the constructor.
     */
    public Context context;

    /**
     * Funzione di unzip dal file zippato al file DB
     * @param zipFile File con estensione .zip
     * @param location File con estensione .db
     * @throws IOException Eccezione IO
     */

    public static void unzip(File zipFile, File location) throws IOException {
        int size;
        // Each entry is copied in 1024-byte chunks; size holds the count of the latest read, which
        // can be shorter than the buffer at the end of an entry.
        byte[] buffer = new byte[1024];
        ZipInputStream zipBufferedInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // Canonical directory that holds location; every entry must resolve to this directory
            // or below it, compared after canonicalisation so ".." segments and symlinks are
            // resolved first.
            String targetPath = location.getAbsoluteFile().getParentFile().getCanonicalPath();
            ZipEntry entry;
            while ((entry = zipBufferedInputStream.getNextEntry()) != null) {

                // Entries are placed relative to location's parent, not at location itself, so an
                // entry named Sync.db replaces the file location points to while any other name
                // lands beside it.
                File file = new File(location.getParent(), entry.getName());
                String filePath = file.getCanonicalPath();
                // The separator suffix stops a sibling such as /data/databases2 from passing the
                // prefix test for /data/databases.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "unzip - targetDirectory " + location.getParent());
                Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "unzip - zip entity name " + entry.getName());

                // For a file entry its enclosing directory is created first, since an archive need
                // not list directory entries before the files inside them.
                File dir = entry.isDirectory() ? file : file.getParentFile();

                // mkdirs returns false when the directory already exists, so isDirectory is
                // checked first to avoid failing on a second entry in the same folder.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (entry.isDirectory())
                    continue;

                Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "unzip - zip entity file.getName " + file.getName());

                // Replaces any existing file of that name; the read loop stops at -1, which
                // ZipInputStream returns at the end of the current entry, not of the whole
                // archive.
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    while ((size = zipBufferedInputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, size);
                } finally {
                    outputStream.close();
                }
            }
        } finally {
            zipBufferedInputStream.close();
        }
    }

    /**
     * SyncDatabaseZip
     * @param context Activity context
     * {@link Context}
     */

    public SyncDatabaseZip(Context context) {

        this.context = context;

    }

    /**
     * Procedura di recovery del database da remoto
     * @param IDUser user Id
     * @param calledByTimer boolean
     * @return il risultato del recupero zipped, oppure "" se non riuscito
     */

    public String DatabaseRemoteRecovery(int IDUser, boolean calledByTimer) {

        // Starts empty so a failed zipped recovery passes through as "", the value callers test
        // for failure.
        String result = "";
        String resultZipped;

        resultZipped = DatabaseRemoteRecoveryZipped(IDUser, calledByTimer);

        if(!resultZipped.equals("")) {
            result = resultZipped;
            Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "DatabaseRemoteRecovery zip found resultZip " + resultZipped);
        }
        return result;
    }

    /**
     * Funzione di recupero database Remoto Zipped
     * @param IDUser user Id
     * @param calledByTimer start automatically
     * @return 'ok' if zip found.
     */

    public String DatabaseRemoteRecoveryZipped(int IDUser, boolean calledByTimer) {

        try {

            HashMap<String, String> params = new HashMap<>();

            // The download is addressed by folder plus key, e.g. user 42 fetches zip_42.bck from
            // backup/server_.
            params.put("folder", "backup/server_");
            params.put("key", "zip_"+ IDUser + ".bck");

            Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "DatabaseRemoteRecovery key " + params.get("key"));

            AWSGetParameters getParameters = new AWSGetParameters("api/actions/download", params);

            AWSGetDatabaseFromServer getFromServerZipped = new AWSGetDatabaseFromServer(context);

            InputStream inputStream = getFromServerZipped.getDatabaseFromServer(getParameters);

            // A null stream means nothing was downloaded; the method reports failure before
            // Sync.zip is written.
            if (inputStream == null) {
                return "";
            }

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            // Growable buffer with initial capacity 50; the whole body is held in memory, so
            // Sync.zip is only created after the download has finished.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);

            int current;

            // Reads one byte at a time; the BufferedInputStream keeps this from becoming one
            // underlying read per byte.
            while ((current = bufferedInputStream.read()) != -1) {
                baf.append((byte) current);
            }

            FileOutputStream fileOutputStream = new FileOutputStream(context.getDatabasePath("Sync.zip"));

            fileOutputStream.write(baf.toByteArray());
            fileOutputStream.close();

            // Sync.zip and Sync.db share the databases directory, so the archive's entries are
            // extracted there.
            unzip(context.getDatabasePath("Sync.zip"), context.getDatabasePath("Sync.db"));

            Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "ok");

        } catch (IOException e) {
            // Any I/O failure in download, write or extraction ends recovery before the recovery
            // copy, returning "".
            e.printStackTrace();
            return "";
        }

        Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "SyncDatabase - Start Copy data to recovery");

        // Tags later crash reports with the user being recovered.
        FirebaseCrashlytics.getInstance().setCustomKey("IDUser", IDUser);

        // Continues only when copyDataToRecovery reports success; on false it returns "" before
        // the consistency state is changed.
        boolean success = DBManagerSync.getInstance(context).copyDataToRecovery(true);

        if(!success){
            return "";
        }

        // Cambio lo stato della consistenza sul Database Corrente

        DBManager.getInstance(this.context).SetConsistency();

        DAOUsers daoUsers = DAOUsers.get(context);
        DAOServers daoServers = DAOServers.get(context);
        DAOAssistant daoAssistant = DAOAssistant.get(context);

        daoAssistant.setAssistantSeen();

        Cursor cursor = daoServers.getActiveServersJoined();
        String currentDateTime = Utilities.getLocalDateTimeNow();

        // Server time serves as both date arguments of every queued request; when it cannot be
        // obtained, recovery still returns "ok" but no requests are queued.
        String serverDateTime = Utilities.getServerDateTimeNow(context, currentDateTime, calledByTimer);

        if(serverDateTime == null){
            return "ok";
        }

        // Every active server is visited, but only those reported connected are reinitialised and
        // get requests queued, in the order 111, 104, 106.
        while (cursor.moveToNext()){

            final String TAG = SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName();

            Integer server = cursor.getInt(cursor.getColumnIndex("Server"));

            Log.d(TAG, "SyncDatabase - recovery Server " + server);
            Log.d(TAG, "SyncDatabase - recovery ActiveServer " + daoUsers.getActiveServer());

            if(daoServers.isConnected(server)) {

                DAOQueue daoQueue = DAOQueue.get(context);
                ImportManager importManager = ImportManager.get(context);

                Log.d(TAG, "SyncDatabase - recovery init new server");

                // The server is reinitialised before any of its requests are queued.
                importManager.initNewServer(server, true);

                Log.d(TAG, "SyncDatabase - recovery init actions recovery");

                // Richiesta n. 111: Server Actions and Events

                daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime, 111, null, null, null);

                Log.d(TAG, "SyncDatabase - recovery init absolute ranking");

                // Richiesta n. 104: Ranking Assoluto

                daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime, 104, null, null, null);

                Log.d(TAG, "SyncDatabase - recovery update user");

                // Richiesta n. 106 Lettura Utenti Database Interno

                daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime, 106, null, null, null);

            }

        }

        cursor.close();

        return "ok";

    }

    /**
     * Procedura di upload di database su AWS
     * @param lastSync last used date for field sync.
     */

    public String SyncDataBase(String lastSync) {

        // Se il dato di lastSync è nullo, salto l'esecuzione.

        if (lastSync == null) {
            return "";
        }

        DBManager dbManager = DBManager.getInstance(context);

        // Called before the upload request is built; with a null lastSync neither this copy nor
        // the upload happens.
        dbManager.copyDataToSync();

        // Operazione di Upload su aws

        String postUrl = "api/actions/upload";

        DAOUsers daoUsers = DAOUsers.get(context);

        HashMap<String, String> params = new HashMap<>();

        StringBuilder sb = new StringBuilder();
        sb.append("zip_");
        // The upload key is zip_ plus the current user's ID with no folder or extension, e.g.
        // zip_42, unlike the zip_42.bck key used for download.
        sb.append(daoUsers.getIDUser());

        params.put("key", sb.toString());

        AWSPostParametersNoBody op = new AWSPostParametersNoBody(postUrl, params);

        AwsPostDatabase sqlLiteAWSPost = new AwsPostDatabase(context);

        String result = sqlLiteAWSPost.processRequest(op);

        // Segnalo che l'upload del file è riuscito

        if (!result.equals("")) {

            // lastSync is stored only after a non-empty result, so a failed upload keeps the
            // previously stored value.
            daoUsers.UpdateLastSync(lastSync);

        }

        Log.d(SyncDatabaseZip.class.getPackage().getName() + "." + SyncDatabaseZip.class.getSimpleName(), "PostSqlLite - result " + result);

        return result;

    }

}
