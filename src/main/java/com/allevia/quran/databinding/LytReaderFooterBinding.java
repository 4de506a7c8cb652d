/*
 * Binds the lyt_reader_footer layout, a LinearLayout root with references to the verse, juz and
 * chapter navigator containers, the previous, next and top controls, chapter name labels, a
 * full-chapter label and a range message. inflate creates the tree and passes it to bind. bind
 * walks seventeen required IDs in alphabetical order of name and builds the binding only if every
 * one resolves. The constructor takes the views in that same order, and the public final fields
 * let callers reach each control directly.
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
import com.allevia.quran.reader.widgets.IconedTextView;

public final class LytReaderFooterBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconedTextView btnChapterTop;

  @NonNull
  public final IconedTextView btnJuzTop;

  /**
   * Unlike the IconedTextView next and previous buttons, btnNextChapter is typed as a
   * LinearLayout, so only generic view and layout operations are available through this field.
   */
  @NonNull
  public final LinearLayout btnNextChapter;

  @NonNull
  public final IconedTextView btnNextJuz;

  @NonNull
  public final IconedTextView btnNextVerse;

  /**
   * Typed as a LinearLayout like btnNextChapter, so IconedTextView methods cannot be called
   * through it.
   */
  @NonNull
  public final LinearLayout btnPrevChapter;

  @NonNull
  public final IconedTextView btnPrevJuz;

  @NonNull
  public final IconedTextView btnPrevVerse;

  /**
   * The navigator containers are typed LinearLayout, so callers can change only generic view
   * properties through them, such as visibility.
   */
  @NonNull
  public final LinearLayout chapterNavigator;

  @NonNull
  public final AppCompatTextView fullChapter;

  @NonNull
  public final LinearLayout juzNavigator;

  @NonNull
  public final AppCompatTextView nextChapterName;

  @NonNull
  public final AppCompatTextView prevChapterName;

  @NonNull
  public final AppCompatTextView rangeMessage;

  @NonNull
  public final IconedTextView textNextChapter;

  @NonNull
  public final IconedTextView textPrevChapter;

  @NonNull
  public final LinearLayout verseNavigator;

  /**
   * Eighteen references arrive in a fixed order. Several neighbouring parameters share a type, for
   * example btnNextJuz and btnNextVerse, both IconedTextView, so swapping two of them still
   * compiles; calls must keep the order that bind uses.
   */
  public LytReaderFooterBinding(@NonNull LinearLayout rootView,
      @NonNull IconedTextView btnChapterTop, @NonNull IconedTextView btnJuzTop,
      @NonNull LinearLayout btnNextChapter, @NonNull IconedTextView btnNextJuz,
      @NonNull IconedTextView btnNextVerse, @NonNull LinearLayout btnPrevChapter,
      @NonNull IconedTextView btnPrevJuz, @NonNull IconedTextView btnPrevVerse,
      @NonNull LinearLayout chapterNavigator, @NonNull AppCompatTextView fullChapter,
      @NonNull LinearLayout juzNavigator, @NonNull AppCompatTextView nextChapterName,
      @NonNull AppCompatTextView prevChapterName, @NonNull AppCompatTextView rangeMessage,
      @NonNull IconedTextView textNextChapter, @NonNull IconedTextView textPrevChapter,
      @NonNull LinearLayout verseNavigator) {
    this.rootView = rootView;
    this.btnChapterTop = btnChapterTop;
    this.btnJuzTop = btnJuzTop;
    this.btnNextChapter = btnNextChapter;
    this.btnNextJuz = btnNextJuz;
    this.btnNextVerse = btnNextVerse;
    this.btnPrevChapter = btnPrevChapter;
    this.btnPrevJuz = btnPrevJuz;
    this.btnPrevVerse = btnPrevVerse;
    this.chapterNavigator = chapterNavigator;
    this.fullChapter = fullChapter;
    this.juzNavigator = juzNavigator;
    this.nextChapterName = nextChapterName;
    this.prevChapterName = prevChapterName;
    this.rangeMessage = rangeMessage;
    this.textNextChapter = textNextChapter;
    this.textPrevChapter = textPrevChapter;
    this.verseNavigator = verseNavigator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytReaderFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here, and addView does the attaching; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lyt_reader_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytReaderFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first absent ID ends the block and is the one reported. For example, a layout missing
      // both btnJuzTop and verseNavigator reports btnJuzTop, because it is checked second and
      // verseNavigator last.
      id = R.id.btnChapterTop;
      IconedTextView btnChapterTop = ViewBindings.findChildViewById(rootView, id);
      if (btnChapterTop == null) {
        break missingId;
      }

      id = R.id.btnJuzTop;
      IconedTextView btnJuzTop = ViewBindings.findChildViewById(rootView, id);
      if (btnJuzTop == null) {
        break missingId;
      }

      id = R.id.btnNextChapter;
      // Assigning to LinearLayout casts the view that was found; if the layout puts this ID on
      // another view type, ClassCastException is thrown, not the missing-view exception.
      LinearLayout btnNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnNextChapter == null) {
        break missingId;
      }

      id = R.id.btnNextJuz;
      IconedTextView btnNextJuz = ViewBindings.findChildViewById(rootView, id);
      if (btnNextJuz == null) {
        break missingId;
      }

      id = R.id.btnNextVerse;
      IconedTextView btnNextVerse = ViewBindings.findChildViewById(rootView, id);
      if (btnNextVerse == null) {
        break missingId;
      }

      id = R.id.btnPrevChapter;
      LinearLayout btnPrevChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevChapter == null) {
        break missingId;
      }

      id = R.id.btnPrevJuz;
      IconedTextView btnPrevJuz = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevJuz == null) {
        break missingId;
      }

      id = R.id.btnPrevVerse;
      IconedTextView btnPrevVerse = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevVerse == null) {
        break missingId;
      }

      id = R.id.chapterNavigator;
      LinearLayout chapterNavigator = ViewBindings.findChildViewById(rootView, id);
      if (chapterNavigator == null) {
        break missingId;
      }

      id = R.id.fullChapter;
      AppCompatTextView fullChapter = ViewBindings.findChildViewById(rootView, id);
      if (fullChapter == null) {
        break missingId;
      }

      id = R.id.juzNavigator;
      LinearLayout juzNavigator = ViewBindings.findChildViewById(rootView, id);
      if (juzNavigator == null) {
        break missingId;
      }

      id = R.id.nextChapterName;
      AppCompatTextView nextChapterName = ViewBindings.findChildViewById(rootView, id);
      if (nextChapterName == null) {
        break missingId;
      }

      id = R.id.prevChapterName;
      AppCompatTextView prevChapterName = ViewBindings.findChildViewById(rootView, id);
      if (prevChapterName == null) {
        break missingId;
      }

      id = R.id.rangeMessage;
      AppCompatTextView rangeMessage = ViewBindings.findChildViewById(rootView, id);
      if (rangeMessage == null) {
        break missingId;
      }

      id = R.id.textNextChapter;
      IconedTextView textNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (textNextChapter == null) {
        break missingId;
      }

      id = R.id.textPrevChapter;
      IconedTextView textPrevChapter = ViewBindings.findChildViewById(rootView, id);
      if (textPrevChapter == null) {
        break missingId;
      }

      id = R.id.verseNavigator;
      LinearLayout verseNavigator = ViewBindings.findChildViewById(rootView, id);
      if (verseNavigator == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout, and the argument order must match the constructor's
      // parameter order.
      return new LytReaderFooterBinding((LinearLayout) rootView, btnChapterTop, btnJuzTop,
          btnNextChapter, btnNextJuz, btnNextVerse, btnPrevChapter, btnPrevJuz, btnPrevVerse,
          chapterNavigator, fullChapter, juzNavigator, nextChapterName, prevChapterName, rangeMessage,
          textNextChapter, textPrevChapter, verseNavigator);
    }
    // Reached only after a break; id is the first ID, in lookup order, that findChildViewById
    // could not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
