/*
 * Creating a DownloadTask starts the whole download at once: the constructor shows a
 * non-cancelable progress dialog, a new background thread writes the HTTP response body to a file,
 * and a task posted back to the main thread dismisses the dialog and then either opens the saved
 * file or shows a failure toast.
 */
package com.lorretra.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorretra.Class_Global;
import com.lorretra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an order's PDF into the app's documents folder (Documents/LorreTra, under the name the
 * link ends with), where the order screen looks for it, then opens it.
 */
public class DownloadTask {

    public DownloadTask(final Activity activity, final String url) {
        // The file name is everything after the last '/', so a link ending in "orders/A17.pdf" is
        // saved as "A17.pdf"; a link with no '/' gives lastIndexOf -1, so the whole URL becomes
        // the name.
        final String fileName = url.substring(url.lastIndexOf('/') + 1);
        final File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), Class_Global.DIRECTORY_NAME);
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Downloading PDF..");
        dialog.setCancelable(false);
        dialog.show();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved = false;
            try {
                folder.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 leaves saved false, so the user sees the failure toast
                // and nothing is opened.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    saved = true;
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to a final local because the lambda posted below cannot capture the
            // reassigned saved.
            final boolean done = saved;
            mainThread.post(() -> {
                dialog.dismiss();
                if (done) {
                    Class_Global.openPDF(fileName, activity);
                } else {
                    Toast.makeText(activity, "Unable to download PDF..!", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
}
