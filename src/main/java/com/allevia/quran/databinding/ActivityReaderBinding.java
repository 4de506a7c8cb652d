/*
 * Collects typed references to the reader screen's views from an already inflated root. bind
 * searches for four required children by id in a fixed order. Only when all four are found does it
 * cast the root to CoordinatorLayout and store the five views in final fields. The first absent
 * child ends the search with a NullPointerException that names it, so a caller gets either a
 * complete binding or an exception.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.reader.ReaderHeader;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public final class ActivityReaderBinding {
  public final CoordinatorLayout rootView;

  public final View navigationBarDummy;

  public final ReaderHeader readerHeader;

  public final RecyclerView readerVerses;

  public final SmoothRefreshLayout swipeLayout;

  public ActivityReaderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View navigationBarDummy, @NonNull ReaderHeader readerHeader,
      @NonNull RecyclerView readerVerses, @NonNull SmoothRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.navigationBarDummy = navigationBarDummy;
    this.readerHeader = readerHeader;
    this.readerVerses = readerVerses;
    this.swipeLayout = swipeLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path. Because id is
    // assigned just before each search, it always holds the id that was not found.
    missingId: {
      id = R.id.navigationBarDummy;
      View navigationBarDummy = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarDummy == null) {
        break missingId;
      }

      id = R.id.readerHeader;
      ReaderHeader readerHeader = ViewBindings.findChildViewById(rootView, id);
      if (readerHeader == null) {
        break missingId;
      }

      id = R.id.readerVerses;
      RecyclerView readerVerses = ViewBindings.findChildViewById(rootView, id);
      if (readerVerses == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SmoothRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root of another type fails here
      // with ClassCastException rather than with the missing-view message.
      return new ActivityReaderBinding((CoordinatorLayout) rootView, navigationBarDummy,
          readerHeader, readerVerses, swipeLayout);
    }
    // For example, with navigationBarDummy and readerVerses both absent, the search stops at the
    // first, so the message names navigationBarDummy's resource in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
