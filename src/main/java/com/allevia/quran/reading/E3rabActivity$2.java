package com.allevia.quran.reading;

/**
 * Selecting an aya scrolls to the row with the same index.
 */
public class E3rabActivity$2 extends SpinnerListener {
    public E3rabActivity$2(final E3rabActivity outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int position) {
        outer.recyclerView.scrollToPosition(position);
    }

    public final E3rabActivity outer;

}
