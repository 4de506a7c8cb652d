/*
 * Holds a LinearLayout root with a title, a demo text, a seek bar and a progress text. It has no
 * inflate: bind is called on a view already in place, as when
 * LytReaderSettingsTextDecoratorBinding binds its two panels. It resolves the four children in the
 * order demoText, progressText, seekbar, title before building the holder.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderSettingsTextSizeBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView demoText;

  @NonNull
  public final AppCompatTextView progressText;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final AppCompatTextView title;

  public LytReaderSettingsTextSizeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView demoText, @NonNull AppCompatTextView progressText,
      @NonNull AppCompatSeekBar seekbar, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.demoText = demoText;
    this.progressText = progressText;
    this.seekbar = seekbar;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderSettingsTextSizeBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // Ids are looked up under this root only, so two panels of this kind on one screen keep
    // separate seekbar and text views.
    missingId: {
      id = R.id.demoText;
      AppCompatTextView demoText = ViewBindings.findChildViewById(rootView, id);
      if (demoText == null) {
        break missingId;
      }

      id = R.id.progressText;
      AppCompatTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LytReaderSettingsTextSizeBinding((LinearLayout) rootView, demoText, progressText,
          seekbar, title);
    }
    // Reached only through a break, with id naming the first child not found; for example seekbar,
    // when demoText and progressText were found but it was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
