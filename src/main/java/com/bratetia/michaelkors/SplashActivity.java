/*
 * Runs the splash screen, which loops a bundled intro video while the main video is checked for,
 * downloaded and handed to the player. onStart restores a saved download id. onResume then shows
 * the exit dialog when offline, resumes or restarts a download already in flight, or animates the
 * bar from 0 to 5. DownloadManager fetches the file, and DownloadProgressTask and downloadReceiver
 * follow its progress. When the bar animation reaches 100 or a completion broadcast arrives,
 * gotoVideoPlayerActivity opens the player with the file path. Version, link and download id are
 * kept in private preferences, so an interrupted download survives the activity stopping.
 */
package com.bratetia.michaelkors;

import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.im360.Config;
import com.im360.util.LibraryUtil;
import com.bratetia.michaelkors.location.LocationHelper;
import com.bratetia.michaelkors.objects.VideoUpdate;
import com.bratetia.michaelkors.utils.Constants;
import com.bratetia.michaelkors.utils.GKIMLog;
import com.bratetia.michaelkors.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SplashActivity extends FragmentActivity {

    /**
     * Also serves as the analytics screen name in onCreate.
     */
    static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Registered only between onResume and onPause, so it reacts to DOWNLOAD_COMPLETE broadcasts
     * only while this screen is in front. Only this app's download, once it has succeeded, opens
     * the player.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                final Cursor c = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
                // An id that DownloadManager no longer knows gives no row, and that counts as not
                // successful.
                final boolean successful = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                c.close();
                if (successful) {
                    gotoVideoPlayerActivity();
                }
            }
        }
    };
    private LocationHelper locationHelper;
    /**
     * True only between onResume and onPause; gotoVideoPlayerActivity checks it, so the player is
     * started only from the screen in front.
     */
    private boolean resumed;
    /**
     * Holds whichever task started last, the update check or the progress poller, and onPause
     * cancels only that one.
     */
    private AsyncTask updateTask;
    /**
     * Package-visible so DownloadProgressTask can read and set it.
     */
    ProgressBar progressBar;
    private VideoView videoView;
    /**
     * -1 means no download is in flight. onStart reloads it from preferences, and a value above 0
     * makes onResume inspect the existing download instead of starting afresh.
     */
    long downloadId = -1;

    /**
     * Reads the text of the current element. It advances one event, and if that is text it keeps
     * the text and moves to the closing tag; an element with no text yields an empty string.
     */
    private String readText(final XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";

        int eventType = parser.next();

        if (eventType == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        GKIMLog.log(0, "Text: " + text);
        return text;
    }

    /**
     * commit writes synchronously, so the id is stored before the method returns; the second log
     * reads it back from preferences.
     */
    private void saveDownloadId(final long downloadID) {
        GKIMLog.log(0, "cacheDownloadID: " + downloadID);
        final SharedPreferences settings = getSharedPreferences("MichaelKors", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putLong("download_id", downloadID);
        editor.commit();
        GKIMLog.log(0, "cacheDownloadID: " + getSavedDownloadId());
    }

    /**
     * Stores the version and the full video URL (server base plus file name), which
     * getSavedVideoLink later returns for re-downloads.
     */
    void saveVideoUpdate(final VideoUpdate videoUpdate) {
        final SharedPreferences settings = getSharedPreferences("MichaelKors", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("version", videoUpdate.version);
        editor.putString("video_link", getServerUrl() + videoUpdate.fileName);
        editor.commit();
    }


    /**
     * A null or empty URL only logs an error, leaving downloadId unchanged and starting no poller.
     * Otherwise the download is queued into the app's external files directory as video.mp4 with
     * no system notification. Its id goes into downloadId, which onPause persists, and one-second
     * polling starts.
     */
    final void startVideoDownload(final String videoUrl) {

        if (TextUtils.isEmpty(videoUrl)) {
            GKIMLog.log(Log.ERROR, "Error no video url");
        } else {
            final File videoFile = new File(getVideoFilePath());
            if (videoFile.exists()) {
                // The destination name is fixed, so the old file is removed first and the new
                // download lands at the exact path getVideoFilePath reports.
                videoFile.delete(); //Delete old video
                GKIMLog.log(0, "Deleted the video");
            }
            GKIMLog.log(0, "Start download video: " + videoUrl);
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
            request.setDestinationInExternalFilesDir(this, null, "video.mp4");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            downloadId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);

            startProgressTask();
        }

    }

    /**
     * Walks the XML events once. Each item start tag begins a fresh VideoUpdate, and the version
     * and file-name tags fill the latest one from their text. With no item tag the result is null;
     * with several items the last one wins. For example, an item holding version 3 and file name
     * a.mp4 yields version 3 and fileName "a.mp4".
     */
    final VideoUpdate parseUpdate(final String updateXmlContent) throws IOException, XmlPullParserException {
        VideoUpdate result = null;
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();

        parser.setInput(new StringReader(updateXmlContent));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            // getName is null for non-tag events, which is why it is compared only inside the
            // START_TAG case.
            final String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:

                    if (name.equals(VideoUpdate.TAG_ITEM)) {
                        result = new VideoUpdate();
                    } else if (name.equals(VideoUpdate.TAG_VERSION)) {
                        result.version = Integer.parseInt(readText(parser));
                    } else if (name.equals(VideoUpdate.TAG_FILE_NAME)) {
                        result.fileName = readText(parser);
                    }
                    break;
            }

            // After readText the parser sits on the element's end tag, so this step moves past it
            // to the next event.
            eventType = parser.next();
        }
        return result;
    }

    private void showExitDialog() {
        new ExitDialogFragment(this).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The CN server is chosen only when a location helper exists and reports a China locale. When
     * locationHelper is null, as after onDestroy, the other server is used.
     */
    final String getServerUrl() {
        String updateURL = Constants.NOT_CN_SERVER_ADDRESS;
        if (locationHelper != null && locationHelper.isChinaLocale()) {
            GKIMLog.log(0, "Using CN server");
            updateURL = Constants.CN_SERVER_ADDRESS;
        } else {
            GKIMLog.log(0, "Using none CN server");
        }
        return updateURL;
    }

    /**
     * Animates from the bar's current value to 100 over three seconds with an
     * accelerate-decelerate curve; from 40 it covers the remaining 60 points.
     * ProgressAnimatorListener then calls gotoVideoPlayerActivity.
     */
    final void animateProgressBar() {
        final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 100);
        animation.setDuration(3000); // 3 seconds
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new ProgressAnimatorListener(this));
        animation.start();
    }

    /**
     * Each call makes its own single-thread executor, so the one-second poll loop does not block
     * the default serial AsyncTask queue; it is shut down once the task is handed to it, so its
     * thread ends with the task. Storing the task in updateTask lets onPause cancel it.
     */
    private void startProgressTask() {
        GKIMLog.log(Log.DEBUG, "start update progress");
        updateTask = new DownloadProgressTask(this);
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        updateTask.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * The same file that startVideoDownload targets: the app's external files directory plus
     * /video.mp4.
     */
    final String getVideoFilePath() {
        return getExternalFilesDir(null) + "/video.mp4";
    }

    final String getSavedVideoLink() {
        final SharedPreferences settings = getSharedPreferences("MichaelKors", MODE_PRIVATE);
        // Returns null when no update has been saved; startVideoDownload treats that as an empty
        // URL and only logs an error.
        return settings.getString("video_link", null);
    }

    private long getSavedDownloadId() {
        final SharedPreferences settings = getSharedPreferences("MichaelKors", MODE_PRIVATE);
        // -1 when absent, the same "no download" marker that downloadId uses.
        return settings.getLong("download_id", -1);
    }

    final int getSavedVersion() {
        final SharedPreferences settings = getSharedPreferences("MichaelKors", MODE_PRIVATE);
        // -1 when absent, so on first run any parsed version of 0 or more counts as newer.
        return settings.getInt("version", -1);
    }

    /**
     * Builds the update URL from the chosen server base plus update.xml and runs UpdateCheckTask
     * on the default AsyncTask executor; storing the task in updateTask lets onPause cancel it.
     */
    public void checkUpdate() {
        final StringBuilder builder = new StringBuilder();
        builder.append(getServerUrl()).append("update.xml");
        final String updateXMLLink = builder.toString();
        GKIMLog.log(0, "updateXMLLink: " + updateXMLLink);
        updateTask = new UpdateCheckTask(this, updateXMLLink);
        updateTask.execute(updateXMLLink);
    }

    /**
     * Clears the download id both in memory and in preferences before anything else, so onStart
     * and onResume next treat the app as having no download in flight. If the screen is not
     * resumed, the id is still cleared and the splash stays.
     */
    public void gotoVideoPlayerActivity() {
        downloadId = -1;
        saveDownloadId(downloadId);
        if (resumed) {
            final Intent intent = new Intent(this, VideoPlayerActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("mediaFile", getVideoFilePath());
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so leaving the player does not
            // return here.
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result is forwarded to the location helper.
        locationHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final Context context = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE); // must come before super.onCreate

        super.onCreate(savedInstanceState);

        locationHelper = LocationHelper.getInstanceLocationHelper(this);
        locationHelper.onCreate();

        setContentView(R.layout.splash);

        final TextView textView = (TextView) findViewById(R.id.loading);
        MichaelKorsApp.applyFont(textView, MichaelKorsApp.FONT_GOTHAM_MEDIUM);

        final View loadingView = findViewById(R.id.loadingIndicator);
        videoView = (VideoView) findViewById(R.id.videoPlayer);
        videoView.setOnPreparedListener(new VideoPreparedListener(this, loadingView));
        videoView.setOnErrorListener(new VideoErrorListener(this, loadingView));

        // The intro video plays from the app's raw resources, so it needs no network.
        final Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_full);
        videoView.setVideoURI(uri);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        LibraryUtil.initData(context);

        Config.saveDefaultOrientation(getWindow());

        // Sets the screen name on the shared tracker, so the app-view hit sent in onStart is
        // recorded under it.
        MichaelKorsApp.getGaTracker().set(Fields.SCREEN_NAME, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.onDestroy();
        locationHelper = null;

        // Stops the looping intro video before the reference is dropped.
        videoView.stopPlayback();
        videoView = null;
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the receiver is unregistered, a live download id is persisted so a
        // later start can resume it, and the running task is cancelled with interrupt, which ends
        // DownloadProgressTask's sleep loop.
        locationHelper.onPause();
        super.onPause();
        resumed = false;
        unregisterReceiver(downloadReceiver);
        // Greater than 0 skips the -1 "none" marker.
        if (downloadId > 0) {
            saveDownloadId(downloadId);
        }
        videoView.pause();
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        videoView.start();
        locationHelper.onResume();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // With no network only the exit dialog appears, and neither the download check nor the bar
        // animation runs.
        if (!Utils.isConnected(this)) {
            showExitDialog();
        } else if (downloadId > 0) {
            // A download was started earlier; check its state
            GKIMLog.log(Log.DEBUG, "DownloadId: " + downloadId);
            final DownloadManager downloadManager = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE));
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            final Cursor c = downloadManager.query(query);
            // On success with the file present, the bar finishes and the player opens. While
            // running or pending, polling resumes. Any other status, a success whose file is gone,
            // or an id DownloadManager no longer knows, restarts the download from the saved link.
            if (c.moveToFirst()) {
                final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                GKIMLog.log(Log.DEBUG, "Download status: " + status);
                c.close();
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    final File videoFile = new File(getVideoFilePath());
                    if (videoFile.exists()) {
                        // The download is already complete, so the rest of the bar is animated and
                        // the animation's end opens the player.
                        animateProgressBar();
                        return;
                    }
                } else if (DownloadManager.STATUS_RUNNING == status || DownloadManager.STATUS_PENDING == status) {
                    // The download is still going, so polling resumes; the completion broadcast to
                    // downloadReceiver opens the player.
                    startProgressTask();
                    return;
                }
            } else {
                c.close();
            }
            // Reached for failure statuses, a completed download whose file is gone, or an unknown
            // id; a null saved link here only logs an error.
            startVideoDownload(getSavedVideoLink());
        } else {
            // With no download in flight, a short 0-to-5 animation shows the screen is working.
            final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 5);
            animation.setDuration(1000);// 1 seconds
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // downloadId is restored here, before onResume inspects it.
        downloadId = getSavedDownloadId();
        GKIMLog.log(0, "DownloadID: " + downloadId);
        // The location helper is started only when there is no saved download, which the -1
        // default marks.
        if (downloadId == -1) {
            locationHelper.onStart();
        }

        MichaelKorsApp.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    protected void onStop() {
        locationHelper.onStop();
        super.onStop();

    }

}
