/*
 * Binds a HorizontalScrollView root and its options LinearLayout. bind looks up only options. The
 * scrollView field is not a separate child but the root itself cast to HorizontalScrollView, so
 * rootView and scrollView refer to the same object.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderVodBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final HorizontalScrollView scrollView;

  public LytReaderVodBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout options, @NonNull HorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.options = options;
    this.scrollView = scrollView;
  }

  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderVodBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      // Taken from the root directly rather than looked up, so no missing-id check applies to it;
      // a root of another type throws ClassCastException here.
      HorizontalScrollView scrollView = (HorizontalScrollView) rootView;

      return new LytReaderVodBinding((HorizontalScrollView) rootView, options, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
