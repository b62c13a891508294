/*
 * Downloads one image in the background into a fixed file, image_locker.jpg under
 * FileUtils.IMAGE_DIR, and returns that file's absolute path. doInBackground takes the URL as its
 * first parameter. An empty URL returns an empty string without touching the disk, and any
 * Throwable returns null. Each download overwrites the same file, so only the latest image is
 * kept.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Void, String> {
	private URL url;
    private Context mContext;
    private String image_Filename;
    private String filename;
    private int current;
    private InputStream input;
    private OutputStream output;

    public ImageDownloadTask(Context context) {
        mContext = context;

    }
    @Override
    protected String doInBackground(String... params) {
        try {

            // params[0] is required: a null value throws inside the try block, so the task returns
            // null.
            image_Filename = params[0];
            if(!params[0].equals("")) {
                File dir = new File(FileUtils.IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is fixed, so every run writes to the same file.
                filename = "image_locker" + ".jpg";
                File image = new File(FileUtils.IMAGE_DIR, filename);
                if (!image.exists()) {
                    try {
                        image.createNewFile();
                    } catch (IOException e) {

                    }
                }
                URL imageUrl = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                // Connecting and reading each time out after 10000 ms (10 seconds); a timeout
                // throws, and the task then returns null.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(image);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                // The result becomes the local path only after the stream has been fully copied
                // and both streams are closed.
                image_Filename = image.getAbsolutePath();
            } else
                image_Filename = "";
            return image_Filename;
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {

            }
            return null;
        }

    }
}
