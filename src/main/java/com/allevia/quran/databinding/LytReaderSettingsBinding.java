/*
 * Binds a LinearLayout root to four child views: a reset text button, a launcher container, a
 * style card and a title. bind resolves them in declaration order and only then constructs the
 * holder, so a caller either gets every field set or a NullPointerException naming the first child
 * not found. getRoot returns the root that was passed to bind.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderSettingsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnReset;

  /**
   * Typed as LinearLayout; bind's lookup returns whatever view carries this id, and a view of
   * another type fails at runtime with a ClassCastException.
   */
  @NonNull
  public final LinearLayout explorerLauncherContainer;

  @NonNull
  public final CardView readerStyleContainer;

  @NonNull
  public final AppCompatTextView title;

  public LytReaderSettingsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView btnReset,
      @NonNull LinearLayout explorerLauncherContainer, @NonNull CardView readerStyleContainer,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.explorerLauncherContainer = explorerLauncherContainer;
    this.readerStyleContainer = readerStyleContainer;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderSettingsBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnReset;
      AppCompatTextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.explorerLauncherContainer;
      LinearLayout explorerLauncherContainer = ViewBindings.findChildViewById(rootView, id);
      if (explorerLauncherContainer == null) {
        break missingId;
      }

      id = R.id.readerStyleContainer;
      CardView readerStyleContainer = ViewBindings.findChildViewById(rootView, id);
      if (readerStyleContainer == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed, so a wrongly typed
      // root fails only when every child exists.
      return new LytReaderSettingsBinding((LinearLayout) rootView, btnReset,
          explorerLauncherContainer, readerStyleContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
