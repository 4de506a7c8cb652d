/*
 * Gives the settings screen typed access to its fragment container and BoldHeader under a
 * LinearLayout root. bind looks up the container first and the header second, so when both are
 * absent the error names frags_container. getRoot returns the same root the binding was built
 * from.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.BoldHeader;

public final class ActivitySettingsBinding {
  public final LinearLayout rootView;

  public final FragmentContainerView fragsContainer;

  public final BoldHeader header;

  public ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragsContainer, @NonNull BoldHeader header) {
    this.rootView = rootView;
    this.fragsContainer = fragsContainer;
    this.header = header;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frags_container;
      FragmentContainerView fragsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragsContainer == null) {
        break missingId;
      }

      id = R.id.header;
      BoldHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Reaching this line means both children were found; the LinearLayout cast is the last step
      // that can still fail, with ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, fragsContainer, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
