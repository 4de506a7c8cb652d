/*
 * Holds the three text views of the lyt_quran_page_head layout, chapter, juz and pageNo, under a
 * LinearLayout root. Both inflate overloads create the layout and delegate to bind. bind looks up
 * each child by ID in that fixed order and builds the binding only when all three exist.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytQuranPageHeadBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView chapter;

  @NonNull
  public final AppCompatTextView juz;

  @NonNull
  public final AppCompatTextView pageNo;

  public LytQuranPageHeadBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView chapter, @NonNull AppCompatTextView juz,
      @NonNull AppCompatTextView pageNo) {
    this.rootView = rootView;
    this.chapter = chapter;
    this.juz = juz;
    this.pageNo = pageNo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytQuranPageHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup from which to build layout params for the
    // root, so the layout_* attributes on the XML root are not applied until a caller gives it
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytQuranPageHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lyt_quran_page_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytQuranPageHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chapter;
      // findChildViewById is generic, so its result is cast to AppCompatTextView on assignment; a
      // view of another type under this ID throws ClassCastException rather than giving null.
      AppCompatTextView chapter = ViewBindings.findChildViewById(rootView, id);
      if (chapter == null) {
        break missingId;
      }

      id = R.id.juz;
      AppCompatTextView juz = ViewBindings.findChildViewById(rootView, id);
      if (juz == null) {
        break missingId;
      }

      id = R.id.pageNo;
      AppCompatTextView pageNo = ViewBindings.findChildViewById(rootView, id);
      if (pageNo == null) {
        break missingId;
      }

      return new LytQuranPageHeadBinding((LinearLayout) rootView, chapter, juz, pageNo);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
