/*
 * Shows a dialog where the user names a new favorite group. The title is appended to a JSON array
 * of group titles kept in default shared preferences under "favoriteGroups", and the offline
 * activity is reopened pointed at the new group. The stored array is read once, when the view is
 * created, so the click handler checks for duplicates against that snapshot. If nothing is stored
 * yet, the list is seeded with the first entry of the "all" string array before the new title. The
 * new group's index is both saved as "newGroupID" and passed as an intent extra.
 */
package com.allevia.quran;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allevia.mentajweed.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class AddFavoriteGroupFragment extends DialogFragment {
    public Button doneButton;
    public EditText favoriteGroupTitle;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.add_favorite, container);
        favoriteGroupTitle = view.findViewById(R.id.favoriteGroup);
        doneButton = view.findViewById(R.id.done);
        preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        editor = preferences.edit();
        gson = new Gson();
        final String favorite = preferences.getString("favoriteGroups", null);
        // Gson returns null for a null JSON string, so array is null until a first group has been
        // saved.
        String[] array = gson.fromJson(favorite, String[].class);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        List<String> favoriteGroupList = new ArrayList<>();
                        // An empty title does nothing and shows no toast; a title of only spaces
                        // passes, since the length is not trimmed.
                        if (favoriteGroupTitle.getText().toString().length() > 0) {
                            // The match is exact and case-sensitive, so "Home" and "home" count as
                            // different groups.
                            if (array != null && Arrays.asList(array).contains(favoriteGroupTitle.getText().toString())) {
                                showAToast(v, "" + v.getContext().getString(R.string.alreadyExist));
                            } else {
                                if (array != null) {
                                    Collections.addAll(favoriteGroupList, array);
                                    favoriteGroupList.add(favoriteGroupTitle.getText().toString());
                                } else {
                                    // First save: the list becomes [all[0], title], so the new
                                    // group's index is 1.
                                    favoriteGroupList.add(v.getResources().getStringArray(R.array.all)[0]);
                                    favoriteGroupList.add(favoriteGroupTitle.getText().toString());
                                }
                                String jsonList = gson.toJson(favoriteGroupList);
                                editor.putString("favoriteGroups", jsonList);
                                editor.apply();
                                Intent offlineActivityIntent = new Intent(v.getContext(), Activity_offline.class);
                                // The index is that of the appended title: stored ["All","Work"]
                                // plus "Home" gives size 3 and id 2. It is written with commit,
                                // while the list itself went through apply.
                                savePreferences("newGroupID", favoriteGroupList.size() - 1);
                                offlineActivityIntent.putExtra("newGroupID", (favoriteGroupList.size() - 1));
                                // The host activity is finished before the new offline activity
                                // starts, and only then is the dialog dismissed.
                                getActivity().finish();
                                startActivity(offlineActivityIntent);
                                getDialog().dismiss();
                            }
                        }
                    }
                }
        );
        return view;
    }

    /**
     * Writes one int synchronously with commit, using a fresh editor from the same preferences.
     */
    public final void savePreferences(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Any exception raised while building or showing the toast is swallowed.
     */
    public final void showAToast(View view, String msg) {
        try {
            ToastCompat.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
