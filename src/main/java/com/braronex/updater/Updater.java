package com.braronex.updater;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class Updater extends AsyncTask<Object, Integer, Boolean> {

    private static String relativePath = "/LPGA";
    private static String configFileName = "/config.json";
    private static String configFileURL = "https://updates.example/static/app/config.json";
    private static String zipFileName = "www.zip";
    private File configFile;
    private JSONObject localConfig;
    private Boolean firstDownload = false;
    private Boolean downloadCompleted = false;
    private Context context;
    UpdaterCallback callback;

    @Override
    protected Boolean doInBackground(Object... params) {
        Log.d("APPDEV", "updater.doInBackground");
        context = (Context)params[0];
        callback = (UpdaterCallback)params[1];
        obtainCurrentCodeVersion();
        return downloadCompleted;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        Log.d("APPDEV", "ON POST EXECUTE!!!");
        if (done) {
            callback.updateComplete();
        }
    }

    public String obtainCurrentCodeVersion() {

        try {
            Log.d("APPDEV", "obtain current code version");
            /* Create a file variable to point to the configuration file */
            configFile = new File(context.getFilesDir(), configFileName);
            /* Check if it exists already */
            if ( ! configFile.exists()) {
                /* If it does not exist  we should start the whole update process */
                firstDownload = true;
                Log.d("APPDEV", "file does not exist!");
                callback.updaterMsg("Getting new update info");
                /* Create a new Sync HTTP Client */
                SyncHttpClient client = new SyncHttpClient();
                /* Call the web service to download the file */
                client.get(configFileURL, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        /* If the configuration file is downloaded, notify of it*/
                        Log.d("APPDEV", "get config success");
                        Log.d("APPDEV", response.toString());
                        /* save configuration file */
                        saveConfig(response.toString().getBytes());

                        try {
                            localConfig = response;
                        } catch (Exception parsingException) {
                            Log.d("APPDEV", "onsuccess: " + parsingException.getMessage());
                            //TODO: How to handle this?

                        }
                        Log.d("APPDEV", "Proceeding to download update");
                        downloadResourceFile();


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.d("APPDEV", "failure");
                        callback.updaterMsg("Unable to upload, please try again later");
                    }
                });


            }
            else {

                Log.d("APPDEV", "file exist");
                readConfigFile();

                /* Check if new update is available */
                SyncHttpClient client = new SyncHttpClient();
                client.get(configFileURL, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Log.d("APPDEV", response.toString());

                        try{

                            if (response.getString("createdAt").equals(localConfig.getString("createdAt"))) {
                                /* Files are up to date */
                                Log.d("APPDEV", "No need to update");
                                downloadCompleted = true;

                            } else { /* We need to update*/
                                Log.d("APPDEV", "proceed to download update");
                                saveConfig(response.toString().getBytes());
                                localConfig = response;
                                downloadResourceFile();

                            }


                        }
                        catch(Exception e) {
                            Log.d("APPDEV", e.getMessage());
                            callback.updateFailed();

                            //TODO: handle this what should we do?

                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.d("APPDEV", "failure");
                        callback.updateFailed();

                    }
                });




            }

        } catch (Exception e) {
            Log.d("APPDEV", String.valueOf(e.getMessage()));
            callback.updateFailed();
        }

        return null;
    }

    public void readConfigFile() {
        try {
            Log.d("APPDEV", "reading localconfig");
            BufferedReader br = new BufferedReader(new FileReader(configFile));
            String line;
            StringBuffer sb = new StringBuffer();
            while((line = br.readLine()) != null){
                sb.append(line);
            }
            br.close();
            try {
                localConfig = new JSONObject(sb.toString());
            } catch(Exception e) {
                Log.d("APPDEV", e.getMessage());
            }
            Log.d("APPDEV", String.valueOf(localConfig));

        }
        catch(IOException e) {
            Log.d("APPDEV", e.getMessage());
        }
    }

    public void saveConfig(byte[] bytesArray) {
        /* This will save/override the configuration file */
        //TODO: Experiment with throwing exception from this method and doing this all in background
        try {
            Log.d("APPDEV", "saving config");
            try (FileOutputStream stream = new FileOutputStream(configFile)) {
                stream.write(bytesArray);
            }
        } catch (Exception ex) {
            Log.d("APPDEV", ex.getMessage());
        }


    }

    private void downloadResourceFile() {
        /* Downloads the file that needs unzipping */

        Log.d("APPDEV", "downloading resource file");
        callback.updaterMsg("Getting files");
        SyncHttpClient client = new SyncHttpClient();

        final File zipFile = new File(context.getFilesDir(), zipFileName);
        String location = "";
        try {
            location = localConfig.getString("location");
        } catch (Exception e) {
            Log.d("APPDEV", e.getMessage());
        }

        String[] allowedTypes = new String[]{ "application/zip", "application/x-zip-compressed*"};
        client.get(location, null, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Log.d("APPDEV", "download www.zip succeded, proceeding to save ");

                try {
                    try (FileOutputStream fos = new FileOutputStream(zipFile)) {
                        fos.write(binaryData);
                    }
                    unzipFile(context.getFilesDir() + "/" + zipFileName);
                } catch (Exception ex){
                    Log.d("APPDEV", String.valueOf(ex.getMessage()));
                    callback.updateFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                Log.d("APPDEV", "Failed to download file ");

                // Without a response (offline) there are no headers and maybe no message.
                Log.d("APPDEV", String.valueOf(error.getMessage()));
                for (Header temp: headers != null ? headers : new Header[0]) {
                    Log.i("APPDEV", temp.getName() + " / " + temp.getValue());
                }

                Log.d("APPDEV", "length: " +statusCode);


                //TODO, here is where we should handle error downloading www.zip
                if (firstDownload) { //If it was the first download, change the createdAt to 01/01/01 so that the next time it checks, it will start update again
                    try {
                        localConfig.remove("createdAt");
                        localConfig.put("createdAt", "01/01/01");
                        saveConfig(localConfig.toString().getBytes());

                    } catch(Exception e ) {
                        Log.d("APPDEV", "error");
                    }
                    callback.updaterMsg("Unable to update, please try again later");


                } else { //We should already have downloaded files, continue on normal execution path
                    callback.updateFailed();

                }


            }
        });
    }

    private void unzipFile(String file) {
        Log.d("APPDEV", "unzipping file");
        callback.updaterMsg("Processing files...this may take a few secs");

        String pathToZip = file; //Path to zip file www.zip
        String extractTo = context.getFilesDir() + "/lpga/"; //Path to where the file is extracted
        Decompress decomp = new Decompress(pathToZip, extractTo);

        /* unzip() unzips the zip file and returns if it was a success or not */
        if (decomp.unzip()) {
           downloadCompleted = true;
        } else {
            callback.updateFailed();
        }
    }
}
