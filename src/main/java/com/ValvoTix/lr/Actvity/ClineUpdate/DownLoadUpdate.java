/*
 * Downloads a file over HTTP on a background thread into the app-specific external files folder,
 * while a non-cancelable horizontal dialog shows the percent. Each chunk read posts its percent
 * through one Handler on the main looper, so the worker thread never touches the dialog directly.
 * Once the stream ends, one last post dismisses the dialog and either starts the package installer
 * through a FileProvider URI or shows a failure toast.
 */
package com.ValvoTix.lr.Actvity.ClineUpdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ValvoTix.lr.Utils.PublicFun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Online update: downloads the file at url into the app's files under fileName, showing the
 * progress under title, then hands it to the system installer, which asks the user to install.
 */
public class DownLoadUpdate {
    public static void Update(final Activity activity, final String url, final String fileName, String title) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage("正在下载…");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        // Bound to the main looper so the worker's posts run on the UI thread, the only one
        // allowed to change the dialog.
        final Handler handler = new Handler(Looper.getMainLooper());
        // FileOutputStream overwrites an earlier file of the same name.
        final File file = new File(activity.getExternalFilesDir(null), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    // getContentLength returns -1 when the server sends no length; the progress
                    // then stays at 0 for the whole download.
                    final int total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long got = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            got += n;
                            // got is a long so got * 100 cannot overflow int for large files; e.g.
                            // 4,096 of 8,192 bytes gives 409,600 / 8,192 = 50.
                            final int percent = total > 0 ? (int) (got * 100 / total) : 0;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    // Reached only when the connection, read, write and close all succeed, so a
                    // download that throws never reaches the installer.
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final so the posted Runnable can read it.
                final boolean ok = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (ok) {
                            install(activity, file);
                        } else {
                            PublicFun.ShowToast(activity, "下载失败，请稍后重试！");
                        }
                    }
                });
            }
        }).start();
    }

    private static void install(Activity activity, File file) {
        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // declares a path covering the external files folder.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task; GRANT_READ_URI_PERMISSION lets it read
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
