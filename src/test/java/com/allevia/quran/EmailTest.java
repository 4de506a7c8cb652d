/*
 * Robolectric tests of the Email screen. On start it shows an FAQ dialog. Its negative button
 * clears the way to the compose form, and its positive button opens Faq. With a message typed, the
 * send button launches a chooser around an ACTION_SEND email and finishes the screen.
 */
package com.allevia.quran;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.allevia.mentajweed.R;
import com.allevia.quran.faq.Faq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    @Test
    public void theTypedMessageGoesOutAsAnEmailToTheContactAddress() {
        Email email = Robolectric.buildActivity(Email.class).setup().get();
        AlertDialog faqDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog covers the form, so it is dismissed before the form's button is clicked.
        faqDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // With the message field still empty, the click only shows the email_message toast and
        // starts nothing.
        email.findViewById(R.id.button).performClick();
        assertEquals(email.getString(R.string.email_message), ShadowToast.getTextOfLatestToast());

        ((EditText) email.findViewById(R.id.editText3)).setText("Salam");
        email.findViewById(R.id.button).performClick();
        // The send intent arrives wrapped in a chooser, so it is read back from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(email).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("contact@app.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body is the typed text, then a blank line, then the version line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Salam\n\nVersion: 1.0"));
        assertTrue(email.isFinishing());
    }

    @Test
    public void theFaqDialogLeadsToTheFaq() {
        Email email = Robolectric.buildActivity(Email.class).setup().get();
        AlertDialog faqDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(email.getString(R.string.check_faq), 
                ((android.widget.TextView) faqDialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        faqDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main thread, so the start of Faq is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Faq.class.getName(), shadowOf(email).getNextStartedActivity().getComponent().getClassName());
    }
}
