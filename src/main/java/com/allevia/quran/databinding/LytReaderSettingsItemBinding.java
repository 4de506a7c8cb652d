/*
 * Holds a CardView root and its single launcher child of type IconedTextView. The one-argument
 * inflate delegates with no parent and no attachment. The three-argument form inflates
 * lyt_reader_settings_item and hands the root to bind, which looks up the launcher and builds the
 * holder or throws a NullPointerException naming it.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.widgets.IconedTextView;

public final class LytReaderSettingsItemBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final IconedTextView launcher;

  public LytReaderSettingsItemBinding(@NonNull CardView rootView,
      @NonNull IconedTextView launcher) {
    this.rootView = rootView;
    this.launcher = launcher;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes are not turned into layout params, and false
    // here keeps the null parent from ever reaching addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytReaderSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lyt_reader_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytReaderSettingsItemBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.launcher;
      IconedTextView launcher = ViewBindings.findChildViewById(rootView, id);
      if (launcher == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a CardView.
      return new LytReaderSettingsItemBinding((CardView) rootView, launcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
