package com.bignerdranch.android.multiselector;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

/**
 * Stand-in for the recyclerview-multiselect library's ModalMultiSelectorCallback, on androidx: an
 * action mode callback that turns selection mode on when the mode starts (clearing any earlier
 * selection) and off when it ends.
 */
public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {
    private final MultiSelector mMultiSelector;

    public ModalMultiSelectorCallback(MultiSelector multiSelector) {
        mMultiSelector = multiSelector;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mMultiSelector.clearSelections();
        mMultiSelector.setSelectable(true);
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mMultiSelector.clearSelections();
        mMultiSelector.setSelectable(false);
    }
}
