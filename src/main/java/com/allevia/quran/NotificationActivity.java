/*
 * Shows one text notice taken from the launching Intent's extras: a title, a message and an
 * optional image URL, with back, share and translate buttons. onCreate reads the extras and wires
 * the buttons, and when an image URL is present it starts load_picture, whose bitmap is sized
 * against the header layout once that layout has been drawn. JsonTask_translate fetches a body,
 * parses it as JSON and replaces the message with its "result" field. Leaving through the back
 * button, or arriving with no extras, starts MainActivity first when this activity is the root of
 * its task.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevia.mentajweed.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class NotificationActivity extends Activity {

    public TextView hadith_title;
    public TextView hadith_message;
    public ImageView hadith_image;
    public Button hadith_back, hadith_translate, hadith_share;
    /**
     * Starts empty, but onCreate overwrites it with the extra, which may be null, so the image
     * code checks for null before loading.
     */
    public String img_url = "";

    public String message, title;

    @Override
    public void onBackPressed() {
        // When nothing sits below this activity in its task, MainActivity is started so that
        // finishing does not leave the task empty.
        if (isTaskRoot()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hadith);

        Bundle bundle = getIntent().getExtras();
        // Views are looked up only when extras exist, and the else branch finishes without
        // touching them.
        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            img_url = bundle.getString("img_url");
            hadith_title = findViewById(R.id.hadith_title);
            hadith_message = findViewById(R.id.hadith_message);
            hadith_back = findViewById(R.id.hadith_back);
            hadith_image = findViewById(R.id.hadith_image);
            hadith_share = findViewById(R.id.hadith_share);
            hadith_translate = findViewById(R.id.hadith_translate);
            hadith_back.setOnClickListener(v -> finish());
            hadith_share.setOnClickListener(v -> onshare_message_only(NotificationActivity.this, message, title));
            String lang;
            // API 24 and later expose a list of locales whose first entry is the primary one,
            // while older versions have only the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                lang = Resources.getSystem().getConfiguration().getLocales().get(0).toString();
            else
                lang = Resources.getSystem().getConfiguration().locale.toString();
            // Locale strings look like "ar" or "ar_EG", so a prefix test hides the translate
            // button for every Arabic locale.
            if (lang.startsWith("ar"))
                hadith_translate.setVisibility(View.GONE);

            hadith_translate.setOnClickListener(v -> {
            });

            hadith_title.setText(title);
            hadith_message.setText(message);

            // A null or an empty URL skips the download and leaves hadith_image in the state the
            // layout gives it.
            if (img_url != null && !img_url.isEmpty()) {
                new load_picture(getApplicationContext()).execute();
            }
        } else {
            if (isTaskRoot()) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        }
    }

    public class JsonTask_translate extends AsyncTask {
        public void onPreExecute() {
            super.onPreExecute();
        }

        public Object doInBackground(Object... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL((String) params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                connection.setUseCaches(false);

                // Each line is joined back with a newline, so the returned text ends with a
                // newline even when the body did not.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        buffer.append(line + "\n");
                    } else {
                        reader.close();
                        return buffer.toString();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return null;

        }

        public void onPostExecute(Object o) {
            String result = (String) o;
            super.onPostExecute(result);
            // Any parse or lookup failure, including a null download, lands in the empty catch and
            // leaves the message as it was.
            try {
                JSONObject jsonObject = new JSONObject(result);
                result = jsonObject.getString("result");
                // A "result" shorter than 30 characters counts as a failed translation: the
                // translation_problem string is shown instead and the button stays enabled. With
                // 30 or more characters the button is disabled and turned grey.
                if (result.length() < 30) {
                    result = NotificationActivity.this.getString(R.string.translation_problem);
                } else {
                    hadith_translate.setEnabled(false);
                    hadith_translate.setTextColor(Color.GRAY);
                }
                hadith_message.setText(result);
            } catch (Exception e2) {
            }
        }
    }

    public class load_picture extends AsyncTask {
        public load_picture(Context context) {
        }

        public Object doInBackground(Object... params) {

            Bitmap my_bitmap = null;
            try {
                // Connect and read each time out after 75 seconds, and an IOException returns
                // null, so no image is shown.
                if (img_url != null) {
                    URL url = new URL(img_url);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(75000);
                    con.setReadTimeout(75000);
                    con.setDoInput(true);
                    con.connect();
                    InputStream is = con.getInputStream();

                    // decodeStream returns null when the bytes are not an image, and that null
                    // reaches onPostExecute just as a failure would.
                    my_bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    con.disconnect();
                }


                return my_bitmap;
            } catch (IOException e2) {
            }
            return null;
        }

        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                try {
                    final RelativeLayout layout = findViewById(R.id.header_layout);
                    // Size the image once the header has been laid out
                    layout.post(new Runnable() {
                        public void run() {
                            // Integer maths: a 400x200 header gives a 360x150 image, 90% of the
                            // width and 75% of the height, rounded down.
                            int width = layout.getWidth() * 90 / 100;
                            int height = layout.getHeight() * 75 / 100;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                            hadith_image.setLayoutParams(params);
                            hadith_image.setImageBitmap(bitmap);
                            hadith_image.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Both the send Intent and the chooser carry FLAG_ACTIVITY_NEW_TASK, so the method also works
     * when given a Context that is not an activity.
     */
    public final void onshare_message_only(Context context, String text, String subject) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooserIntent = Intent.createChooser(sharingIntent, context.getString(R.string.app_name));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }
}
