/*
 * Binds the reader index page under a ConstraintLayout root. It finds a header child and wraps it
 * in its own LytReaderIndexHeaderBinding, then finds a ViewPager2. If either child is absent, it
 * raises a NullPointerException naming the first missing id.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.allevia.mentajweed.R;

public final class ActivityReaderIndexPageBinding {
  public final ConstraintLayout rootView;

  public final LytReaderIndexHeaderBinding header;

  public final ViewPager2 viewPager;

  public ActivityReaderIndexPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LytReaderIndexHeaderBinding header, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.header = header;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityReaderIndexPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is stored as a nested binding built from the found child, not as the raw view,
      // so callers reach its inner views through header.
      LytReaderIndexHeaderBinding binding_header = LytReaderIndexHeaderBinding.bind(header);

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type fails with
      // ClassCastException, not with the missing-view message.
      return new ActivityReaderIndexPageBinding((ConstraintLayout) rootView, binding_header,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
