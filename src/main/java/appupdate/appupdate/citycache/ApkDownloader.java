/*
 * Streams a file from a URL to disk on OkHttp's background thread and passes every result back
 * through one main-thread Handler. It can then hand the saved file to the package installer. The
 * builder methods only store values, so url, path and callback must all be set before start(),
 * which reads them when called and again while the body is written. Progress is posted once per
 * chunk read, completion only after both streams are closed, and an HTTP or I/O failure ends in
 * one onFail.
 */
package appupdate.appupdate.citycache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * APK 下载与安装: with(context).url(..).path(..).callback(..).start() downloads url into the file
 * path over HTTP; every callback runs on the main thread. install(..) hands the file to the system
 * installer (content:// through the app's FileProvider from Android 7).
 */
public class ApkDownloader {
    /**
     * Shared by every instance, so listener calls land on the main thread whatever thread OkHttp
     * uses.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private String url;
    private String path;
    private DownloadListener listener;

    private ApkDownloader(Context context) {
        this.context = context;
    }

    public static ApkDownloader with(Context context) {
        return new ApkDownloader(context);
    }

    public ApkDownloader url(String url) {
        this.url = url;
        return this;
    }

    /** the file to write, parent folders created as needed */
    public ApkDownloader path(String path) {
        this.path = path;
        return this;
    }

    public ApkDownloader callback(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        listener.onStart();
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, not the
        // caller's.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status is turned into an IOException, so the catch below
                        // reports it the same way as a network error.
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    // OkHttp gives -1 here when the server sends no length, and onLoading then
                    // receives that -1 as total.
                    long total = body.contentLength();
                    File file = new File(path);
                    file.getParentFile().mkdirs();
                    long current = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            // current keeps changing, so each posted lambda needs its own final
                            // copy of the count.
                            final long loaded = current;
                            MAIN.post(() -> listener.onLoading(total, loaded));
                        }
                    }
                    // Posted after the streams close, so the file is fully written when onComplete
                    // runs.
                    MAIN.post(() -> listener.onComplete(path));
                } catch (IOException e) {
                    MAIN.post(() -> listener.onFail(e));
                }
            }
        });
    }

    public static void install(Context context, String path, InstallListener listener) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed because context may be an application context rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Means only that the installer screen was started, not that the package was
            // installed.
            listener.onSuccess();
        } catch (Exception e) {
            listener.onFail(e);
        }
    }

    public interface DownloadListener {
        void onStart();

        void onComplete(String path);

        void onFail(Exception e);

        void onLoading(long total, long current);

        void cancle();
    }

    public interface InstallListener {
        void onSuccess();

        void onFail(Exception e);
    }
}
