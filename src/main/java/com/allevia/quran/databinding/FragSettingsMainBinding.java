/*
 * Binds the main settings fragment, whose LinearLayout root hosts two nested sections. bind finds
 * the appSettings child and wraps it with LytAppSettingsBinding. It then takes container as the
 * root itself, and finds and wraps readerSettings with LytReaderSettingsBinding. A missing section
 * throws a NullPointerException naming it, with appSettings checked first.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class FragSettingsMainBinding {
  public final LinearLayout rootView;

  public final LytAppSettingsBinding appSettings;

  public final LinearLayout container;

  public final LytReaderSettingsBinding readerSettings;

  public FragSettingsMainBinding(@NonNull LinearLayout rootView,
      @NonNull LytAppSettingsBinding appSettings, @NonNull LinearLayout container,
      @NonNull LytReaderSettingsBinding readerSettings) {
    this.rootView = rootView;
    this.appSettings = appSettings;
    this.container = container;
    this.readerSettings = readerSettings;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSettingsMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appSettings;
      View appSettings = ViewBindings.findChildViewById(rootView, id);
      if (appSettings == null) {
        break missingId;
      }
      // LytAppSettingsBinding.bind only casts its argument to LinearLayout, so an appSettings
      // child of any other type fails here with ClassCastException.
      LytAppSettingsBinding binding_appSettings = LytAppSettingsBinding.bind(appSettings);

      // container needs no lookup: it is the root view cast again, so container and rootView refer
      // to the same LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.readerSettings;
      View readerSettings = ViewBindings.findChildViewById(rootView, id);
      if (readerSettings == null) {
        break missingId;
      }
      LytReaderSettingsBinding binding_readerSettings = LytReaderSettingsBinding.bind(readerSettings);

      return new FragSettingsMainBinding((LinearLayout) rootView, binding_appSettings, container,
          binding_readerSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
