/*
 * Shows a FAQ screen of nine collapsible answer sections in the language the user saved in
 * preferences. onCreate applies that locale, sets the orientation, inflates the layout, then sets
 * up the toolbar and wires the sections. Each section's arrow button and hide button both call one
 * per-section toggle method. That method treats the arrow's rotation, read and flipped by
 * toggleArrow, as the only record of whether the section is open, then expands or collapses the
 * section body through ViewAnimation. After an expand, the shared scroll view is moved to the
 * opened section, and the toolbar's up button closes the activity.
 */
package com.allevia.quran.faq;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;

import java.util.Locale;

public class Faq extends AppCompatActivity {

    /**
     * Fields come in three parallel groups of nine, one entry per section: the hide button, the
     * arrow toggle and the expandable body. The same number across the groups always refers to the
     * same section.
     */
    public Button bt_hide_text1;
    public Button bt_hide_text2;
    public Button bt_hide_text3;
    public Button bt_hide_text4;
    public Button bt_hide_text5;
    public Button bt_hide_text6;
    public Button bt_hide_text7;
    public Button bt_hide_text8;
    public Button bt_hide_text9;
    /**
     * Arrow buttons whose rotation (0 or 180) doubles as the open or closed state of their
     * section.
     */
    public ImageButton bt_toggle_text1;
    public ImageButton bt_toggle_text2;
    public ImageButton bt_toggle_text3;
    public ImageButton bt_toggle_text4;
    public ImageButton bt_toggle_text5;
    public ImageButton bt_toggle_text6;
    public ImageButton bt_toggle_text7;
    public ImageButton bt_toggle_text8;
    public ImageButton bt_toggle_text9;
    /**
     * Section bodies; initComponent sets each one to GONE, so every section starts collapsed.
     */
    public View lyt_expand_text1;
    public View lyt_expand_text2;
    public View lyt_expand_text3;
    public View lyt_expand_text4;
    public View lyt_expand_text5;
    public View lyt_expand_text6;
    public View lyt_expand_text7;
    public View lyt_expand_text8;
    public View lyt_expand_text9;


    /**
     * Shared by all nine expand callbacks as the container that is scrolled to a newly opened
     * section.
     */
    public NestedScrollView nested_scroll_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before setContentView so the strings and layout direction used during inflation
        // come from the chosen language rather than the device default.
        refreshLocale(this, true);


        super.onCreate(savedInstanceState);
        //Setting the Activity orientation to portrait, except on API 26 where it is left unspecified
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // Any exception from setting the orientation is caught and discarded, so the
                // activity still inflates its layout and continues.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }
        // initToolbar and initComponent look views up by id, so they only work after this
        // inflation.
        setContentView(R.layout.activity_faq);
        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.faq_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // layout's toolbar; the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }


