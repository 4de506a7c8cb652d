/*
 * Shows a menu of thirty category buttons, labels each one from the azkar_title string array, and
 * opens AzkaarMuslemListActivity with the chosen category number. onCreate binds buttons c1 to c30
 * in order, makes this activity their shared click listener and sets the text of button N to
 * titles[N-1]. onClick maps the clicked view id back to N and passes it as the "code" extra. The
 * button fields, view ids, array positions and codes must stay aligned one to one, because the
 * list screen reads its title at titles[code - 1].
 */
package com.allevia.quran.azkar_muslem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.allevia.mentajweed.R;

public class AzkaarMuslemActivity extends Activity implements View.OnClickListener {
    /**
     * These fields are used only by onCreate to bind listeners and labels; onClick tells the
     * buttons apart by view id, not through these references.
     */
    public Button Category_1, Category_2, Category_3, Category_4, Category_5, Category_6, Category_7, Category_8,
            Category_9, Category_10, Category_11, Category_12, Category_13, Category_14, Category_15, Category_16, Category_17, Category_18,
            Category_19, Category_20, Category_21, Category_22, Category_23, Category_24, Category_25, Category_26, Category_27, Category_28, Category_29, Category_30;
    /**
     * Holds the last chosen category. Because it is a field, a click on a view not matched below
     * sends the previous value, which is 0 before any match.
     */
    public int code;

