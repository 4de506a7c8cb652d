package com.allevia.quran.mainscreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.Activity_offline;
import com.allevia.quran.Email;
import com.allevia.quran.ExtraPreferenceManager;
import com.allevia.quran.Help;
import com.allevia.quran.MainActivity;
import com.allevia.quran.NotificationActivity;
import com.allevia.quran.QuranSuraActivity;
import com.allevia.quran.Setting;
import com.allevia.quran.WelcomeActivity;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.compass.CompassActivity;
import com.allevia.quran.faq.Faq;
import com.allevia.quran.hadithToday.ActivityHadithToday;
import com.allevia.quran.hisn_muslim.HisnMuslemActivity;
import com.allevia.quran.hisnul_muslim_english.DuaGroupActivity;
import com.allevia.quran.language.LanguageSelectionActivity;
import com.allevia.quran.prayer.PrayerActivity;
import com.allevia.quran.reading.activity.QuranRewayaOption;
import com.allevia.quran.reciters.RecitersTabsActivity;
import com.allevia.quran.reminders.ReminderActivity;
import com.allevia.quran.sebhah.Subha;
import com.allevia.quran.werd.MyAzkaarListActivity;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.navigation.NavigationView;

import fileserver.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start from the launcher, dates, buttons, drawer, exit dialogs, language, tour. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> controller;

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = (controller = Robolectric.buildActivity(MainActivity.class, launcher).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void launcherShowsTheAdjustedHijriAndGregorianDates() {
        MainActivity activity = launch();
        // Settings, +1, back: the date follows the setting when the main screen comes back.
        PreferenceUtil.setdateAdjustment(app, 1);
        controller.pause().resume();

        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.add(Calendar.DATE, 1);
        Calendar today = Calendar.getInstance();
        String expected = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " "
                + hijri.get(Calendar.DAY_OF_MONTH) + " " + hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
                + " " + hijri.get(Calendar.YEAR) + "\n" + today.get(Calendar.DAY_OF_MONTH) + " "
                + today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + today.get(Calendar.YEAR);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.main_date)).getText().toString());
        // The package's own card colour ("mentajweed", after the 12 characters of "com.allevia.").
        assertEquals(Color.rgb(47, 79, 79), ((CardView) activity.findViewById(R.id.card_online)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void adsNeverFillSoTheAdButtonStaysHiddenAndLoadingStopsAfterFourTries() throws InterruptedException {
        MainActivity activity = launch();
        // The start thread (Firebase, then the ads SDK) hands the first load to the main thread.
        for (int i = 0; i < 100 && activity.interstitial_failed_counter == 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, activity.interstitial_failed_counter);
        assertEquals(View.GONE, activity.findViewById(R.id.show_ads).getVisibility());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = launch();
        Object[][] targets = {
                {R.id.lireQuran, QuranRewayaOption.class}, {R.id.werd, MyAzkaarListActivity.class},
                {R.id.hadit_today, ActivityHadithToday.class}, {R.id.hisn, HisnMuslemActivity.class},
                {R.id.hisn_english, DuaGroupActivity.class}, {R.id.all_reciters, RecitersTabsActivity.class},
                {R.id.qibladirec, CompassActivity.class}, {R.id.sebhah, Subha.class},
                {R.id.prayerbtn, PrayerActivity.class}, {R.id.adkartil, ReminderActivity.class},
                {R.id.relative_offline, Activity_offline.class}};
        for (Object[] target : targets) {
            activity.findViewById((Integer) target[0]).performClick();
            assertEquals(((Class<?>) target[1]).getName(), next(activity));
        }

        activity.findViewById(R.id.main_language).performClick();
        Intent language = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSelectionActivity.class.getName(), language.getComponent().getClassName());
        assertTrue(language.getBooleanExtra("isFromMain", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineCardOffersThePackagesOwnReciter() {
        MainActivity activity = launch();
        activity.findViewById(R.id.relative_online).performClick();
        androidx.appcompat.app.AlertDialog caution = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        caution.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();   // continue, don't ask
        shadowOf(Looper.getMainLooper()).idle();

        Intent sura = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuranSuraActivity.class.getName(), sura.getComponent().getClassName());
        assertEquals("minsh_mjwd", sura.getStringExtra("RecitesServer"));
        // Not asked again.
        activity.findViewById(R.id.relative_online).performClick();
        assertEquals(QuranSuraActivity.class.getName(), next(activity));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Object[][] targets = {
                {R.id.nav_settings, Setting.class.getName()}, {R.id.nav_tour, WelcomeActivity.class.getName()},
                {R.id.nav_faq, Faq.class.getName()}, {R.id.nav_contact, Email.class.getName()},
                {R.id.nav_help, Help.class.getName()},
                {R.id.nav_rate, Intent.ACTION_VIEW + " market://details?id=com.allevia.mentajweed"},
                {R.id.nav_more_apps, Intent.ACTION_VIEW + " market://search?q=pub:Allevia"},
                {R.id.nav_share, Intent.ACTION_CHOOSER + " null"}};
        for (Object[] target : targets) {
            nav.getMenu().performIdentifierAction((Integer) target[0], 0);
            assertEquals(target[1], next(activity));
        }
        nav.getMenu().performIdentifierAction(R.id.grp_policy, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.user_not_within_eea_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceOffersContactAndALaterMenuChoiceDoesNotExit() {
        MainActivity activity = launch();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
        activity.getOnBackPressedDispatcher().onBackPressed();

        // First exit: the contact dialog; confirming it opens the contact form.
        TextView title = activity.dialog.findViewById(R.id.exit_dialogTitle);
        assertEquals(app.getString(R.string.contact), title.getText().toString());
        activity.dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Email.class.getName(), next(activity));
        assertFalse(activity.dialog.isShowing());

        // Back on the main screen, Settings opens (the closed dialog's exit listener is not run).
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(Setting.class.getName(), next(activity));
    }

    @Test
    public void deniedNotificationsShowTheSheetThatOpensTheSettings() {
        MainActivity activity = launch();
        activity.onRequestPermissionsResult(125, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, new int[]{-1});
        assertTrue(activity.mBottomSheetDialog.isShowing());
        activity.mBottomSheetDialog.findViewById(R.id.bt_details).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS + " null", next(activity));
    }

    @Test
    public void choosingArabicGoesThroughTheTourAndShowsArabicTexts() {
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class,
                new Intent(app, LanguageSelectionActivity.class).putExtra("isFromMain", true)).setup().get();
        RecyclerView list = languages.findViewById(R.id.recLanguage);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("العربية", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        languages.findViewById(R.id.imgDone).performClick();
        assertEquals("ar", PreferenceUtil.getSelectedLanguage(app));
        // The first choice leads to the tour, which ends on the main screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());

        WelcomeActivity tour = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button next = tour.findViewById(R.id.btn_next);
        next.performClick();
        next.performClick();
        assertEquals("ابدأ", next.getText().toString());
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new ExtraPreferenceManager(app).isFirstTimeLaunch());

        MainActivity main = launch();
        assertEquals("بسم الله الرحمن الرحيم", main.getSupportActionBar().getTitle().toString());
        assertEquals("قراءة القرآن", ((Button) main.findViewById(R.id.lireQuran)).getText().toString());
        String hijriMonth = new UmmalquraCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("ar"));
        assertTrue(((TextView) main.findViewById(R.id.main_date)).getText().toString().contains(hijriMonth));
    }

    @Test
    public void notificationShowsTheHadithAndWithoutOneGoesToTheMainScreen() throws Exception {
        File images = Files.createTempDirectory("hadith").toFile();
        Files.copy(Paths.get("src/main/assets/flags/all.png"), new File(images, "hadith.png").toPath());
        FileServer server = FileServer.start(images, 0);
        NotificationActivity hadith = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("title", "Hadith").putExtra("message", "Actions are by intentions")
                        .putExtra("img_url", server.url() + "/hadith.png")).setup().get();
        assertEquals("Actions are by intentions", ((TextView) hadith.findViewById(R.id.hadith_message)).getText().toString());
        // The picture comes in the background and is sized to the header.
        View image = hadith.findViewById(R.id.hadith_image);
        for (int i = 0; i < 100 && image.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals(View.VISIBLE, image.getVisibility());
        hadith.findViewById(R.id.hadith_share).performClick();
        Intent share = shadowOf(hadith).getNextStartedActivity();
        assertEquals("Actions are by intentions", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }
}