    /**
     * Repeats one setup for sections 1 to 9: look up the three views, hide the body, and attach
     * the same toggle to both buttons. A new section needs its own fields, ids, block and toggle
     * method following the same pattern.
     */
    public final void initComponent() {

        bt_toggle_text1 = findViewById(R.id.bt_toggle_text1);
        bt_hide_text1 = findViewById(R.id.bt_hide_text1);
        lyt_expand_text1 = findViewById(R.id.lyt_expand_text1);
        lyt_expand_text1.setVisibility(View.GONE);

        bt_toggle_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText1(bt_toggle_text1);
            }
        });

        bt_hide_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hide button passes the arrow button, not itself, so the arrow's rotation
                // stays the single state for the section whichever button is pressed. Pressing
                // hide on an open section rotates the arrow back to 0 and collapses the body.
                toggleSectionText1(bt_toggle_text1);
            }
        });

        bt_toggle_text2 = findViewById(R.id.bt_toggle_text2);
        bt_hide_text2 = findViewById(R.id.bt_hide_text2);
        lyt_expand_text2 = findViewById(R.id.lyt_expand_text2);
        lyt_expand_text2.setVisibility(View.GONE);

        bt_toggle_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText2(bt_toggle_text2);
            }
        });

        bt_hide_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText2(bt_toggle_text2);
            }
        });

        bt_toggle_text3 = findViewById(R.id.bt_toggle_text3);
        bt_hide_text3 = findViewById(R.id.bt_hide_text3);
        lyt_expand_text3 = findViewById(R.id.lyt_expand_text3);
        lyt_expand_text3.setVisibility(View.GONE);

        bt_toggle_text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText3(bt_toggle_text3);
            }
        });

        bt_hide_text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText3(bt_toggle_text3);
            }
        });

        bt_toggle_text4 = findViewById(R.id.bt_toggle_text4);
        bt_hide_text4 = findViewById(R.id.bt_hide_text4);
        lyt_expand_text4 = findViewById(R.id.lyt_expand_text4);
        lyt_expand_text4.setVisibility(View.GONE);

        bt_toggle_text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText4(bt_toggle_text4);
            }
        });

        bt_hide_text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText4(bt_toggle_text4);
            }
        });

        bt_toggle_text5 = findViewById(R.id.bt_toggle_text5);
        bt_hide_text5 = findViewById(R.id.bt_hide_text5);
        lyt_expand_text5 = findViewById(R.id.lyt_expand_text5);
        lyt_expand_text5.setVisibility(View.GONE);

        bt_toggle_text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText5(bt_toggle_text5);
            }
        });

        bt_hide_text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText5(bt_toggle_text5);
            }
        });

        bt_toggle_text6 = findViewById(R.id.bt_toggle_text6);
        bt_hide_text6 = findViewById(R.id.bt_hide_text6);
        lyt_expand_text6 = findViewById(R.id.lyt_expand_text6);
        lyt_expand_text6.setVisibility(View.GONE);

        bt_toggle_text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText6(bt_toggle_text6);
            }
        });

        bt_hide_text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText6(bt_toggle_text6);
            }
        });

        bt_toggle_text7 = findViewById(R.id.bt_toggle_text7);
        bt_hide_text7 = findViewById(R.id.bt_hide_text7);
        lyt_expand_text7 = findViewById(R.id.lyt_expand_text7);
        lyt_expand_text7.setVisibility(View.GONE);

        bt_toggle_text7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText7(bt_toggle_text7);
            }
        });

        bt_hide_text7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText7(bt_toggle_text7);
            }
        });

        bt_toggle_text8 = findViewById(R.id.bt_toggle_text8);
        bt_hide_text8 = findViewById(R.id.bt_hide_text8);
        lyt_expand_text8 = findViewById(R.id.lyt_expand_text8);
        lyt_expand_text8.setVisibility(View.GONE);

        bt_toggle_text8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText8(bt_toggle_text8);
            }
        });

        bt_hide_text8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText8(bt_toggle_text8);
            }
        });

        bt_toggle_text9 = findViewById(R.id.bt_toggle_text9);
        bt_hide_text9 = findViewById(R.id.bt_hide_text9);
        lyt_expand_text9 = findViewById(R.id.lyt_expand_text9);
        lyt_expand_text9.setVisibility(View.GONE);

        bt_toggle_text9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText9(bt_toggle_text9);
            }
        });

        bt_hide_text9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSectionText9(bt_toggle_text9);
            }
        });



        // Looked up last, but the toggle callbacks read it only later on a click, so the order
        // here does not matter to them.
        nested_scroll_view = findViewById(R.id.nested_scroll_view);



    }


    /**
     * Decides direction from toggleArrow's answer rather than the body's visibility. Example:
     * arrow at 0 gives true, the arrow turns to 180 and the body expands; a second click sees 180,
     * gets false and collapses.
     */
    public final void toggleSectionText1(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            // The listener's onFinish hands the scroll view and this section's body to
            // Tools.nestedScrollTo, so the screen moves to the newly opened answer.
            ViewAnimation.expand(lyt_expand_text1, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text1);
                }
            });
        } else {
            // Collapse takes no listener, so closing a section leaves the scroll position to the
            // scroll view.
            ViewAnimation.collapse(lyt_expand_text1);
        }
    }

    /**
     * Identical to toggleSectionText1 except that it targets section 2's body.
     */
    public final void toggleSectionText2(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text2, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text2);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text2);
        }
    }

    /**
     * Section 3's toggle is defined further down; the methods are not in numeric order, so match
     * them by the number in their name.
     */
    public final void toggleSectionText4(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text4, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text4);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text4);
        }
    }

    public final void toggleSectionText5(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text5, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text5);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text5);
        }
    }

    public final void toggleSectionText6(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text6, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text6);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text6);
        }
    }

    /**
     * Section 8 is defined before section 7 here; each is still bound to its own body by the
     * number in the view field it uses.
     */
    public final void toggleSectionText8(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text8, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text8);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text8);
        }
    }

    public final void toggleSectionText7(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text7, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text7);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text7);
        }
    }

    /**
     * Same flow as the others, for section 3's body.
     */
    public final void toggleSectionText3(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text3, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text3);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text3);
        }
    }

    /**
     * Last section; it uses the same shared scroll view as the rest.
     */
    public final void toggleSectionText9(View view) {
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text9, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text9);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text9);
        }
    }

    // Rotates the arrow; returns true when the section should be expanded
    public boolean toggleArrow(View view) {
        // Only an exact rotation of 0 counts as closed. If a click lands while the arrow is
        // partway through its 200 ms turn toward 180, the rotation is no longer 0, so the arrow
        // heads back to 0 and false is returned.
        if (view.getRotation() == 0) {
            // The animator only starts the turn, and the rotation value changes over later frames,
            // so the return value reflects the rotation before this click.
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

       // Only the home (up) item is matched; it finishes the activity, then falls out of the
       // switch so the superclass still receives the item and its result is returned.
       switch(id){
            case android.R.id.home:
                this.finish();

        }

        return super.onOptionsItemSelected(item);
    }

    private void refreshLocale(Context context, boolean force) {

        // The saved value becomes the language argument of the Locale built below.
        String language = PreferenceUtil.getSelectedLanguage(this);

        Locale desiredLocale = new Locale(language);

        // Updates the resources of the context passed in, which is the activity itself when called
        // from onCreate.
        updateLocale(context, desiredLocale);

        Context applicationContext = context.getApplicationContext();

        // The application context is a different object from the activity, so it is updated too,
        // and resources read through it use the same locale. When the caller already passes the
        // application context, the update runs only once.
        if (context != applicationContext) updateLocale(applicationContext, desiredLocale);
    }

    private void updateLocale(Context context, Locale desiredLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // Sets the locale on the Configuration obtained from these resources; the change takes
        // effect when updateConfiguration is called below.
        configuration.locale = desiredLocale;

        // Derives left-to-right or right-to-left from the locale, so choosing a right-to-left
        // language such as Arabic mirrors the layout.
        configuration.setLayoutDirection(desiredLocale);


        // Reuses the current display metrics so only the locale and layout direction change, and
        // screen density and size stay as they are.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
