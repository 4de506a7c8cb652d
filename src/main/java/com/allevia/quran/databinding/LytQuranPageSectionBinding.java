/*
 * Binds the lyt_quran_page_section layout: a LinearLayout root with a BismillahView, a
 * ChapterTitleView and a content text view. inflate creates the view tree, attaches it if asked
 * and hands it to bind. bind checks the three children in the order bismillah, chapterTitle,
 * content and reports the first one missing. All fields are final, so a binding keeps pointing at
 * the views found when it was built.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.reader.BismillahView;
import com.allevia.quran.reader.views.reader.ChapterTitleView;

public final class LytQuranPageSectionBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BismillahView bismillah;

  @NonNull
  public final ChapterTitleView chapterTitle;

  @NonNull
  public final AppCompatTextView content;

  public LytQuranPageSectionBinding(@NonNull LinearLayout rootView,
      @NonNull BismillahView bismillah, @NonNull ChapterTitleView chapterTitle,
      @NonNull AppCompatTextView content) {
    this.rootView = rootView;
    this.bismillah = bismillah;
    this.chapterTitle = chapterTitle;
    this.content = content;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytQuranPageSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytQuranPageSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching; the explicit addView below does the
    // attaching, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.lyt_quran_page_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytQuranPageSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // All three lookups are required and none is optional, so a layout variant that lacks any
      // one of these views cannot be bound.
      id = R.id.bismillah;
      BismillahView bismillah = ViewBindings.findChildViewById(rootView, id);
      if (bismillah == null) {
        break missingId;
      }

      id = R.id.chapterTitle;
      ChapterTitleView chapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new LytQuranPageSectionBinding((LinearLayout) rootView, bismillah, chapterTitle,
          content);
    }
    // A layout mismatch surfaces as NullPointerException, so callers that catch only other
    // exception types will not stop it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
