/*
 * Binds a search box made of a text field and a clear icon, both looked up by id under a
 * ConstraintLayout root. Having no inflate counterpart, bind needs its caller to build or include
 * the layout first and pass its root. The result gives typed access to both views, and a missing
 * child ends in a NullPointerException that carries its resource name.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytSimpleSearchBoxBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnClear;

  @NonNull
  public final AppCompatEditText searchBox;

  public LytSimpleSearchBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnClear, @NonNull AppCompatEditText searchBox) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.searchBox = searchBox;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytSimpleSearchBoxBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnClear;
      AppCompatImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.searchBox;
      AppCompatEditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of another type that holds
      // both ids fails here with ClassCastException.
      return new LytSimpleSearchBoxBinding((ConstraintLayout) rootView, btnClear, searchBox);
    }
    // If btnClear is present but searchBox is not, id holds R.id.searchBox when the block breaks,
    // so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
