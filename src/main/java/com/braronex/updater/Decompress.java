/*
 * Extracts a zip archive, taken from a file path or an app asset, into a target folder and creates
 * directories as entries require. Output paths are the location string joined directly to each
 * entry name, so the location needs a trailing separator, as in .../lpga/ plus css/a.css. Both
 * unzip methods return false rather than throwing when an exception occurs, and entries written
 * before that stay on disk.
 */
package com.braronex.updater;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // An empty name makes _dirChecker create the target folder itself.
        _dirChecker("");
    }

    public boolean unzipFromAssets(String assetName ,Context context) {
        try (InputStream in = context.getAssets().open(assetName);
             ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());
                int size;
                byte[] buffer = new byte[2048];
                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                    continue;
                }

                // FileOutputStream does not create parent folders, so they are made first for
                // entries that have no directory entry.
                new File(_location + ze.getName()).getParentFile().mkdirs();
                try (FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                     BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length)) {
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // inner loop copies exactly one entry.
                    while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
                        bufferOut.write(buffer, 0, size);
                    }

                    bufferOut.flush();
                }
            }
        }
        catch(Exception e) {
            Log.e("Decompress", "unzip", e);
            return false;
        }

        return true;
    }

    public boolean unzip() {
        try (FileInputStream fin = new FileInputStream(_zipFile);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());
                int size;
                byte[] buffer = new byte[2048];
                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {

                    // Skip entries that would be written outside the target directory
                    File outFile = new File(_location + ze.getName());
                    // Canonical paths resolve .. and links. With location /d/lpga/, the entry ../x
                    // becomes /d/x and is skipped. Appending the separator keeps a sibling path
                    // such as /d/lpga2/x from passing the prefix test.
                    if (!outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                        Log.d("APPDEV", "skipping this file");
                        continue;
                    }

                    // A zip may hold a file without a directory entry for its folder
                    outFile.getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                         BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length)) {
                        while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
                            bufferOut.write(buffer, 0, size);
                        }

                        bufferOut.flush();
                    } catch (FileNotFoundException e) {

                        Log.d("APPDEV", "cannot write this file");
                        Log.d("APPDEV",e.getMessage());
                        // A file that cannot be opened for writing aborts the whole extraction,
                        // not just this entry.
                        return false;
                    }

                }
            }
        }
        catch(Exception e) {
            Log.e("Decompress", "unzip", e);
            return false;
        }

        return true;
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
        // Skips mkdirs when the folder already exists; a failed mkdirs is not reported.
        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
