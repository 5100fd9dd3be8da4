/*
 * File helpers for app-internal storage: moving a file into place, reading a text file into one
 * string, overwriting a file with string data, and opening a URL in another app. The reader and
 * writer catch their own exceptions, so callers get an empty or partial string, or null, instead
 * of an exception.
 */
package com.selvario.pushsdk.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader

object FileUtils {

    /**
     * Method to copy file from source to destination
     */
    internal fun copyFile(src: File, dst: File) {
        if (dst.exists()) {
            dst.delete()
        }

        // A rename is tried first, and it moves the file, so src is gone on success. Only when the
        // rename fails are the bytes copied by channel transfer, which leaves src in place.
        if (!src.renameTo(dst)) {
            val inC = FileInputStream(src).channel
            val outC = FileOutputStream(dst).channel
            try {
                try {
                    inC.transferTo(0, inC.size(), outC)
                }catch (e: Exception){
                    Log.e("PPA: ", "TransferTo failed: ${e.message}")
                }
            } finally {
                inC.close()
                outC.close()
            }
        }
    }

    /**
     * Method to read contents from File
     */
    internal fun readInternalFile(context: Context, filename: String?): String{
        val text = StringBuilder()
        filename?.let {
            try {
                val textFile = File(context.filesDir, it)
                if(textFile.exists()){
                    val bufferedReader = BufferedReader(FileReader(textFile))
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null){
                        text.append(line)
                    }
                    bufferedReader.close()
                }
            }catch (exception: Exception){
                // a file that can't be read yields the text read so far
            }
        }
        return text.toString()
    }

    /**
     * Method to write contents to File
     */
    internal fun saveInternalFile(context: Context, filename: String?, data:String): File?{
        return filename?.let {
            try {
                val file = File(context.filesDir, it)

                // Opening with append=false truncates any existing file before the new data is
                // written.
                FileOutputStream(file, false).use {
                    it.write(data.toByteArray())
                    it.flush()
                }
                file
            }catch (exception: Exception){
                null
            }
        }
    }

    internal fun viewPdfFile(context: Context, url: String){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // This flag lets the activity start from a context that is not itself an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
