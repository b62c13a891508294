/*
 * Extracts the first entry of a zip file bundled in the app's assets into a file under
 * FileUtils.DB_DIR. The constructors store the asset path, target name and an optional listener.
 * unzip() then copies on the calling thread, renames the temporary file into place and calls the
 * listener. It returns 0 on success, and -1 when the temporary file can't be created, the archive
 * has no entries, or any exception occurs.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipUtil {

    private String zip;

    private String loc;

    private Context mContext;

    /**
     * May be null; called only after a successful extraction and rename.
     */
    private onZipCompleteListener mListener;

    public UnZipUtil(Context ctx,String zipPath,String targPath,onZipCompleteListener listener){

        zip=zipPath;

        loc=targPath;

        mContext=ctx;

        mListener=listener;
    }

    /**
     * Leaves the listener null, so unzip reports completion only through its return value.
     */
    public UnZipUtil(Context ctx,String zipPath,String targPath){

        zip=zipPath;

        loc=targPath;

        mContext=ctx;
    }

    public int unzip(){

        try {

            File dir=new File(FileUtils.DB_DIR);

            if(!dir.exists()){

                dir.mkdirs();

            }

            // loc is appended without a separator, so it must start with one unless DB_DIR ends
            // with it. The entry is written under a temporary name and renamed when complete, so
            // a failed or interrupted unzip leaves no file that AssetDatabase would reuse.
            File output=new File(FileUtils.DB_DIR+loc+".tmp");

            if(!output.exists()){

                try {

                    output.createNewFile();

                } catch (IOException e) {
                    Log.e("UnZipUtil", "create quran file failed.");

                    return -1;
                }

            }

            AssetManager assManager= mContext.getApplicationContext().getAssets();

            // A missing asset throws IOException, which the outer catch turns into -1.
            InputStream fin=assManager.open(zip);

            ZipInputStream zipInput=new ZipInputStream(fin);

            ZipEntry entry=null;

            // Only this first entry is read; any later entries in the archive are ignored.
            entry=zipInput.getNextEntry();

            if(null!=entry){

                FileOutputStream fout=new FileOutputStream(output);

                byte[] buffer=new byte[2048];

                int size;

                while ((size = zipInput.read(buffer, 0,
                        buffer.length)) != -1) {

                    fout.write(buffer, 0, size);

                }
                fout.close();
                zipInput.closeEntry();
                output.renameTo(new File(FileUtils.DB_DIR+loc));

                if(mListener!=null){

                    // The SQLiteDatabase returned by the listener is not used here.
                    mListener.onComplete();
                }

                Log.d("UnZipUtil", "unzip success");

                return 0;
            }

        } catch (Exception e) {

            Log.e("UnZipUtil", "unzip", e);

            return -1;
        }
        // 压缩包中没有条目
        return -1;
    }

    public interface onZipCompleteListener{

        /**
         * Runs on the thread that called unzip, after the extracted file has been renamed.
         */
        public SQLiteDatabase onComplete();
    }

}
