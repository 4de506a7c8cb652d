/*
 * Wraps one RecyclerView row; its categoryName field starts null, as the constructor never assigns
 * it.
 */
package com.allevia.quran.reading.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DialogHolder extends RecyclerView.ViewHolder {
    public TextView categoryName;

    public DialogHolder(View itemView) {
        super(itemView);
    }
}
