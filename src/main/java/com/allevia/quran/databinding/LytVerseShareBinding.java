/*
 * Binds the verse sharing layout, giving typed access to its radio choices currVerse and
 * verseRange, the fromVerse and toVerse inputs, the includeAr, includeFootnotes and
 * whatsappStyling checkboxes, the translation checkbox group, and an advanced section with its
 * container. bind is the only entry point and takes a root already built from that layout. It
 * looks up all fourteen children in alphabetical order of id name. It builds the binding only when
 * every one is present, and otherwise throws a NullPointerException naming the first one missing.
 */
package com.allevia.quran.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.allevia.mentajweed.R;
import com.allevia.quran.reader.peacedesign.android.widget.checkbox.PeaceCheckBox;
import com.allevia.quran.reader.peacedesign.android.widget.checkbox.PeaceCheckboxGroup;
import com.allevia.quran.reader.peacedesign.android.widget.radio.PeaceRadioButton;
import com.allevia.quran.reader.peacedesign.android.widget.radio.PeaceRadioGroup;
import com.allevia.quran.reader.widgets.IconedTextView;

public final class LytVerseShareBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconedTextView advanced;

  /**
   * Found by its own id rather than reached through advanced, so both views may sit anywhere
   * beneath the root as long as each id exists there.
   */
  @NonNull
  public final LinearLayout advancedContainer;

  @NonNull
  public final PeaceRadioButton currVerse;

  /**
   * Exposed as a plain editable field. This class does no parsing or range checks on fromVerse or
   * toVerse, so their text reaches callers exactly as it was typed.
   */
  @NonNull
  public final AppCompatEditText fromVerse;

  @NonNull
  public final PeaceCheckBox includeAr;

  @NonNull
  public final PeaceCheckBox includeFootnotes;

  @NonNull
  public final LinearLayout rangeInputs;

  @NonNull
  public final TextView rangeInputsTitle;

  @NonNull
  public final PeaceRadioGroup selectVerses;

  @NonNull
  public final AppCompatEditText toVerse;

  /**
   * A PeaceCheckboxGroup rather than single boxes, so it is found by one id whatever number of
   * translation checkboxes it holds.
   */
  @NonNull
  public final PeaceCheckboxGroup translsGroup;

  @NonNull
  public final AppCompatTextView translsGroupTitle;

  @NonNull
  public final PeaceRadioButton verseRange;

  @NonNull
  public final PeaceCheckBox whatsappStyling;

  /**
   * The constructor does no checks of its own, so code calling it directly must pass the same
   * non-null views that bind would find.
   */
  public LytVerseShareBinding(@NonNull LinearLayout rootView, @NonNull IconedTextView advanced,
      @NonNull LinearLayout advancedContainer, @NonNull PeaceRadioButton currVerse,
      @NonNull AppCompatEditText fromVerse, @NonNull PeaceCheckBox includeAr,
      @NonNull PeaceCheckBox includeFootnotes, @NonNull LinearLayout rangeInputs,
      @NonNull TextView rangeInputsTitle, @NonNull PeaceRadioGroup selectVerses,
      @NonNull AppCompatEditText toVerse, @NonNull PeaceCheckboxGroup translsGroup,
      @NonNull AppCompatTextView translsGroupTitle, @NonNull PeaceRadioButton verseRange,
      @NonNull PeaceCheckBox whatsappStyling) {
    this.rootView = rootView;
    this.advanced = advanced;
    this.advancedContainer = advancedContainer;
    this.currVerse = currVerse;
    this.fromVerse = fromVerse;
    this.includeAr = includeAr;
    this.includeFootnotes = includeFootnotes;
    this.rangeInputs = rangeInputs;
    this.rangeInputsTitle = rangeInputsTitle;
    this.selectVerses = selectVerses;
    this.toVerse = toVerse;
    this.translsGroup = translsGroup;
    this.translsGroupTitle = translsGroupTitle;
    this.verseRange = verseRange;
    this.whatsappStyling = whatsappStyling;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LytVerseShareBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    // The order of lookups decides which id is reported when several children are missing: with
    // fromVerse and toVerse both absent, the break happens at fromVerse and only that name
    // appears.
    missingId: {
      id = R.id.advanced;
      IconedTextView advanced = ViewBindings.findChildViewById(rootView, id);
      if (advanced == null) {
        break missingId;
      }

      id = R.id.advancedContainer;
      LinearLayout advancedContainer = ViewBindings.findChildViewById(rootView, id);
      if (advancedContainer == null) {
        break missingId;
      }

      id = R.id.currVerse;
      PeaceRadioButton currVerse = ViewBindings.findChildViewById(rootView, id);
      if (currVerse == null) {
        break missingId;
      }

      id = R.id.fromVerse;
      AppCompatEditText fromVerse = ViewBindings.findChildViewById(rootView, id);
      if (fromVerse == null) {
        break missingId;
      }

      id = R.id.includeAr;
      PeaceCheckBox includeAr = ViewBindings.findChildViewById(rootView, id);
      if (includeAr == null) {
        break missingId;
      }

      id = R.id.includeFootnotes;
      PeaceCheckBox includeFootnotes = ViewBindings.findChildViewById(rootView, id);
      if (includeFootnotes == null) {
        break missingId;
      }

      id = R.id.rangeInputs;
      LinearLayout rangeInputs = ViewBindings.findChildViewById(rootView, id);
      if (rangeInputs == null) {
        break missingId;
      }

      id = R.id.rangeInputsTitle;
      TextView rangeInputsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rangeInputsTitle == null) {
        break missingId;
      }

      id = R.id.selectVerses;
      PeaceRadioGroup selectVerses = ViewBindings.findChildViewById(rootView, id);
      if (selectVerses == null) {
        break missingId;
      }

      id = R.id.toVerse;
      AppCompatEditText toVerse = ViewBindings.findChildViewById(rootView, id);
      if (toVerse == null) {
        break missingId;
      }

      id = R.id.translsGroup;
      PeaceCheckboxGroup translsGroup = ViewBindings.findChildViewById(rootView, id);
      if (translsGroup == null) {
        break missingId;
      }

      id = R.id.translsGroupTitle;
      AppCompatTextView translsGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (translsGroupTitle == null) {
        break missingId;
      }

      id = R.id.verseRange;
      PeaceRadioButton verseRange = ViewBindings.findChildViewById(rootView, id);
      if (verseRange == null) {
        break missingId;
      }

      id = R.id.whatsappStyling;
      PeaceCheckBox whatsappStyling = ViewBindings.findChildViewById(rootView, id);
      if (whatsappStyling == null) {
        break missingId;
      }

      // Only the root is cast here, because each child already has its declared type from the
      // generic findChildViewById. A child of the wrong class fails at its own assignment with
      // ClassCastException, and a root that is not a LinearLayout fails only after all fourteen
      // lookups succeed.
      return new LytVerseShareBinding((LinearLayout) rootView, advanced, advancedContainer,
          currVerse, fromVerse, includeAr, includeFootnotes, rangeInputs, rangeInputsTitle,
          selectVerses, toVerse, translsGroup, translsGroupTitle, verseRange, whatsappStyling);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable resource name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
