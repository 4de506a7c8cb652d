/*
 * Collects a new zikr and its count in a dialog and hands them to the host activity through
 * UserNameListener when the keyboard action key is pressed with both fields filled.
 */
package com.allevia.quran.werd;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allevia.mentajweed.R;


public class MyDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    public EditText mNewAzkar;

    public EditText mCounter;

    public interface UserNameListener {
        void onFinishUserDialog(String zikr, String counter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_azkar, container);
        mNewAzkar = v.findViewById(R.id.newazkar);
        mCounter = v.findViewById(R.id.counter);
        mNewAzkar.setOnEditorActionListener(this);
        // The name field takes focus and the window asks for a visible soft keyboard, so typing
        // can start at once.
        mNewAzkar.requestFocus();
        mCounter.setOnEditorActionListener(this);


        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        getDialog().setTitle(getString(R.string.adding_zikr));
        return v;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Fires from either field; both must be non-empty once trimmed, otherwise returning false
        // lets the editor handle the key as usual.
        String zikr = mNewAzkar.getText().toString();
        String userCounter = mCounter.getText().toString();
        zikr = zikr.trim();
        userCounter =  userCounter.trim();
        if (!zikr.isEmpty()  && !userCounter.isEmpty()) {
            // The host activity must implement UserNameListener or this cast throws
            // ClassCastException; the untrimmed text is passed on, because the trimmed copies
            // serve only the emptiness check.
            UserNameListener listener = (UserNameListener) getActivity();
            listener.onFinishUserDialog(mNewAzkar.getText().toString(), mCounter.getText().toString());
            this.dismiss();
            return true;
        }
        else return false;
    }



}
