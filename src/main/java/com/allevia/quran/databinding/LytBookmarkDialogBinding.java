/*
 * Binds the bookmark dialog's eleven child views under a LinearLayout root: eight
 * AppCompatTextViews, one AppCompatImageView, one AppCompatEditText and one inner LinearLayout.
 * bind looks them up one by one in the order of the constructor's parameters and builds the
 * binding only when all are present. Otherwise it throws a NullPointerException naming the first
 * missing view. The result's fields are final, set once from those lookups.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytBookmarkDialogBinding {
  public final LinearLayout rootView;

  public final AppCompatTextView addNoteTitle;

  public final AppCompatTextView chapterTitle;

  public final AppCompatImageView close;

  public final AppCompatTextView delete;

  public final AppCompatTextView done;

  public final AppCompatTextView edit;

  /**
   * linearLayout comes from an id lookup, unlike rootView, which is the view passed to bind.
   */
  public final LinearLayout linearLayout;

  public final AppCompatEditText noteEditText;

  public final AppCompatTextView noteText;

  public final AppCompatTextView openInReader;

  public final AppCompatTextView subtitle;

  public LytBookmarkDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView addNoteTitle, @NonNull AppCompatTextView chapterTitle,
      @NonNull AppCompatImageView close, @NonNull AppCompatTextView delete,
      @NonNull AppCompatTextView done, @NonNull AppCompatTextView edit,
      @NonNull LinearLayout linearLayout, @NonNull AppCompatEditText noteEditText,
      @NonNull AppCompatTextView noteText, @NonNull AppCompatTextView openInReader,
      @NonNull AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.addNoteTitle = addNoteTitle;
    this.chapterTitle = chapterTitle;
    this.close = close;
    this.delete = delete;
    this.done = done;
    this.edit = edit;
    this.linearLayout = linearLayout;
    this.noteEditText = noteEditText;
    this.noteText = noteText;
    this.openInReader = openInReader;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytBookmarkDialogBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups share one error path; each assigns id first, so a break always carries the id
    // that was not found.
    missingId: {
      id = R.id.addNoteTitle;
      AppCompatTextView addNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (addNoteTitle == null) {
        break missingId;
      }

      id = R.id.chapterTitle;
      AppCompatTextView chapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.delete;
      AppCompatTextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.done;
      AppCompatTextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      // The lookup's type comes from the assignment, so a child with this id that is not a
      // LinearLayout fails with ClassCastException, not with the missing-view message.
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.noteEditText;
      AppCompatEditText noteEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.noteText;
      AppCompatTextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.openInReader;
      AppCompatTextView openInReader = ViewBindings.findChildViewById(rootView, id);
      if (openInReader == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // All eleven views are present here; the root cast to LinearLayout is the only step left
      // that can fail.
      return new LytBookmarkDialogBinding((LinearLayout) rootView, addNoteTitle, chapterTitle,
          close, delete, done, edit, linearLayout, noteEditText, noteText, openInReader, subtitle);
    }
    // For example, if noteText and subtitle were both absent, the search stops at noteText, the
    // ninth lookup. The message then names noteText's resource in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
