/*
 * Binds the reader index fragment's list and progress loader beneath a RelativeLayout root. bind
 * requires both children, checking list before loader. It throws a NullPointerException with the
 * resource name of the first one missing.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.helper.RecyclerView2;

public final class FragReaderIndexBinding {
  public final RelativeLayout rootView;

  public final RecyclerView2 list;

  public final ProgressBar loader;

  public FragReaderIndexBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView2 list,
      @NonNull ProgressBar loader) {
    this.rootView = rootView;
    this.list = list;
    this.loader = loader;
  }

  @NonNull
  public static FragReaderIndexBinding bind(@NonNull View rootView) {
    int id;
    // If both are absent, the break from the list check comes first, so the message names list and
    // loader is never searched.
    missingId: {
      id = R.id.list;
      RecyclerView2 list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // rootView, list and loader are set once here; the binding keeps no other state.
      return new FragReaderIndexBinding((RelativeLayout) rootView, list, loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
