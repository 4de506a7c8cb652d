/*
 * Binds each Product to a row with a tap counter, a progress bar, and delete, share and copy
 * buttons, and keeps two tables in step. The "My_Azkar" table holds each entry's full count, and
 * "My_Azkar_temp" holds the count left today. Every counter tap writes the shown value to the
 * second table, and a tap at zero restores the full count read from the first. Delete removes the
 * entry by name from both tables and restarts MyAzkaarListActivity in a fresh task so the list
 * reloads, while share and copy act on the row's name text.
 */
package com.allevia.quran.werd;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allevia.mentajweed.R;
import com.allevia.quran.werd.model.Product;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Lists Product rows for the user's own azkar.
 */
public class MyAzkaarAdapter extends BaseAdapter {



    /**
     * Assigned as passed in, so the caller's list backs the rows and its changes appear on the
     * next notifyDataSetChanged.
     */
    public final List<Product> mProductList;
    public final Context mContext;
    public MyAzkaarAdapter(Context context, List<Product> productList) {
        this.mContext = context;
        this.mProductList = productList;
    }

    @Override
    public int getCount(){
        return mProductList.size();

    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mProductList.get(position).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Each call inflates a new row and ignores the recycled view passed in, so every listener
        // below captures this row's own views and position.
        view = View.inflate(mContext, R.layout.item_my_azkar, null);
        final TextView tvName = view.findViewById(R.id.tv_product_name);
        tvName.setText(mProductList.get(position).getName());
        view.setTag(mProductList.get(position).getId());
        final TextView tvCounter = view.findViewById(R.id.tv_counter);
        tvCounter.setText(""+mProductList.get(position).getCounter());
        view.setTag(mProductList.get(position).getId());

        final ProgressBar pb_tv = view.findViewById(R.id.barTimer);
        // The bar's maximum is the count shown at bind time, which is the remaining count when the
        // list comes from "My_Azkar_temp"; each tap adds one to the progress.
        pb_tv.setMax(mProductList.get(position).getCounter());
        pb_tv.setProgress(0);
        view.setTag(mProductList.get(position).getId());

        final Button delete = view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabaseHandler db = new SQLiteDatabaseHandler(
                        v.getContext().getApplicationContext(), "My_Azkar" );
                SQLiteDatabaseHandler tempDb =
                        new SQLiteDatabaseHandler(v.getContext().getApplicationContext(),
                                "My_Azkar_temp");
                // Deletes by name rather than by id in both tables, so the full and the remaining
                // count of the entry are removed together.
                db.deleteRowByTitle(mProductList.get(position).getName());
                tempDb.deleteRowByTitle(mProductList.get(position).getName());
                Toast.makeText(v.getContext(), mContext.getString(R.string.deleted),
                        Toast.LENGTH_SHORT).show();

                // NEW_TASK with CLEAR_TASK drops the current stack and opens a new list screen
                // that reads the tables again; the extra makes its back press open MainActivity.
                final Intent intent = new Intent(v.getContext(),
                        MyAzkaarListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("need_to_start_main_activity", true);
                v.getContext().startActivity(intent  );
            }
        });
        view.setTag(mProductList.get(position).getId());

        // The font is loaded from assets again on every bind.
        Typeface font = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/dinnext.otf");
        tvName.setTypeface(font);
        tvCounter.setTypeface(font);

        tvCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);

                vibrator.vibrate(100);
//Vibrate for 100 milliseconds
                pb_tv.setProgress(pb_tv.getProgress() + 1);

                // The shown text decides the branch, not the Product: for a count of 3, taps show
                // 2, 1 and 0, and the fourth tap resets the bar and shows the full count again.
                if (Integer.parseInt(tvCounter.getText().toString()) == 0) {
                    pb_tv.setProgress(0);
                    tvCounter.setText( "" + mProductList.get(position).getCounter());
                    // A list from "My_Azkar_temp" holds the counts left, so the full count comes
                    // from "My_Azkar".
                    for (Product target : new SQLiteDatabaseHandler(v.getContext().getApplicationContext(), "My_Azkar").getAllDetails()) {
                        // Matches by name, so if several rows share a name the last one read sets
                        // the bar and the text.
                        if (target.getName().equals(mProductList.get(position).getName())) {
                            pb_tv.setMax(target.getCounter());
                            tvCounter.setText("" + target.getCounter());
                        }
                    }
                } else

                    tvCounter.setText( "" + (Integer.parseInt(tvCounter.getText().toString()) - 1) );

                    // The else covers only the decrement, so this write runs after either branch
                    // and stores the reset count or the new lower count under the entry's name.
                    SQLiteDatabaseHandler tempDb =
                            new SQLiteDatabaseHandler(v.getContext().getApplicationContext(),
                                    "My_Azkar_temp");
                    tempDb.UpdateRowByTitle(mProductList.get(position).getName(),tvCounter.getText().toString());
            }
        });
        final Button share = view.findViewById(R.id.share);
        share .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                // NEW_DOCUMENT opens the chosen target as its own entry in the recent tasks.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                i.putExtra(Intent.EXTRA_TEXT, tvName.getText());
                v.getContext().startActivity(Intent.createChooser(i, v.getContext().getString(R.string.App_Sharing)));

            }
        });
        Button whatsapp = view.findViewById(R.id.whatsapp);
        whatsapp .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent whatsappIntent = new Intent();
                // setPackage limits the send to that one app; the chooser still wraps the intent.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, tvName.getText());

                v.getContext().startActivity(Intent.createChooser(whatsappIntent, v.getContext().getString(R.string.App_Sharing)));

            }
        });
        Button copy = view.findViewById(R.id.copy);
        copy .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

    // Gets a handle to the clipboard service.
                ClipboardManager clipboardManager =
                        (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                clipboardManager.setText( tvName.getText());
                // The share button of this row serves only as the view the snackbar is shown from.
                Snackbar.make(share, v.getContext().getString(R.string.copied), Snackbar.LENGTH_LONG ).show();

            }
        });

        return view;
    }
}
