/*
 * Binds the header of the verse-reference sheet, exposing its bookmark, open and close icons, its
 * title, and the root layout under a second name. bind looks up the children in a fixed order and
 * stops at the first absent one, reporting its resource name in a NullPointerException. It is
 * called directly and also from LytSheetVerseReferenceBinding, which wraps a header view it finds
 * inside the sheet.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytSheetVerseReferenceHeaderBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBookmark;

  @NonNull
  public final AppCompatImageView btnOpen;

  @NonNull
  public final AppCompatImageView closeReference;

  /**
   * Holds the same ConstraintLayout object as rootView, taken from the root by bind rather than
   * found by id.
   */
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final AppCompatTextView title;

  public LytSheetVerseReferenceHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBookmark, @NonNull AppCompatImageView btnOpen,
      @NonNull AppCompatImageView closeReference, @NonNull ConstraintLayout header,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnBookmark = btnBookmark;
    this.btnOpen = btnOpen;
    this.closeReference = closeReference;
    this.header = header;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytSheetVerseReferenceHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnBookmark;
      AppCompatImageView btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btnOpen;
      AppCompatImageView btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.closeReference;
      AppCompatImageView closeReference = ViewBindings.findChildViewById(rootView, id);
      if (closeReference == null) {
        break missingId;
      }

      // The header is the root layout itself.
      ConstraintLayout header = (ConstraintLayout) rootView;

      // The root is cast before title is checked, so a root of the wrong type fails with
      // ClassCastException even when title is also missing.
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and header receive the same object here, so changing either field's view changes
      // the other.
      return new LytSheetVerseReferenceHeaderBinding((ConstraintLayout) rootView, btnBookmark,
          btnOpen, closeReference, header, title);
    }
    // If btnBookmark, btnOpen and closeReference are found but title is absent, id still holds
    // R.id.title and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
