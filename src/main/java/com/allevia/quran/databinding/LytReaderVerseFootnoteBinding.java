/*
 * Binds a footnote panel: a LinearLayout root with a title, a description, a drag image, a scroll
 * view, the footnote text and a nested chip group holder for authors. bind finds each child by id
 * and passes the authors view to LytChipgroupBinding.bind before the remaining lookups. The holder
 * is built only when every lookup succeeds; otherwise a NullPointerException names the first id
 * not found.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderVerseFootnoteBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The holder that LytChipgroupBinding.bind returns for the view with id authors.
   */
  @NonNull
  public final LytChipgroupBinding authors;

  @NonNull
  public final AppCompatTextView desc;

  @NonNull
  public final AppCompatImageView dragger;

  @NonNull
  public final AppCompatTextView footnoteText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView title;

  public LytReaderVerseFootnoteBinding(@NonNull LinearLayout rootView,
      @NonNull LytChipgroupBinding authors, @NonNull AppCompatTextView desc,
      @NonNull AppCompatImageView dragger, @NonNull AppCompatTextView footnoteText,
      @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.authors = authors;
    this.desc = desc;
    this.dragger = dragger;
    this.footnoteText = footnoteText;
    this.scrollView = scrollView;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderVerseFootnoteBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.authors;
      View authors = ViewBindings.findChildViewById(rootView, id);
      if (authors == null) {
        break missingId;
      }
      // Runs before desc is looked up, so a failure inside the nested bind surfaces before desc,
      // dragger and the rest are checked.
      LytChipgroupBinding binding_authors = LytChipgroupBinding.bind(authors);

      id = R.id.desc;
      AppCompatTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.dragger;
      AppCompatImageView dragger = ViewBindings.findChildViewById(rootView, id);
      if (dragger == null) {
        break missingId;
      }

      id = R.id.footnoteText;
      AppCompatTextView footnoteText = ViewBindings.findChildViewById(rootView, id);
      if (footnoteText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // footnoteText was looked up from the root, not from this scroll view, so it is found
      // wherever it sits under the root.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LytReaderVerseFootnoteBinding((LinearLayout) rootView, binding_authors, desc,
          dragger, footnoteText, scrollView, title);
    }
    // id here is the last one assigned before the break; for example dragger, when authors and
    // desc were found but dragger was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
