/*
 * Holds a LinearLayout root with a TabLayout2 and a title text, from lyt_settings_layout_style.
 * Both inflate methods end in bind. The short one passes a null parent with no attaching, and the
 * long one inflates, adds the root to the parent only when asked, and binds. bind resolves
 * tabLayout then title and throws a NullPointerException naming the first one not found.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.helper.TabLayout2;

public final class LytSettingsLayoutStyleBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout2 tabLayout;

  @NonNull
  public final AppCompatTextView title;

  public LytSettingsLayoutStyleBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout2 tabLayout, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytSettingsLayoutStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false matters here: true with this null parent would reach addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytSettingsLayoutStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lyt_settings_layout_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind returns the holder for the inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static LytSettingsLayoutStyleBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout2 tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new LytSettingsLayoutStyleBinding((LinearLayout) rootView, tabLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
