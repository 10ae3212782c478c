/*
 * Builds the zip in memory and POSTs it on the calling thread, with no background wrapper. The
 * whole database and its compressed copy must fit in memory at the same time.
 */
package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backup upload: Sync.db from the databases folder, zipped as one entry named Sync.db, is the
 * POST body. Returns the reply, or "" on failure (never null).
 */
public class AwsPostDatabase {

    private final Context context;

    public AwsPostDatabase(Context context) {
        this.context = context;
    }

    public String processRequest(AWSPostParametersNoBody parameters) {
        // If Sync.db does not exist, the FileInputStream constructor throws FileNotFoundException,
        // an IOException. The method then returns "" without contacting the server.
        File syncDb = context.getDatabasePath("Sync.db");
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(zipBytes);
            zip.putNextEntry(new ZipEntry("Sync.db"));
            FileInputStream in = new FileInputStream(syncDb);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                zip.write(buffer, 0, read);
            in.close();
            zip.closeEntry();
            // close() writes the zip's central directory, so toByteArray must come after it;
            // reading the bytes earlier would send an incomplete archive.
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        String result = HttpUtilities.get(context).send("POST", parameters.path, parameters.params,
                zipBytes.toByteArray(), "application/zip");
        // A missing reply also becomes "", so the return value alone cannot tell a local zip
        // failure from a failed upload.
        return result == null ? "" : result;
    }
}
