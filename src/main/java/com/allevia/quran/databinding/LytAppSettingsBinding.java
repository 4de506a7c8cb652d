/*
 * Wraps a settings section root that needs no child lookups; bind only checks for null and casts
 * the view to LinearLayout.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class LytAppSettingsBinding {
  public final LinearLayout rootView;

  public LytAppSettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static LytAppSettingsBinding bind(@NonNull View rootView) {
    // A null view throws a NullPointerException whose message is just "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LytAppSettingsBinding((LinearLayout) rootView);
  }
}
