/*
 * Binds the reader header: a ConstraintLayout root with back, translation launcher and settings
 * image views, a plain status bar spacer view, and a chapter title wrapped in its own
 * LytReaderChapterTitleBinding. inflate creates the tree and calls bind, which resolves the
 * children in order. At readerTitle, bind delegates to the nested bind, so the readerTitle field
 * exposes the title's own children. Only the three-argument inflate exists here.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderHeaderBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final AppCompatImageView btnTranslLauncher;

  @NonNull
  public final AppCompatImageView readerSetting;

  @NonNull
  public final LytReaderChapterTitleBinding readerTitle;

  /**
   * Held as a bare View, so only View-level properties such as size and visibility can be changed
   * through it.
   */
  @NonNull
  public final View statusBarDummy;

  public LytReaderHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView back, @NonNull AppCompatImageView btnTranslLauncher,
      @NonNull AppCompatImageView readerSetting, @NonNull LytReaderChapterTitleBinding readerTitle,
      @NonNull View statusBarDummy) {
    this.rootView = rootView;
    this.back = back;
    this.btnTranslLauncher = btnTranslLauncher;
    this.readerSetting = readerSetting;
    this.readerTitle = readerTitle;
    this.statusBarDummy = statusBarDummy;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that layout params are built, but the view is not attached; the
    // addView below attaches it, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lyt_reader_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytReaderHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnTranslLauncher;
      AppCompatImageView btnTranslLauncher = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslLauncher == null) {
        break missingId;
      }

      id = R.id.readerSetting;
      AppCompatImageView readerSetting = ViewBindings.findChildViewById(rootView, id);
      if (readerSetting == null) {
        break missingId;
      }

      id = R.id.readerTitle;
      // Fetched as a plain View because it goes straight to LytReaderChapterTitleBinding.bind,
      // which requires its root to be a ConstraintLayout holding all three title children.
      View readerTitle = ViewBindings.findChildViewById(rootView, id);
      if (readerTitle == null) {
        break missingId;
      }
      // If a child of the title is missing, the nested bind throws and names that inner ID.
      // statusBarDummy has not been checked yet at that point, so a layout also missing it reports
      // the inner ID first.
      LytReaderChapterTitleBinding binding_readerTitle = LytReaderChapterTitleBinding.bind(readerTitle);

      id = R.id.statusBarDummy;
      View statusBarDummy = ViewBindings.findChildViewById(rootView, id);
      if (statusBarDummy == null) {
        break missingId;
      }

      return new LytReaderHeaderBinding((ConstraintLayout) rootView, back, btnTranslLauncher,
          readerSetting, binding_readerTitle, statusBarDummy);
    }
    // id here is the header-level ID that failed; failures inside the nested title binding never
    // reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
