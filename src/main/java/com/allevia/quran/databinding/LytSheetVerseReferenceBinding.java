/*
 * Binds the verse-reference sheet: a header, a loading indicator and a list of verses. bind is the
 * only entry point, so callers pass a view already built from that layout. It finds the header
 * view by id and hands it to LytSheetVerseReferenceHeaderBinding.bind, so the header field holds a
 * nested binding rather than a plain view. It then finds the loader and the list, throwing on the
 * first id it cannot find.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytSheetVerseReferenceBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LytSheetVerseReferenceHeaderBinding header;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final RecyclerView referenceVerses;

  public LytSheetVerseReferenceBinding(@NonNull LinearLayout rootView,
      @NonNull LytSheetVerseReferenceHeaderBinding header, @NonNull ProgressBar loader,
      @NonNull RecyclerView referenceVerses) {
    this.rootView = rootView;
    this.header = header;
    this.loader = loader;
    this.referenceVerses = referenceVerses;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytSheetVerseReferenceBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before loader and referenceVerses are checked, so a child missing
      // inside the header throws from that call, naming that child, before the later ids are
      // checked.
      LytSheetVerseReferenceHeaderBinding binding_header = LytSheetVerseReferenceHeaderBinding.bind(header);

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.referenceVerses;
      RecyclerView referenceVerses = ViewBindings.findChildViewById(rootView, id);
      if (referenceVerses == null) {
        break missingId;
      }

      // Only the root is cast here, because each child already has its declared type from the
      // generic lookup; a child of the wrong class fails at its own assignment instead.
      return new LytSheetVerseReferenceBinding((LinearLayout) rootView, binding_header, loader,
          referenceVerses);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
