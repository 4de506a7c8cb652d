package com.allevia.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** Help's checks of the expansion file: found, every entry's CRC, and the sound test. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Help check() throws Exception {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.check_sound_files).performClick();
        TextView validate = help.findViewById(R.id.help_validate_sound_files);
        String verifying = app.getString(R.string.text_verifying_sound_files);
        for (int i = 0; i < 200 && verifying.equals(validate.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return help;
    }

    private String text(Help help, int id) {
        return ((TextView) help.findViewById(id)).getText().toString();
    }

    @Test
    public void findsAValidFileAndPlaysTheTestSound() throws Exception {
        File obb = OfflinePlayerTest.placeObb(app);
        Help help = check();
        assertEquals(app.getString(R.string.sound_files_found), text(help, R.id.help_check_sound_files));
        assertEquals(app.getString(R.string.sound_files_ok), text(help, R.id.help_validate_sound_files));

        Button test = help.findViewById(R.id.test_sound_files);
        test.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.mediaPlayer.isPlaying());
        assertEquals(OfflinePlayerTest.entry(obb, "001.mp3"), shadowOf(help.mediaPlayer).getDataSource());

        shadowOf(help.mediaPlayer).invokeErrorListener(1, 0);
        assertEquals(app.getString(R.string.sound_test_error), test.getText().toString());
    }

    @Test
    public void acceptsAFileOfAnyLength() throws Exception {
        File obb = OfflinePlayerTest.placeObb(app);
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.seek(f.length() - 2);
            f.write(new byte[]{3, 0, 'a', 'b', 'c'}); // a zip comment: the same entries, another length
        }
        Help help = check();
        assertEquals(app.getString(R.string.sound_files_found), text(help, R.id.help_check_sound_files));
        assertEquals(app.getString(R.string.sound_files_ok), text(help, R.id.help_validate_sound_files));
    }

    @Test
    public void aDamagedEntryFailsTheCheckAndOffersTheDownload() throws Exception {
        File obb = OfflinePlayerTest.placeObb(app);
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.seek(100);
            f.write(f.read() ^ 0xff);
        }
        Help help = check();
        assertEquals(app.getString(R.string.text_validation_failed), text(help, R.id.help_validate_sound_files));
        assertEquals(View.VISIBLE, help.findViewById(R.id.download_sound_files).getVisibility());
    }

    @Test
    public void reportsAMissingFile() throws Exception {
        Help help = check();
        assertEquals(app.getString(R.string.sound_files_Not_found), text(help, R.id.help_check_sound_files));
        assertEquals(View.GONE, help.findViewById(R.id.test_sound_files).getVisibility());
    }
}
