/*
 * Binds a ConstraintLayout-rooted chapter title bar holding a ChapterIcon, a
 * JuzChapterVerseSelector and a juz text view. This class has no inflate method, so a binding
 * comes only from an existing view through bind, as LytReaderHeaderBinding does for its
 * readerTitle child. bind resolves the three children in order and throws, naming the first ID it
 * cannot find.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.reader.ChapterIcon;
import com.allevia.quran.reader.views.readerSpinner2.juzChapterVerse.JuzChapterVerseSelector;

public final class LytReaderChapterTitleBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ChapterIcon chapterIcon;

  @NonNull
  public final JuzChapterVerseSelector juzChapterVerseSpinner;

  @NonNull
  public final AppCompatTextView juzIcon;

  public LytReaderChapterTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChapterIcon chapterIcon, @NonNull JuzChapterVerseSelector juzChapterVerseSpinner,
      @NonNull AppCompatTextView juzIcon) {
    this.rootView = rootView;
    this.chapterIcon = chapterIcon;
    this.juzChapterVerseSpinner = juzChapterVerseSpinner;
    this.juzIcon = juzIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderChapterTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chapterIcon;
      ChapterIcon chapterIcon = ViewBindings.findChildViewById(rootView, id);
      if (chapterIcon == null) {
        break missingId;
      }

      // The assignment casts whatever view carries this ID to JuzChapterVerseSelector; a view of
      // another type fails with ClassCastException, not with the missing-view exception.
      id = R.id.juzChapterVerseSpinner;
      JuzChapterVerseSelector juzChapterVerseSpinner = ViewBindings.findChildViewById(rootView, id);
      if (juzChapterVerseSpinner == null) {
        break missingId;
      }

      id = R.id.juzIcon;
      AppCompatTextView juzIcon = ViewBindings.findChildViewById(rootView, id);
      if (juzIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a view included under another root type fails this
      // cast even when all three children are present.
      return new LytReaderChapterTitleBinding((ConstraintLayout) rootView, chapterIcon,
          juzChapterVerseSpinner, juzIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
