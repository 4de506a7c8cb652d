/*
 * Downloads an image on a background thread and shows it, stretched to fill, in the given
 * ImageView on the UI thread. doInBackground builds a new OkHttp client for each run, fetches the
 * URL and decodes the body, and onPostExecute applies the bitmap only when decoding worked, so any
 * failure leaves the view's current image as it is.
 */
package com.allevia.quran;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Both fields are fixed at construction, so one task serves one URL and one view, and as an
     * AsyncTask it can run only once.
     */
    public final String url;
    public final ImageView imageView;

    public ImageLoadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        try {
            OkHttpClient client = getNewHttpClient();
            Request request = new Request.Builder().url(new URL(url)).build();
            // Returns null when the body is not a decodable image; the response is closed after
            // the decode.
            try (Response response = client.newCall(request).execute()) {
                return BitmapFactory.decodeStream(response.body().source().inputStream());
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or a missing body, comes back as
            // null, which onPostExecute treats as nothing to show.
            return null;
        }
    }

    public final OkHttpClient getNewHttpClient() {
        // Connect, write and read may each take up to 5 seconds, and a failed connection is
        // retried.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        // Older devices need TLS 1.2 enabled explicitly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // If getting or initialising the TLS 1.2 context throws, the exception is dropped and
            // the client keeps its default settings.
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // Listing CLEARTEXT beside the two TLS specs keeps plain http URLs usable, because
                // OkHttp refuses them when no cleartext spec is configured.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            } catch (Exception e) {
            }
        }
        return builder.build();
    }

    @Override
    public void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                imageView.setImageBitmap(result);
                // FIT_XY scales the bitmap to the view's exact bounds and ignores its aspect
                // ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            } catch (Exception ignored) {
            }
        }

    }
}
