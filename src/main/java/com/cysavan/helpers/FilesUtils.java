/*
 * Creates and clears image files under the public Pictures directory. A PhotoMaker-TempFiles
 * folder holds capture targets, shared as content Uris through a FileProvider, and a
 * PhotoMaker-Saved folder holds PNGs, shared as file Uris. Both builders name their files IMG_
 * plus a timestamp and record the last Uri in mCurrentPhotoUri. clearFiles empties the temp folder
 * except its .nomedia marker, and deleteFile asks the media scanner about each removed path.
 */
package com.cysavan.helpers;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilesUtils {

    /**
     * Holds the last Uri built by getOutputMediaFileUri or getSavedOutputMediaFile. Each call
     * overwrites it: a content Uri from the first, a file Uri from the second.
     */
    public static Uri mCurrentPhotoUri;

    public static void clearFiles(final Context context){

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoMaker-TempFiles");
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                File myFile  = new File(dir, children[i]);
                String filePath = myFile.getAbsolutePath();
                // Names containing .nomedia are kept so the folder stays hidden from galleries.
                // Every other entry is deleted and then rescanned so the media store drops it.
                if(!filePath.contains(".nomedia")) {
                    L.v("NO nomedia file");
                    myFile.delete();

                    // On KitKat and later, each deleted path is rescanned on its own. Older
                    // releases get a MEDIA_MOUNTED broadcast for the whole Pictures directory
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        deleteFile(context, filePath);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                    }
                }else {
                    L.v("nomedia file");
                }
            }
        }

    }

    public static void deleteFile(final Context context,final String deletedFilePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new AsyncTask<Void, Void, Void>() {
                // scanFile runs off the calling thread, and with null MIME types and no callback,
                // nothing reports when it completes.
                @Override protected Void doInBackground(Void... voids) {
                    MediaScannerConnection.scanFile(context,
                            new String[]{deletedFilePath}, null, null);
                    return null;
                }
            }.execute();
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
        }
    }

    public static Uri getOutputMediaFileUri(Context context) {

            // The File passed in is not created on disk here, and the authority string must match
            // a FileProvider declared for the app.
            mCurrentPhotoUri = FileProvider.getUriForFile(context,
                    "com.cysavan.provider", getOutputMediaFile());
        return mCurrentPhotoUri;
    }

    /**
     * Makes sure the temp folder exists and holds a .nomedia marker. It then returns a File named
     * from the current time, or null when the folder cannot be created.
     */
    private static File getOutputMediaFile() {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoMaker-TempFiles");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                L.v("Oops! Failed to create PhotoMaker-TempFiles directory");
                return null;
            }
        }

        try {
            File file = new File(mediaStorageDir.getPath(), ".nomedia");
            // createNewFile returns false when the marker already exists, so repeated calls leave
            // it in place. An IOException is only printed, and the name is still returned.
            boolean res = file.createNewFile();
            if (res) {
                L.v(".nomedia file created");
            } else {
                L.v(".nomedia file already there");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        // This logs 0 because the name is not yet on disk, and File.length returns 0 for missing
        // files.
        L.v("mediaFile Size-->" + mediaFile.length());
        return mediaFile;
    }

    public static Uri getSavedOutputMediaFileUri() {

        File file = getSavedOutputMediaFile();
        // A null File, which comes from a failed folder creation, gives a null Uri.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Create a File for saving an image
     */
    public static File getSavedOutputMediaFile() {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoMaker-Saved");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                L.v("Oops! Failed to create PhotoMaker-Saved directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
        L.v("mediaFile Size-->" + mediaFile.length());
        mCurrentPhotoUri = Uri.fromFile(mediaFile);
        return mediaFile;
    }
}
