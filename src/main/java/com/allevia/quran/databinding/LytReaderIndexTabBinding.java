/*
 * Binds the lyt_reader_index_tab layout, a RelativeLayout root with one title text view. It uses
 * the same path as the other bindings: inflate creates the tree, attaches it if asked and calls
 * bind, which resolves the child or throws.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderIndexTabBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView tabTitle;

  public LytReaderIndexTabBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView tabTitle) {
    this.rootView = rootView;
    this.tabTitle = tabTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderIndexTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from the XML until a caller sets them
    // or adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytReaderIndexTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes the addView call below throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.lyt_reader_index_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytReaderIndexTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required child, bind fails only when tabTitle is missing, and then the exception
      // names tabTitle.
      id = R.id.tabTitle;
      AppCompatTextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a root of another type fails this cast even though
      // tabTitle was found.
      return new LytReaderIndexTabBinding((RelativeLayout) rootView, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
