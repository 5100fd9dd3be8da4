/*
 * Shows a course-map PDF whose URL arrives in the "course" intent extra. The local file is the
 * URL's last path segment inside the public Downloads folder. If that file is missing, the system
 * DownloadManager fetches it there and a broadcast receiver waits for this download's completion;
 * otherwise the file opens at once. Both routes end in onDownloadCompleted, which loads the file
 * into the PDF view, and loadComplete dismisses the progress dialog they share. Without the extra,
 * an alert is shown and its OK button closes the screen.
 */
package com.braronex.tournament;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.List;

public class TournamentCourseActivity extends LPGAToolbarActivity implements OnLoadCompleteListener{
    public final static String COURSE_INTENT = "course";
    /**
     * Non-null only while a download is pending and this receiver is registered; onDestroy relies
     * on that to decide whether to unregister.
     */
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * Id returned by enqueue; onReceive ignores completion broadcasts carrying any other id.
     */
    private long downloadId;
    /**
     * One dialog serves both the downloading and the loading phases; it must exist before either
     * downloadPDF or onDownloadCompleted runs.
     */
    private ProgressDialog progress;
    private SystemBarTintManager mStatusBarManager;
    private Drawable mToolbarBackgroundDrawable;
    private SpannableString mToolbarSpannableString;
    /**
     * Used both as the download's destination name and as the name onDownloadCompleted reads, so
     * the two paths stay in step.
     */
    private String courseMapFile;

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_course_activity);


        // Must be bound before onDownloadCompleted, which can run later in this same onCreate when
        // the file already exists.
        pdfView = (PDFView) findViewById(R.id.pdfView);

        //set up the toolbar to show the custom back button
        mToolbarBackgroundDrawable = getToolbar().getBackground();
        mStatusBarManager = new SystemBarTintManager(this);
        mStatusBarManager.setStatusBarTintEnabled(true);
        // Gives the toolbar a title and a back icon; the click listener below closes the screen.
        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        tb.setTitle("Course Map");
        tb.setNavigationIcon(R.drawable.ic_back);

        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("APPDEV", "Clicked!");
                finish();

            }
        });

        // Also when the system re-creates the screen: the intent still names the course.
        Bundle extras = this.getIntent().getExtras();
        // A missing bundle and a missing key are treated the same: the alert is shown and nothing
        // is downloaded or loaded.
        if (extras == null || extras.getString(COURSE_INTENT)==null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TournamentCourseActivity.this);
            builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button

                    TournamentCourseActivity.this.finish();
                }
            });
            builder.setTitle("LPGA NOW");
            builder.setMessage(R.string.NO_COURSE_PDF_AVAILABLE);
            AlertDialog dialog = builder.create();
            dialog.show();



        } else {

            String data = extras.getString(COURSE_INTENT);
            Log.d("APPDEV", "data: "+data);

            Uri uri = Uri.parse(data);

            // Example: a URL ending in "/maps/course.pdf" gives "course.pdf".
            courseMapFile =  uri.getLastPathSegment();
            Log.d("APPDEV", "file: "+courseMapFile);
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), uri.getLastPathSegment());
            //check if the file exists in the local filesystem, if not download it with the Download manager
            Log.d("APPDEV", "to eval");
            // Created before the branch because both branches call show on it.
            progress = new ProgressDialog(this);
            if (!file.exists()) {
                Log.d("APPDEV", "calling download");
                downloadPDF(data, courseMapFile);

            }

            else{
                Log.d("APPDEV", "loading file");
                onDownloadCompleted();

            }
        }


    }

    /**
     * Shows the progress dialog, then enqueues a request that saves into Downloads under fileName,
     * with a notification that remains after completion. It stores the returned id and registers
     * the receiver.
     */
    private void downloadPDF(String data, String fileName) {
        progress.setTitle("Downloading");
        progress.setMessage("Wait while downloading...");
        progress.show();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data));

        request.setDescription("LPGA Course Map");
        request.setTitle(fileName);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // use system downloadFile manager
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Same folder and name that onCreate checks, so later openings find the file and skip the
        // download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // The id is stored before the receiver is registered, so any broadcast it receives is
        // compared against this download.
        downloadId = manager.enqueue(request);
        downloadCompleteReceiver = new DownloadCompleteReceiver();
        // Registered only when a download starts. The receiver unregisters itself on the
        // completion broadcast of this download, or onDestroy does.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }


    /**
     * Reads from the same path onCreate built. Loading is asynchronous; because this activity is
     * the load listener, loadComplete dismisses the dialog shown here.
     */
    public void onDownloadCompleted(){
        progress.setTitle("Loading");
        progress.setMessage("Wait while the file is loaded...");
        progress.show();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), courseMapFile);
        Log.d("APPDEV", "file to read: "+courseMapFile);
        pdfView.fromFile(file)
                .enableSwipe(true)
                .onLoad(this)
                .load();
    }

    /**
     * Reports whether the downloads UI activity can be resolved by the package manager; any
     * exception during the query counts as unavailable.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }


    //loadcomplete method
    @Override
    public void loadComplete(int nbPages) {
        // Ends the dialog for both routes, since each route finishes with the load started in
        // onDownloadCompleted.
        progress.dismiss();
        Log.d("APPDEV", "load completed" );

    }

    //download completion receiver
    class DownloadCompleteReceiver extends BroadcastReceiver {

        public DownloadCompleteReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("APPDEV", "file downloaded" );
            // Broadcasts for other downloads return early and leave the receiver registered.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Unregistering and clearing the field before loading keeps onDestroy from
            // unregistering the same receiver a second time.
            TournamentCourseActivity.this.unregisterReceiver(downloadCompleteReceiver);
            downloadCompleteReceiver = null;
            TournamentCourseActivity.this.onDownloadCompleted();
        }
    }


    @Override
    protected void onDestroy() {
        // Null when no download was started or its completion has already been handled.
        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tournament_course_activity;
    }

}
