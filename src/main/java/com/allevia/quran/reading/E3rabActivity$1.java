package com.allevia.quran.reading;

import com.allevia.quran.reading.db.DBManager;

/**
 * Selecting a sura reloads the e3rab rows and the aya spinner.
 */
public class E3rabActivity$1 extends SpinnerListener {
    public E3rabActivity$1(final E3rabActivity outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int position) {
        // The listener converts the 0-based spinner position to a 1-based sura number.
        outer.suraNum = position + 1;
        outer.suraTafsirList = DBManager.getInstance(outer)
                .getE3rabList(outer.suraNum);
        outer.tafsirAdapter.notifyItems(outer.suraTafsirList);
        outer.initSpinnerAyatNum();
    }

    public final E3rabActivity outer;
}
