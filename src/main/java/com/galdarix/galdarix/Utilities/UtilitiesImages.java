/*
 * Sets images on views. Industry, raw, index and server images are found by drawable name in the
 * app's resources, and names that match no drawable leave the view as it was. The player's photo
 * is handled separately: getRotateBitmap decodes a picked photo upright, saveToInternalStorage
 * writes it to a private file and returns the path, and loadImageFromStorage later reads that
 * path.
 */
package com.galdarix.galdarix.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.exifinterface.media.ExifInterface;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOUsers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Images of industries, raws, indexes and servers (drawables named in INDUSTRY_CFG, or "raw",
 * "index", "server" + id), and the player's photo kept in the app's private storage.
 */
public class UtilitiesImages {

    public Context context;

    /**
     * Each call builds a new instance around the application context, so the instance holds no
     * Activity.
     */
    public static synchronized UtilitiesImages get(Context context) {
        return new UtilitiesImages(context.getApplicationContext());
    }

    public UtilitiesImages(Context context) {
        this.context = context;
    }

    public static void setImgBackground(ImageView imageView, Drawable drawable) {
        imageView.setBackground(drawable);
    }

    /**
     * The industry image comes from INDUSTRY_CFG; the card takes the color "industryType" + type
     * when the resources have it.
     */
    public void setIndustryImage(Context ctx, CardView container, ImageView imageView, int industryType, int industry) {
        String image = DAOConfiguration.get(ctx).getIndustryImage(DAOUsers.get(ctx).getActiveServer(), industryType, industry);
        setImage(ctx, imageView, image);
        // getIdentifier returns 0 when no colour of that name exists; the card then keeps its
        // colour, and a null container skips the colour too.
        int color = ctx.getResources().getIdentifier("industryType" + industryType, "color", ctx.getPackageName());
        if (container != null && color != 0)
            container.setCardBackgroundColor(ctx.getResources().getColor(color));
    }

    public void setRawImage(Context ctx, ImageView imageView, int idRaw) {
        setImage(ctx, imageView, "raw" + idRaw);
    }

    public void setIndexImage(Context ctx, ImageView imageView, int idIndex) {
        setImage(ctx, imageView, "index" + idIndex);
    }

    public void setServerImage(Context ctx, ImageView imageView, int server) {
        setImage(ctx, imageView, "server" + server);
    }

    public final void setImage(Context ctx, ImageView imageView, String drawableName) {
        if (drawableName == null) return;
        // Lookup is by name: an id of 0 means no such drawable, and the view keeps whatever it
        // showed before, which in a recycled row may be another item's image.
        int id = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
        if (id != 0)
            imageView.setImageResource(id);
    }

    public void loadImageFromStorage(String path, ImageView imageView) {
        // decodeFile gives null for a missing or unreadable file, which leaves the view unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    /**
     * Saves the photo as imageDir/profile.jpg and returns its path, or null when it cannot be
     * written.
     */
    public String saveToInternalStorage(Bitmap bitmap) {
        // The file name is fixed, so every save replaces the previous photo.
        File file = new File(context.getDir("imageDir", Context.MODE_PRIVATE), "profile.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The picked image turned upright as its EXIF orientation says; null when it cannot be read.
     */
    public Bitmap getRotateBitmap(Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) return null;
            in = context.getContentResolver().openInputStream(uri);
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            in.close();
            // Only the three plain rotations are handled; any other orientation, mirrored ones
            // included, gives 0 and the image is returned as decoded.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree rotation swaps the sides, so a 4000 by 3000 image comes back 3000
            // by 4000; true filters the pixels while rotating.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
