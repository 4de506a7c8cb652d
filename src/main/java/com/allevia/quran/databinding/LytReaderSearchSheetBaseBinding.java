/*
 * Wraps an already inflated LinearLayout root and holds its list, search field and title views,
 * found by id. bind is the only way to build one from a view. It looks up the three children in
 * the order list, search, title, and throws a NullPointerException naming the first one absent
 * before any holder is created.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.helper.RecyclerView2;

public final class LytReaderSearchSheetBaseBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView2 list;

  @NonNull
  public final AppCompatEditText search;

  @NonNull
  public final AppCompatTextView title;

  public LytReaderSearchSheetBaseBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView2 list, @NonNull AppCompatEditText search,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.list = list;
    this.search = search;
    this.title = title;
  }

  @NonNull
  public static LytReaderSearchSheetBaseBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id being sought,
    // which is what the message below names. For example, if list and search are both absent, only
    // list is reported.
    missingId: {
      id = R.id.list;
      RecyclerView2 list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.search;
      AppCompatEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LytReaderSearchSheetBaseBinding((LinearLayout) rootView, list, search, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
