/*
 * Binds the bold header layout, either from an existing view through bind or by inflating the
 * layout first through inflate, which then calls bind. bind finds back, rightIcon, the search box,
 * searchIcon and titleText in that order, and wraps the search box in LytSimpleSearchBoxBinding.
 * It uses the LinearLayout root as titleHeader. The first missing child stops the search and is
 * named in a NullPointerException.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytBoldHeaderBinding {
  public final LinearLayout rootView;

  public final AppCompatImageView back;

  public final AppCompatImageView rightIcon;

  public final LytSimpleSearchBoxBinding search;

  public final AppCompatImageView searchIcon;

  public final LinearLayout titleHeader;

  public final AppCompatTextView titleText;

  public LytBoldHeaderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView back,
      @NonNull AppCompatImageView rightIcon, @NonNull LytSimpleSearchBoxBinding search,
      @NonNull AppCompatImageView searchIcon, @NonNull LinearLayout titleHeader,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.back = back;
    this.rightIcon = rightIcon;
    this.search = search;
    this.searchIcon = searchIcon;
    this.titleHeader = titleHeader;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytBoldHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the inflater build layout params from
    // the parent. Attaching is then done by hand, so bind always receives the inflated root
    // itself.
    View root = inflater.inflate(R.layout.lyt_bold_header, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytBoldHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.search;
      View search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }
      LytSimpleSearchBoxBinding binding_search = LytSimpleSearchBoxBinding.bind(search);

      id = R.id.searchIcon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // titleHeader is the root cast to LinearLayout, not a separate child, so titleHeader and
      // rootView are one object.
      LinearLayout titleHeader = (LinearLayout) rootView;

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LytBoldHeaderBinding((LinearLayout) rootView, back, rightIcon, binding_search,
          searchIcon, titleHeader, titleText);
    }
    // For example, if searchIcon and titleText were both absent, id was last set to searchIcon's
    // id, so only searchIcon is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
