/*
 * Binds a horizontally scrolling layout whose one required child is a ChipGroup. bind looks it up
 * under the HorizontalScrollView root and either returns the pair or throws a NullPointerException
 * naming chipGroup's resource.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.google.android.material.chip.ChipGroup;

public final class LytChipgroupBinding {
  public final HorizontalScrollView rootView;

  public final ChipGroup chipGroup;

  public LytChipgroupBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ChipGroup chipGroup) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
  }

  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LytChipgroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root of another type that still contains the
      // ChipGroup fails here with ClassCastException.
      return new LytChipgroupBinding((HorizontalScrollView) rootView, chipGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
