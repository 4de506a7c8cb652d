/*
 * Wraps one settings row so callers reach its preview text and radio button through typed fields
 * instead of repeated lookups. inflate builds the row from its layout resource unattached, adds it
 * to the parent only when asked, and then hands the root to bind. bind finds each child by id and
 * returns a filled binding, or throws naming the first id it could not find.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytSettingsScriptItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView preview;

  @NonNull
  public final RadioButton radio;

  public LytSettingsScriptItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView preview, @NonNull RadioButton radio) {
    this.rootView = rootView;
    this.preview = preview;
    this.radio = radio;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytSettingsScriptItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the row itself rather than the
    // parent, which bind needs because it casts the root to LinearLayout.
    View root = inflater.inflate(R.layout.lyt_settings_script_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytSettingsScriptItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.preview;
      AppCompatTextView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.radio;
      RadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of another type that holds
      // both ids fails here with ClassCastException.
      return new LytSettingsScriptItemBinding((LinearLayout) rootView, preview, radio);
    }
    // id keeps the last value set before the break, so if the preview is found but the radio is
    // not, the message names the radio resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
