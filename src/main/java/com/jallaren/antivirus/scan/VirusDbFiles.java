/*
 * Manages the virus database files in the app's files directory: builds their paths, copies the
 * bundled raw resources there, and deletes files. ensureDatabases relies on copyRawResource, which
 * removes a partial copy on failure, so a later call retries it.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.res.Resources;

import com.jallaren.antivirus.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VirusDbFiles {

    public static String getUpdateFilePath(Context context) {
        // Plain concatenation; for files dir "/f" it gives "/f/update.dat". The file itself is not
        // created.
        return context.getFilesDir() + "/update.dat";
    }

    /**
     * Copies a raw resource to destPath in 5 KB chunks, replacing any existing file. On a read or
     * write error the partial file is deleted and an IOException is thrown.
     */
    public static void copyRawResource(Context context, int resId, File destPath)
            throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Resources r = context.getResources();
            is = r.openRawResource(resId);
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(destPath);
            bos = new BufferedOutputStream(fos);
            int len = 0;
            byte[] b = new byte[1024 * 5];
            while ((len = bis.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
        } catch (Exception e) {
            // fos is non-null only once the destination has been opened, and so truncated. A
            // failure while opening the resource therefore leaves an existing destPath untouched.
            if (fos != null) {
                destPath.delete();
            }
            throw new IOException(e);
        } finally {
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Returns true when the file was deleted or never existed, and false only when the delete
     * fails.
     */
    public static boolean deleteFile(String fullPath) {
        File file = new File(fullPath);
        boolean result = true;
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }

    public static String getVirusDbPaths(Context c) {
        StringBuffer sb = new StringBuffer();
        sb.append(c.getFilesDir() + "/nqVirus.db*");
        sb.append(c.getFilesDir() + "/extra.db*");
        sb.append(c.getFilesDir() + "/cfg.db");
        return sb.toString();
    }

    public static String getAndroidVirusDbPaths(Context c) {
        StringBuffer sb = new StringBuffer();
        sb.append(c.getFilesDir() + "/nqAndroidVirus.db*");
        sb.append(c.getFilesDir() + "/extra.db");
        return sb.toString();
    }

    public static String getTmpZipDir(Context c) {
        // mkdir creates only the last level and its result is not checked; the absolute path is
        // returned either way.
        File tmpZipDir = new File(c.getFilesDir() + "/tmpzip/");
        if (!tmpZipDir.exists()) {
            tmpZipDir.mkdir();
        }
        return tmpZipDir.getAbsolutePath();
    }

    /**
     * Copies each of the four databases only when its file is missing, so existing files are kept
     * as they are. The first failed copy throws, and the databases after it are not checked in
     * this call.
     */
    public static void ensureDatabases(Context context) throws IOException {
        File dbFile = new File(context.getFilesDir() + "/nqVirus.db");
        if (!dbFile.exists()) {
            copyRawResource(context, R.raw.nq_v3, dbFile);
        }

        File extraDbFile = new File(context.getFilesDir() + "/extra.db");
        if (!extraDbFile.exists()) {
            copyRawResource(context, R.raw.extra, extraDbFile);
        }

        File cfgDbFile = new File(context.getFilesDir() + "/cfg.db");
        if (!cfgDbFile.exists()) {
            copyRawResource(context, R.raw.cfg, cfgDbFile);
        }

        File androidVirusDb = new File(context.getFilesDir()
                + "/nqAndroidVirus.db");
        if (!androidVirusDb.exists()) {
            copyRawResource(context, R.raw.nq_android_v1, androidVirusDb);
        }
    }
}
