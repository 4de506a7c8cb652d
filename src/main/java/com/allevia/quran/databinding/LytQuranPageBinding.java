/*
 * Wraps the lyt_quran_page layout's LinearLayout root and keeps direct references to its header
 * view and its section container, so callers need no repeated lookups. Both inflate overloads end
 * in bind, and bind can also be called on a view that is already inflated. bind resolves each
 * child once and throws if either is absent.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.reader.QuranPageHeadView;

public final class LytQuranPageBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QuranPageHeadView header;

  @NonNull
  public final LinearLayout sectionContainer;

  public LytQuranPageBinding(@NonNull LinearLayout rootView,
      @NonNull QuranPageHeadView header, @NonNull LinearLayout sectionContainer) {
    this.rootView = rootView;
    this.header = header;
    this.sectionContainer = sectionContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytQuranPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytQuranPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater build layout params from
    // the parent while leaving the attaching to the explicit addView below. When attachToParent is
    // true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.lyt_quran_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytQuranPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so when the labelled block is left early, id still
    // holds the ID that failed, and the message below reports it.
    missingId: {
      id = R.id.header;
      QuranPageHeadView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.sectionContainer;
      LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionContainer == null) {
        break missingId;
      }

      // The cast needs the bound root to be a LinearLayout; any other root type fails here with
      // ClassCastException, even when both children were found.
      return new LytQuranPageBinding((LinearLayout) rootView, header, sectionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
