/*
 * Binds a sheet with a TabLayout2 and two sections of the same layout type, each wrapped in its
 * own LytReaderSearchSheetBaseBinding. bind looks up juzChapterSec, tabLayout and verseSec in that
 * order under a ConstraintLayout root. The first absent one is named in the NullPointerException.
 */
package com.allevia.quran.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.views.helper.TabLayout2;

public final class LytJuzChapterVerseSheetBinding {
  public final ConstraintLayout rootView;

  public final LytReaderSearchSheetBaseBinding juzChapterSec;

  public final TabLayout2 tabLayout;

  public final LytReaderSearchSheetBaseBinding verseSec;

  public LytJuzChapterVerseSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LytReaderSearchSheetBaseBinding juzChapterSec, @NonNull TabLayout2 tabLayout,
      @NonNull LytReaderSearchSheetBaseBinding verseSec) {
    this.rootView = rootView;
    this.juzChapterSec = juzChapterSec;
    this.tabLayout = tabLayout;
    this.verseSec = verseSec;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytJuzChapterVerseSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.juzChapterSec;
      View juzChapterSec = ViewBindings.findChildViewById(rootView, id);
      if (juzChapterSec == null) {
        break missingId;
      }
      // Wrapping happens right after this section is found and before tabLayout is searched, so
      // juzChapterSec is bound even when a later lookup is going to fail.
      LytReaderSearchSheetBaseBinding binding_juzChapterSec = LytReaderSearchSheetBaseBinding.bind(juzChapterSec);

      id = R.id.tabLayout;
      TabLayout2 tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.verseSec;
      View verseSec = ViewBindings.findChildViewById(rootView, id);
      if (verseSec == null) {
        break missingId;
      }
      // verseSec goes through the same bind as juzChapterSec, but on a different child view found
      // by its own id.
      LytReaderSearchSheetBaseBinding binding_verseSec = LytReaderSearchSheetBaseBinding.bind(verseSec);

      // Both sections and the tab layout were found, so only the ConstraintLayout cast of the root
      // can still fail, with ClassCastException.
      return new LytJuzChapterVerseSheetBinding((ConstraintLayout) rootView, binding_juzChapterSec,
          tabLayout, binding_verseSec);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
