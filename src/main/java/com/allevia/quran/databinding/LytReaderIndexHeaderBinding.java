/*
 * Binds the reader index header: a ConstraintLayout root with back, search and sort image views, a
 * TabLayout2 tab strip, an Arabic title image and a translated title text. It has only bind, with
 * no inflate and no getRoot, so callers pass a view that is already inflated and read the root
 * through the public rootView field. bind resolves the six children in order and throws for the
 * first one missing.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.helper.TabLayout2;

public final class LytReaderIndexHeaderBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final TabLayout2 readerTabLayout;

  @NonNull
  public final AppCompatImageView search;

  @NonNull
  public final AppCompatImageView sort;

  /**
   * titleAr is declared as an image view, not a text view; of the two title fields, only
   * titleTransl takes text.
   */
  @NonNull
  public final AppCompatImageView titleAr;

  @NonNull
  public final AppCompatTextView titleTransl;

  public LytReaderIndexHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView back, @NonNull TabLayout2 readerTabLayout,
      @NonNull AppCompatImageView search, @NonNull AppCompatImageView sort,
      @NonNull AppCompatImageView titleAr, @NonNull AppCompatTextView titleTransl) {
    this.rootView = rootView;
    this.back = back;
    this.readerTabLayout = readerTabLayout;
    this.search = search;
    this.sort = sort;
    this.titleAr = titleAr;
    this.titleTransl = titleTransl;
  }

  @NonNull
  public static LytReaderIndexHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after an early break the exception can name exactly
    // which of the six children was absent.
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.readerTabLayout;
      // The assignment casts the found view to TabLayout2; a different view type under
      // readerTabLayout throws ClassCastException.
      TabLayout2 readerTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (readerTabLayout == null) {
        break missingId;
      }

      id = R.id.search;
      AppCompatImageView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.sort;
      AppCompatImageView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.titleAr;
      AppCompatImageView titleAr = ViewBindings.findChildViewById(rootView, id);
      if (titleAr == null) {
        break missingId;
      }

      id = R.id.titleTransl;
      AppCompatTextView titleTransl = ViewBindings.findChildViewById(rootView, id);
      if (titleTransl == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, and the arguments follow the
      // constructor's order: back, readerTabLayout, search, sort, titleAr, titleTransl.
      return new LytReaderIndexHeaderBinding((ConstraintLayout) rootView, back, readerTabLayout,
          search, sort, titleAr, titleTransl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
