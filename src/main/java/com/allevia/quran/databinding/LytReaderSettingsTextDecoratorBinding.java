/*
 * Binds a CardView root holding two nested text size panels and a LinearLayout container. inflate
 * creates lyt_reader_settings_text_decorator and calls bind, which finds each child by id. For
 * each of the two panels it hands the found view to LytReaderSettingsTextSizeBinding.bind, so the
 * panel's own children are resolved before this holder exists. Any missing id, here or inside a
 * panel, ends in a NullPointerException naming it.
 */
package com.allevia.quran.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;

public final class LytReaderSettingsTextDecoratorBinding {
  @NonNull
  public final CardView rootView;

  /**
   * A nested holder rather than a view; its getRoot gives the panel's LinearLayout.
   */
  @NonNull
  public final LytReaderSettingsTextSizeBinding lytTextSizeArabic;

  @NonNull
  public final LinearLayout lytTextSizeCont;

  @NonNull
  public final LytReaderSettingsTextSizeBinding lytTextSizeTransl;

  public LytReaderSettingsTextDecoratorBinding(@NonNull CardView rootView,
      @NonNull LytReaderSettingsTextSizeBinding lytTextSizeArabic,
      @NonNull LinearLayout lytTextSizeCont,
      @NonNull LytReaderSettingsTextSizeBinding lytTextSizeTransl) {
    this.rootView = rootView;
    this.lytTextSizeArabic = lytTextSizeArabic;
    this.lytTextSizeCont = lytTextSizeCont;
    this.lytTextSizeTransl = lytTextSizeTransl;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LytReaderSettingsTextDecoratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lyt_reader_settings_text_decorator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytReaderSettingsTextDecoratorBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.lytTextSizeArabic;
      View lytTextSizeArabic = ViewBindings.findChildViewById(rootView, id);
      if (lytTextSizeArabic == null) {
        break missingId;
      }
      // The nested bind runs immediately, so a child missing inside the Arabic panel throws from
      // there with its own id, before lytTextSizeCont or lytTextSizeTransl are even looked up.
      LytReaderSettingsTextSizeBinding binding_lytTextSizeArabic = LytReaderSettingsTextSizeBinding.bind(lytTextSizeArabic);

      id = R.id.lytTextSizeCont;
      LinearLayout lytTextSizeCont = ViewBindings.findChildViewById(rootView, id);
      if (lytTextSizeCont == null) {
        break missingId;
      }

      id = R.id.lytTextSizeTransl;
      View lytTextSizeTransl = ViewBindings.findChildViewById(rootView, id);
      if (lytTextSizeTransl == null) {
        break missingId;
      }
      // Both panels are bound by the same class, so each holds its own views under the same inner
      // ids, told apart only by the outer id used to find the panel.
      LytReaderSettingsTextSizeBinding binding_lytTextSizeTransl = LytReaderSettingsTextSizeBinding.bind(lytTextSizeTransl);

      return new LytReaderSettingsTextDecoratorBinding((CardView) rootView,
          binding_lytTextSizeArabic, lytTextSizeCont, binding_lytTextSizeTransl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
