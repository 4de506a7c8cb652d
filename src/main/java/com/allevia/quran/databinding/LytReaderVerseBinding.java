/*
 * Binds one verse row: a LinearLayout root with a header, serial text, bookmark and options image
 * buttons, an action container, Arabic text, translation text and a bottom border view. inflate
 * creates lyt_reader_verse, optionally adds it to the parent, then bind resolves all eight
 * children in alphabetical field order and builds the holder. Construction is all or nothing: any
 * child not found stops it with a NullPointerException naming that id, and a root that is not a
 * LinearLayout fails the cast.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderVerseBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as plain View, so bind accepts a view of any class with this id.
   */
  @NonNull
  public final View bottomBorder;

  @NonNull
  public final AppCompatImageView btnBookmark;

  @NonNull
  public final AppCompatImageView btnVerseOptions;

  @NonNull
  public final AppCompatTextView textArabic;

  @NonNull
  public final AppCompatTextView translTextSpannable;

  @NonNull
  public final LinearLayout verseActionContainer;

  @NonNull
  public final LinearLayout verseHeader;

  @NonNull
  public final AppCompatTextView verseSerial;

  public LytReaderVerseBinding(@NonNull LinearLayout rootView, @NonNull View bottomBorder,
      @NonNull AppCompatImageView btnBookmark, @NonNull AppCompatImageView btnVerseOptions,
      @NonNull AppCompatTextView textArabic, @NonNull AppCompatTextView translTextSpannable,
      @NonNull LinearLayout verseActionContainer, @NonNull LinearLayout verseHeader,
      @NonNull AppCompatTextView verseSerial) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.btnBookmark = btnBookmark;
    this.btnVerseOptions = btnVerseOptions;
    this.textArabic = textArabic;
    this.translTextSpannable = translTextSpannable;
    this.verseActionContainer = verseActionContainer;
    this.verseHeader = verseHeader;
    this.verseSerial = verseSerial;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderVerseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the row layout params from the parent,
    // while the attachToParent flag alone decides whether it is added.
    View root = inflater.inflate(R.layout.lyt_reader_verse, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytReaderVerseBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so breaking out leaves id on the child that failed. For
    // example, with btnBookmark absent the message names it even if later children are missing
    // too.
    missingId: {
      id = R.id.bottomBorder;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.btnBookmark;
      AppCompatImageView btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btnVerseOptions;
      AppCompatImageView btnVerseOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnVerseOptions == null) {
        break missingId;
      }

      id = R.id.textArabic;
      AppCompatTextView textArabic = ViewBindings.findChildViewById(rootView, id);
      if (textArabic == null) {
        break missingId;
      }

      id = R.id.translTextSpannable;
      AppCompatTextView translTextSpannable = ViewBindings.findChildViewById(rootView, id);
      if (translTextSpannable == null) {
        break missingId;
      }

      id = R.id.verseActionContainer;
      LinearLayout verseActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (verseActionContainer == null) {
        break missingId;
      }

      id = R.id.verseHeader;
      LinearLayout verseHeader = ViewBindings.findChildViewById(rootView, id);
      if (verseHeader == null) {
        break missingId;
      }

      id = R.id.verseSerial;
      AppCompatTextView verseSerial = ViewBindings.findChildViewById(rootView, id);
      if (verseSerial == null) {
        break missingId;
      }

      // Only reached when all eight lookups returned non-null, matching the NonNull fields; the
      // root cast can still throw ClassCastException.
      return new LytReaderVerseBinding((LinearLayout) rootView, bottomBorder, btnBookmark,
          btnVerseOptions, textArabic, translTextSpannable, verseActionContainer, verseHeader,
          verseSerial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
