/*
 * Fetches update.xml in the background and decides whether a newer video must be downloaded.
 * doInBackground returns the new video URL only when the parsed version beats the saved one, and
 * it saves the version and link first. On the main thread, onPostExecute then starts that
 * download. With no new version it plays the existing file, or re-downloads from the saved link
 * when the file is missing.
 */
package com.bratetia.michaelkors;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratetia.michaelkors.objects.VideoUpdate;
import com.bratetia.michaelkors.utils.GKIMLog;
import com.bratetia.michaelkors.utils.HttpClient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParserException;

class UpdateCheckTask extends AsyncTask {
    final SplashActivity activity;
    final String url;

    UpdateCheckTask(final SplashActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        final HttpClient.Response response = HttpClient.get(url);
        String result = null;
        // A null response or any status other than 200 leaves result null, so onPostExecute falls
        // back to the cached file or the saved link.
        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {

            final String xmlContent = new String(response.responseData);
            GKIMLog.log(0, "updateXmlContent: " + xmlContent);

            if (!TextUtils.isEmpty(xmlContent)) {
                try {
                    final VideoUpdate videoUpdate = activity.parseUpdate(xmlContent);
                    if (videoUpdate != null) {
                        // Only a strictly higher version counts; an equal version keeps the file
                        // already on the device.
                        if (videoUpdate.version > activity.getSavedVersion()) {
                            GKIMLog.log(0, "There is a new version of video.");
                            activity.saveVideoUpdate(videoUpdate);
                            result = activity.getServerUrl() + videoUpdate.fileName;
                        }
                    }
                } catch (XmlPullParserException e) {
                    // Parse failures leave result null and are then handled the same as "no
                    // update".
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);

        // A non-null result always comes from a newer version that was just saved in
        // doInBackground.
        if (result != null) {
            activity.startVideoDownload((String) result);
        } else {
            final File file = new File(activity.getVideoFilePath());
            if (file.exists()) {
                activity.animateProgressBar();
            } else {
                activity.startVideoDownload(activity.getSavedVideoLink());
            }
        }
    }

}
