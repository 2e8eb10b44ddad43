package com.telnoren.foodsafety.Tools.Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片处理: thumbnails, rotation by EXIF, saving and Base64 for upload.
 */
public class ImageThumbnail {

    private static final int THUMB_WIDTH = 500;
    private static final int THUMB_HEIGHT = 600;
    private static final int UPLOAD_WIDTH = 1000;
    private static final int UPLOAD_HEIGHT = 1200;

    //down-scale factor (1 at least) that fits w x h into maxW x maxH
    public static int reckonThumbnail(int w, int h, int maxW, int maxH) {
        // Tries 1, 2, 3 and so on until both integer-divided sides fit. For 4000 x 3000 within
        // 1000 x 1200, scale 3 still gives 1333, and scale 4 gives 1000 x 750, so the result is 4.
        int scale = 1;
        while (w / scale > maxW || h / scale > maxH) scale++;
        return scale;
    }

    public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    //image behind the uri, down-sampled to a thumbnail; null when it cannot be read
    public static Bitmap getThumbnail(Context context, Uri uri) {
        return decode(context, uri, THUMB_WIDTH, THUMB_HEIGHT);
    }

    private static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header to learn the size and allocates no pixels. The
            // stream is then reopened because this pass has consumed it.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // outWidth stays non-positive when the header could not be decoded, so unreadable data
            // gives null rather than a second read.
            if (options.outWidth <= 0) return null;
            options.inJustDecodeBounds = false;
            options.inSampleSize = reckonThumbnail(options.outWidth, options.outHeight, maxW, maxH);
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme, or a file Uri, already carries the path itself.
        if (scheme == null || scheme.equals("file")) return uri.getPath();
        String path = null;
        // For a content Uri the provider is asked for the DATA column; any other scheme, or a
        // failed query, leaves path null.
        if (scheme.equals("content")) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
            } catch (Exception e) {
                path = null;
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return path;
    }

    //a copy turned as the file's EXIF orientation says; the bitmap itself when there is nothing to turn
    public static Bitmap auto_rotaingImage(Bitmap bmp, String path) {
        if (bmp == null || path == null) return bmp;
        int degree = 0;
        try {
            // Only the three plain rotations set a degree. Mirrored orientations and a missing tag
            // keep 0, and an unreadable file returns the bitmap untouched.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
            }
        } catch (Exception e) {
            return bmp;
        }
        if (degree == 0) return bmp;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The matrix turns the pixels into a new bitmap; at 90 or 270 degrees its width and height
        // are swapped.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    //the camera's picture saved as a JPEG under ALBUM_PATH; returns its path
    public static String saveFullImage(Bitmap bmp) {
        File dir = new File(pParameters.ALBUM_PATH);
        dir.mkdirs();
        // The current time in milliseconds keeps the names of successive pictures apart.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static String toBase64(Bitmap bmp) {
        if (bmp == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A failed compress gives null. NO_WRAP keeps the Base64 text on one line, with no line
        // breaks.
        if (!bmp.compress(Bitmap.CompressFormat.JPEG, 80, out)) return null;
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    //Base64 of the picture at path, scaled and turned upright, for the *Bin upload fields
    public static String getImageStr(Context context, String path) {
        return encodeFile(context, path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
    }

    public static String getImageStr_StandingBook(Context context, String path) {
        return encodeFile(context, path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
    }

    private static String encodeFile(Context context, String path, int maxW, int maxH) {
        if (path == null || path.length() == 0) return null;
        if (path.startsWith("file://")) path = path.substring(7);
        File file = new File(path);
        if (!file.isFile()) return null;
        // A picture that cannot be decoded yields null, and null passes through auto_rotaingImage
        // and toBase64 as null.
        return toBase64(auto_rotaingImage(decode(context, Uri.fromFile(file), maxW, maxH), path));
    }
}
