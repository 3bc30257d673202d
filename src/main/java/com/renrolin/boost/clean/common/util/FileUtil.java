/*
 * Copies a file into a recycle_bin folder in the app's private storage so it can be got back.
 * canRecycle is the check to run first and moveToRecycleBin makes the copy; the source file is not
 * touched here.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The recycle bin: a copy of a large file is kept in the app's files folder before the file is
 * deleted.
 */
public final class FileUtil {
    private static final String RECYCLE_DIR = "recycle_bin";

    /**
     * Only readable plain files outside the recycle bin itself can be recycled.
     */
    public static boolean canRecycle(String path) {
        File file = new File(path);
        // The folder test keeps a file already in the bin from being copied into it again; it
        // matches any path with a recycle_bin segment.
        return file.isFile() && file.canRead() && !path.contains("/" + RECYCLE_DIR + "/");
    }

    public static boolean moveToRecycleBin(Context context, String path) {
        File source = new File(path);
        File dir = new File(context.getFilesDir(), RECYCLE_DIR);
        // Creates the folder on first use and fails when it is neither there nor creatable.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Refuses before copying when the file would not fit: a 300 MB file needs at least 300 MB
        // usable in the app's storage.
        if (dir.getUsableSpace() < source.length()) {
            return false;
        }
        // The millisecond prefix keeps files of the same name apart: photo.jpg is stored as
        // <millis>_photo.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Deletes the partial copy so the bin does not keep a truncated file.
            target.delete();
            return false;
        } finally {
            // Runs on success and failure alike, after the return value has been chosen.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
