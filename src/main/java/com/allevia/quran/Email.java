/*
 * Activity where the user types a support message and sends it through the system email chooser,
 * with app version, SDK level and device name appended. On creation it applies the saved language
 * to the activity and application resources, fixes the orientation, and at once shows a
 * non-cancelable dialog offering the FAQ. Choosing OK there opens Faq and closes this screen.
 * Toasts are throttled to one per two seconds.
 */
package com.allevia.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.faq.Faq;

import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class Email extends Activity {
    public String TO;
    public String SUBJECT;
    public String MESSAGE;
    public EditText edittextMessage;
    public Intent intent;
    public long lastToastTime = 0; // Stores the last time a Toast was shown

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the inflated layout and strings use
        // the saved language.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        try {
            // Only API level 26 leaves the orientation unspecified; every other level is forced to
            // portrait.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_form_text_area);
        edittextMessage = findViewById(R.id.editText3);
        findViewById(R.id.button).setOnClickListener(view -> {
            TO = "contact@app.example";
            SUBJECT = getString(R.string.app_name);
            if (edittextMessage.getText().toString().isEmpty()) {
                showAToast(getString(R.string.email_message));
            } else {
                try {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                    // Example body: "Hi\n\nVersion: 1.2\n OS: 30\nMaker X1".
                    MESSAGE = edittextMessage.getText().toString() + "\n\nVersion: " + info.versionName + "\n OS: " + Build.VERSION.SDK_INT + "\n" + getDeviceName();
                } catch (Exception e) {
                    // If the package lookup fails, the version becomes -1 and the device name is
                    // left out.
                    MESSAGE = edittextMessage.getText().toString() + "\n\nVersion: -1\n OS: " + Build.VERSION.SDK_INT;
                }
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{TO});
                intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
                intent.putExtra(Intent.EXTRA_TEXT, MESSAGE);
                // The message/rfc822 type limits the chooser to apps that handle email sends.
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getString(R.string.select_email)));
                // Finishing right after starting the chooser means returning from the mail app
                // does not land back on this form.
                finish();
            }
        });
        ImageView back = findViewById(R.id.contactUsEmail_back);
        back.setOnClickListener(v -> finish());
        show_visit_faq_dialog();

    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it, ignoring case. Maker
        // "acme" with model "acme X1" gives "Acme X1"; with model "X1" it gives "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character, and only if it is not already uppercase; null or empty
     * input gives "".
     */
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public final void showAToast(final String message) {
        long currentTime = System.currentTimeMillis();
        // A call within 2000 ms of the last shown toast is dropped without updating lastToastTime,
        // so the window counts from the last toast actually shown.
        if (currentTime - lastToastTime < 2000) { // Check if less than 2 seconds have passed
            return; // Don't show another toast
        }

        lastToastTime = currentTime; // Update the last toast time

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(Email.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) { // Handle exceptions leniently
        }
    }

    /**
     * Applies the language from PreferenceUtil to the given context and to its application
     * context; the second update is skipped when both are the same object.
     */
    public final void refreshLocale(Context context, boolean shouldFaceContext) {

        String lang = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(lang);
        updateLocale(context, locale);
        Context appContext = context.getApplicationContext();

        if (context != appContext) {
            updateLocale(appContext, locale);
        }

    }

    /**
     * Changes the resources' configuration in place, setting the locale and the layout direction
     * so right-to-left languages mirror, then applies it with updateConfiguration.
     */
    public final void updateLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        res.updateConfiguration(configuration,
                res.getDisplayMetrics());
    }

    public final void show_visit_faq_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_faq));
        builder.setMessage(R.string.check_faq_description);
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Email.this, Faq.class));
                finish();
            }
        });
        // No closes only the dialog and keeps the form. Since the dialog cannot be cancelled, back
        // and outside touches do not close it, and the user must pick a button.
        builder.setNegativeButton(R.string.txtNo, null);
        builder.setCancelable(false);
        builder.show();
    }
}
