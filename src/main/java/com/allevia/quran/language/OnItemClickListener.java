/*
 * Single-method callback that hands an implementer a View and an int position.
 */
package com.allevia.quran.language;

import android.view.View;

public interface OnItemClickListener {

    void onRecItemClick(View view, int position);
}
