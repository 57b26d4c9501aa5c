/*
 * Copies the audio file of one Content item, either from an HTTP URL or from the app's assets,
 * into a per-category folder on external storage, showing progress in a foreground notification.
 * Clients bind, pass the item with setContent and then call runDownload. setContent must come
 * first, because the notification code and the task both read contentDownload. runDownload posts
 * the notification and starts an AsyncTask, which streams the file in 4096-byte chunks and feeds
 * percentages back to the notification. When the task finishes, the service shows a toast and
 * removes the notification; isDownloading lets bound clients poll whether a copy is running.
 */
package com.valdevik.therocktriadrs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valdevik.therocktriadrs.MainActivity;
import com.valdevik.therocktriadrs.R;
import com.valdevik.therocktriadrs.entity.Content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Returned from every onBind; its methods read and write this service's fields directly.
     */
    private final Binder iBinder = new DownloadServiceBinder();

    /**
     * Null until a client calls setContent; showNotification and doInBackground dereference it.
     */
    private Content contentDownload;

    /**
     * Created in startMyOwnForeground and reused by progress and completion updates, so each
     * update changes the same notification.
     */
    private NotificationCompat.Builder nBuilder;
    /**
     * One id is used by notify, startForeground, cancel and the delete intent, so every post
     * replaces the same notification.
     */
    public static final int NOTIFICATION_ID = 3;
    public static final String CHANNEL_ID = "YourSC_Download";
    private NotificationManager notificationManager;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Set on the worker thread when copying starts and cleared in onPostExecute on the main
     * thread.
     */
    private boolean isDownloading;

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    private void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);

        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(contentDownload.getName());
        builder.setContentIntent(getLogPendingIntent());
        builder.setSmallIcon(R.mipmap.ic_launcher);

        // startMyOwnForeground posts through this manager, so it must be assigned before that
        // call.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        startMyOwnForeground();
    }

    PendingIntent getLogPendingIntent() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        // Tapping the notification opens MainActivity; the immutable flag is required by newer
        // Android releases for PendingIntents.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void startMyOwnForeground() {
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(chan);
        }

        RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.layout_notif);
        remoteViews.setTextViewText(R.id.tv_title, contentDownload.getName());
        remoteViews.setTextViewText(R.id.tv_category, contentDownload.getCategory());

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        nBuilder = new NotificationCompat.Builder(this,CHANNEL_ID);

        // Starts as an indeterminate bar (max 100, progress 0), which stays until the first
        // percentage is published.
        nBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentDownload.getName())
                .setContentText("Download in progress")
                .setLargeIcon(icon)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true)
                .setDeleteIntent(createOnDismissedIntent(this, NOTIFICATION_ID));

        notificationManager.notify(NOTIFICATION_ID, nBuilder.build());

        // Promotes the service to the foreground, so it keeps running while the background copy
        // works.
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }

    /**
     * Broadcast with action download_info, sent when the user dismisses the notification;
     * FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent("download_info");
        intent.putExtra("notif_id", NOTIFICATION_ID);
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * doInBackground runs on a worker thread; onProgressUpdate and onPostExecute run on the main
     * thread, where they touch the notification and toasts. The String result is a status message.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            isDownloading = true;

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                String fileUrl = contentDownload.getPathMp3();
                int fileLength;
                // A prefix of "http" also matches https URLs, whose connection is a subclass of
                // HttpURLConnection. Any other value is opened as an asset name.
                if(fileUrl.startsWith("http")){
                    URL url = new URL(fileUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 reply such as "Server returned HTTP 404 Not Found" becomes the
                        // result. It is then shown in the notification, and because it is not
                        // "Done" it triggers the failure toast.
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    fileLength = connection.getContentLength();
                    input = connection.getInputStream();
                } else {
                    AssetManager assets = context.getAssets();
                    input = assets.open(fileUrl);
                    // openFd throws for assets stored compressed; that exception is caught below
                    // and becomes the result text.
                    try (AssetFileDescriptor fd = assets.openFd(fileUrl)) {
                        fileLength = (int) fd.getLength();
                    }
                }

                // download the file
                String PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);

                // Each directory level is checked and created in turn. The target becomes external
                // storage/app name/mp3/category/name.mp3.
                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                PATH += "/mp3";

                File file2 = new File(PATH);
                if(!file2.exists()){
                    file2.mkdirs();
                }

                PATH += "/" + contentDownload.getCategory();
                File file3 = new File(PATH);
                if(!file3.exists()){
                    file3.mkdirs();
                }

                // An existing file with the same category and name is truncated and overwritten.
                output = new FileOutputStream(PATH + "/" + contentDownload.getName() + ".mp3");

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns null here, and the finally block still closes
                        // the streams and disconnects.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0){ // only if total length is known
                        // Multiplying before dividing keeps small fractions: 1,048,576 bytes of
                        // 4,194,304 gives 104857600 / 4194304 = 25. Because the arithmetic is on a
                        // long, it does not overflow.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including I/O errors, is returned as its toString text instead of
                // propagating.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reached only when the read loop finishes; onPostExecute compares against this exact
            // string.
            return "Done";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            final int MAX = 100;
            int currentProgress = progress[0];

            // Runs for every 4096-byte chunk, so the same percentage is often reposted;
            // setOnlyAlertOnce from the initial builder keeps those repeats silent.
            nBuilder.setContentText("Download in progress " + currentProgress + " %")
                    .setProgress(MAX, currentProgress, false)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setOngoing(true)
                    .setDeleteIntent(createOnDismissedIntent(DownloadService.this, NOTIFICATION_ID));

            notificationManager.notify(NOTIFICATION_ID, nBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {

            // Replaces the progress text with the result; ongoing false lets the user swipe the
            // notification away.
            nBuilder.setContentTitle(contentDownload.getName()).setContentText(result)
                    .setOngoing(false).setPriority(Notification.PRIORITY_MIN);
            notificationManager.notify(NOTIFICATION_ID, nBuilder.build());
            isDownloading = false;
            // Cancellation makes AsyncTask call onCancelled instead of this method, so result here
            // is never the null returned on cancel.
            if(result.equals("Done")){
                Toast.makeText(DownloadService.this, "Download " + contentDownload.getName() + " succesfull", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DownloadService.this, getString(R.string.downloadmp3_failed), Toast.LENGTH_LONG).show();
            }
            // The service leaves the foreground first: a channel that a foreground service posts
            // to cannot be deleted. On O and later, deleting the channel also removes the finished
            // notification that was just posted.
            stopForeground(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(CHANNEL_ID);
            } else {
                // Before O there is no channel to delete, so the notification is removed by its
                // id.
                notificationManager.cancel(NOTIFICATION_ID);
            }
        }
    }

    public class DownloadServiceBinder extends Binder {

        /**
         * Must be called before runDownload. The running task reads contentDownload directly, so a
         * later call changes what that task uses afterwards.
         */
        public void setContent(Content content){
            contentDownload = content;
        }

        public void runDownload(){

            // Creates nBuilder and notificationManager, which the task's callbacks need.
            showNotification();

            DownloadTask downloadTask = new DownloadTask(DownloadService.this);
            // The string argument is ignored; the task reads the file path from contentDownload.
            downloadTask.execute("");
        }

        public boolean isDownloading(){
            return isDownloading;
        }

    }

    private void sendBroadcastInfo() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        // Same action as the dismiss intent; this one is delivered through LocalBroadcastManager
        // to in-process receivers only, carrying the item itself.
        Intent intent = new Intent("download_info");

        intent.putExtra("notif_id", NOTIFICATION_ID);
        intent.putExtra("info", "success");
        intent.putExtra("song", contentDownload);

        localBroadcastManager.sendBroadcast(intent);
    }
}
