/*
 * Binds the translation settings fragment's list and loader under a RelativeLayout root, with
 * container being that same root. bind checks list before loader and reports the first absent one
 * through a NullPointerException carrying its resource name.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.helper.RecyclerView2;

public final class FragSettingsTranslBinding {
  public final RelativeLayout rootView;

  public final RelativeLayout container;

  public final RecyclerView2 list;

  public final RelativeLayout loader;

  public FragSettingsTranslBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull RecyclerView2 list,
      @NonNull RelativeLayout loader) {
    this.rootView = rootView;
    this.container = container;
    this.list = list;
    this.loader = loader;
  }

  @NonNull
  public static FragSettingsTranslBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException even when both children exist.
    RelativeLayout container = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.list;
      RecyclerView2 list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loader;
      RelativeLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // container and rootView are the same object, passed twice.
      return new FragSettingsTranslBinding((RelativeLayout) rootView, container, list, loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
