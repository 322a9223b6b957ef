/*
 * Polls DownloadManager once a second for the download whose id SplashActivity holds in
 * downloadId. It turns bytes received against total size into a whole percentage, which
 * publishProgress hands to the main thread to move the activity's progress bar. The loop runs on a
 * background thread until the query returns no row or the sleep is interrupted, and the cursor is
 * closed after each pass and again on cancellation.
 */
package com.bratetia.michaelkors;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.bratetia.michaelkors.utils.GKIMLog;

class DownloadProgressTask extends AsyncTask {
    final SplashActivity activity;
    Cursor cursor;

    DownloadProgressTask(final SplashActivity activity) {
        this.activity = activity;
    }

    private void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        GKIMLog.log(Log.DEBUG, "doInBackground");
        final DownloadManager downloadManager = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(activity.downloadId);

        // The loop stops only when the id no longer has a row or when cancel(true) interrupts the
        // sleep.
        while (true) {
            try {
                Thread.sleep(1000);
                cursor = downloadManager.query(query);
                if (!cursor.moveToFirst()) {
                    return null;
                }
                final long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                final long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // Multiplying before dividing keeps integer precision: 3,500,000 of 7,000,000
                // bytes gives 350,000,000 / 7,000,000 = 50.
                final int progress = (int) (downloaded * 100 / total);

                publishProgress(progress);
                cursor.close();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // interrupted by cancel(true), stop polling
                return null;
            } finally {
                // Runs on every pass, including the early return, so the cursor is closed on that
                // path as well.
                closeCursor();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        closeCursor();
    }

    @Override
    protected void onCancelled(final Object result) {
        super.onCancelled(result);
        closeCursor();
    }

    @Override
    protected void onProgressUpdate(final Object[] values) {
        super.onProgressUpdate(values);
        int progress = ((Integer) values[0]);
        GKIMLog.log(0, "Download progress: " + progress + "%");
        // Only raises the bar, so an update lower than the current value leaves it where it is and
        // the bar never moves backwards.
        if (activity.progressBar.getProgress() <= progress) {
            activity.progressBar.setProgress(progress);
        }
    }

}
