/*
 * Wraps a settings row whose layout root is itself the checkbox, so bind needs no child lookup.
 * inflate creates the view unattached, adds it to a parent only when asked, and passes it to bind.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.peacedesign.android.widget.checkbox.PeaceCheckBox;

public final class LytSettingsTranslItemBinding {
  @NonNull
  public final PeaceCheckBox rootView;

  @NonNull
  public final PeaceCheckBox checkbox;

  public LytSettingsTranslItemBinding(@NonNull PeaceCheckBox rootView,
      @NonNull PeaceCheckBox checkbox) {
    this.rootView = rootView;
    this.checkbox = checkbox;
  }

  @NonNull
  public PeaceCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static LytSettingsTranslItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lyt_settings_transl_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytSettingsTranslItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what stops a binding with null fields from
    // being built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and checkbox fields end up as the same object, and a root that is not a
    // PeaceCheckBox fails here with ClassCastException.
    PeaceCheckBox checkbox = (PeaceCheckBox) rootView;

    return new LytSettingsTranslItemBinding((PeaceCheckBox) rootView, checkbox);
  }
}