    @Override
    public void onClick(View view) {
        // Each case turns id cN into code N, so a tap on c7 sends 7. The mapping follows the ids,
        // not the order of the buttons on screen.
        switch (view.getId()) {
            case R.id.c1:
                code = 1;
                break;
            case R.id.c2:
                code = 2;
                break;
            case R.id.c3:
                code = 3;
                break;
            case R.id.c4:
                code = 4;
                break;
            case R.id.c5:
                code = 5;
                break;
            case R.id.c6:
                code = 6;
                break;
            case R.id.c7:
                code = 7;
                break;
            case R.id.c8:
                code = 8;
                break;
            case R.id.c9:
                code = 9;
                break;
            case R.id.c10:
                code = 10;
                break;
            case R.id.c11:
                code = 11;
                break;
            case R.id.c12:
                code = 12;
                break;
            case R.id.c13:
                code = 13;
                break;
            case R.id.c14:
                code = 14;
                break;
            case R.id.c15:
                code = 15;
                break;
            case R.id.c16:
                code = 16;
                break;
            case R.id.c17:
                code = 17;
                break;
            case R.id.c18:
                code = 18;
                break;
            case R.id.c19:
                code = 19;
                break;
            case R.id.c20:
                code = 20;
                break;
            case R.id.c21:
                code = 21;
                break;
            case R.id.c22:
                code = 22;
                break;
            case R.id.c23:
                code = 23;
                break;
            case R.id.c24:
                code = 24;
                break;
            case R.id.c25:
                code = 25;
                break;
            case R.id.c26:
                code = 26;
                break;
            case R.id.c27:
                code = 27;
                break;
            case R.id.c28:
                code = 28;
                break;
            case R.id.c29:
                code = 29;
                break;
            // c30 is the highest id handled, so a new category needs a new field, lookup,
            // listener, label and case.
            case R.id.c30:
                code = 30;
                break;
        }
        // Every tap starts a new list screen, and this menu stays on the back stack beneath it.
        Intent intent = new Intent(this, AzkaarMuslemListActivity.class);
        // Sent as an int extra under the key "code", which the list screen reads with getInt.
        intent.putExtra("code", code);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls, which search the inflated
        // azkar_muslem layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.azkar_muslem);
        PreferenceManager.getDefaultSharedPreferences(this);
        // These lookups need all thirty ids in the azkar_muslem layout; a missing id gives null,
        // and the setOnClickListener call below then throws.
        Category_1 = findViewById(R.id.c1);
        Category_2 = findViewById(R.id.c2);
        Category_3 = findViewById(R.id.c3);
        Category_4 = findViewById(R.id.c4);
        Category_5 = findViewById(R.id.c5);
        Category_6 = findViewById(R.id.c6);
        Category_7 = findViewById(R.id.c7);
        Category_8 = findViewById(R.id.c8);
        Category_9 = findViewById(R.id.c9);
        Category_10 = findViewById(R.id.c10);
        Category_11 = findViewById(R.id.c11);
        Category_12 = findViewById(R.id.c12);
        Category_13 = findViewById(R.id.c13);
        Category_14 = findViewById(R.id.c14);
        Category_15 = findViewById(R.id.c15);
        Category_16 = findViewById(R.id.c16);
        Category_17 = findViewById(R.id.c17);
        Category_18 = findViewById(R.id.c18);
        Category_19 = findViewById(R.id.c19);
        Category_20 = findViewById(R.id.c20);
        Category_21 = findViewById(R.id.c21);
        Category_22 = findViewById(R.id.c22);
        Category_23 = findViewById(R.id.c23);
        Category_24 = findViewById(R.id.c24);
        Category_25 = findViewById(R.id.c25);
        Category_26 = findViewById(R.id.c26);
        Category_27 = findViewById(R.id.c27);
        Category_28 = findViewById(R.id.c28);
        Category_29 = findViewById(R.id.c29);
        Category_30 = findViewById(R.id.c30);
        // All buttons share this one listener, so onClick has to tell them apart by id.
        Category_1.setOnClickListener(this);
        Category_2.setOnClickListener(this);
        Category_3.setOnClickListener(this);
        Category_4.setOnClickListener(this);
        Category_5.setOnClickListener(this);
        Category_6.setOnClickListener(this);
        Category_7.setOnClickListener(this);
        Category_8.setOnClickListener(this);
        Category_9.setOnClickListener(this);
        Category_10.setOnClickListener(this);
        Category_11.setOnClickListener(this);
        Category_12.setOnClickListener(this);
        Category_13.setOnClickListener(this);
        Category_14.setOnClickListener(this);
        Category_15.setOnClickListener(this);
        Category_16.setOnClickListener(this);
        Category_17.setOnClickListener(this);
        Category_18.setOnClickListener(this);
        Category_19.setOnClickListener(this);
        Category_20.setOnClickListener(this);
        Category_21.setOnClickListener(this);
        Category_22.setOnClickListener(this);
        Category_23.setOnClickListener(this);
        Category_24.setOnClickListener(this);
        Category_25.setOnClickListener(this);
        Category_26.setOnClickListener(this);
        Category_27.setOnClickListener(this);
        Category_28.setOnClickListener(this);
        Category_29.setOnClickListener(this);
        Category_30.setOnClickListener(this);
        // The array needs at least thirty entries; a shorter one throws
        // ArrayIndexOutOfBoundsException while the labels are set, and any extra entries go unused
        // here.
        String[] titles = getResources().getStringArray(R.array.azkar_title);
        // The index is one less than the button number: button 1 shows titles[0] and button 30
        // shows titles[29], which matches the list screen's titles[code - 1].
        Category_1.setText(titles[0]);
        Category_2.setText(titles[1]);
        Category_3.setText(titles[2]);
        Category_4.setText(titles[3]);
        Category_5.setText(titles[4]);
        Category_6.setText(titles[5]);
        Category_7.setText(titles[6]);
        Category_8.setText(titles[7]);
        Category_9.setText(titles[8]);
        Category_10.setText(titles[9]);
        Category_11.setText(titles[10]);
        Category_12.setText(titles[11]);
        Category_13.setText(titles[12]);
        Category_14.setText(titles[13]);
        Category_15.setText(titles[14]);
        Category_16.setText(titles[15]);
        Category_17.setText(titles[16]);
        Category_18.setText(titles[17]);
        Category_19.setText(titles[18]);
        Category_20.setText(titles[19]);
        Category_21.setText(titles[20]);
        Category_22.setText(titles[21]);
        Category_23.setText(titles[22]);
        Category_24.setText(titles[23]);
        Category_25.setText(titles[24]);
        Category_26.setText(titles[25]);
        Category_27.setText(titles[26]);
        Category_28.setText(titles[27]);
        Category_29.setText(titles[28]);
        Category_30.setText(titles[29]);
    }


}
