/*
 * Binds the chapter title layout: a FrameLayout root holding a ChapterIcon and a background image
 * view. It can be inflated fresh, with or without a parent, or bound to an existing view. Both
 * inflate paths end in bind, which requires chapterIcon and then frameBG and throws a
 * NullPointerException naming the first absent one.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.reader.ChapterIcon;

public final class LytChapterTitleBinding {
  public final FrameLayout rootView;

  public final ChapterIcon chapterIcon;

  public final AppCompatImageView frameBG;

  public LytChapterTitleBinding(@NonNull FrameLayout rootView,
      @NonNull ChapterIcon chapterIcon, @NonNull AppCompatImageView frameBG) {
    this.rootView = rootView;
    this.chapterIcon = chapterIcon;
    this.frameBG = frameBG;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytChapterTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the layout file are not applied and
    // nothing is attached; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytChapterTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, so the value passed to bind is always the new
    // root. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.lyt_chapter_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytChapterTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chapterIcon;
      ChapterIcon chapterIcon = ViewBindings.findChildViewById(rootView, id);
      if (chapterIcon == null) {
        break missingId;
      }

      id = R.id.frameBG;
      AppCompatImageView frameBG = ViewBindings.findChildViewById(rootView, id);
      if (frameBG == null) {
        break missingId;
      }

      return new LytChapterTitleBinding((FrameLayout) rootView, chapterIcon, frameBG);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
