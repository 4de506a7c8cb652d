/*
 * Backs a ListView with a list of Product rows. Each row shows a name, a tap counter and a
 * progress bar. Tapping the counter counts down from the product's repetition count while the bar
 * fills, and the next tap after zero resets both. The vibrate flag is fixed when the adapter is
 * built. Three buttons send the row's name text: to any sharing app, to WhatsApp only, or to the
 * clipboard. Position, item and id all read from the same list, which is held as given by the
 * caller.
 */
package com.allevia.quran.hisn_muslim;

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

import com.allevia.mentajweed.R;
import com.allevia.quran.werd.model.Product;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class HisnMuslemAdapter extends BaseAdapter {
    public List<Product> mProductList;
    public Context mContext;
    /**
     * This flag cannot change after construction, so HisnMuslemListActivity builds a new adapter
     * when its switch is toggled.
     */
    public final boolean daily_vibrate_mode_satatus;

    public HisnMuslemAdapter(Context context,  List<Product> data , boolean daily_vibrate_mode_satatus) {
        this.mContext = context;
        this.mProductList = data;
        this.daily_vibrate_mode_satatus =  daily_vibrate_mode_satatus;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the product's own id, not its position in the list.
        return mProductList.get(i).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed view is never reused. A row that is
        // scrolled away and rebuilt therefore starts again from the full counter with an empty
        // bar.
        View layout = View.inflate(mContext, R.layout.item_azkar_muslem, null);

        TextView tvName = layout.findViewById(R.id.tv_product_name);
        tvName.setText(mProductList.get(position).getName());
        layout.setTag(mProductList.get(position).getId());



        final TextView tvCounter = layout.findViewById(R.id.tv_counter);
        tvCounter.setText(""+mProductList.get(position).getCounter());
        layout.setTag(mProductList.get(position).getId());



        final ProgressBar pb_tv =  layout.findViewById(R.id.barTimer);
        // The bar's maximum is the repetition count, so each tap fills one step; for example, a
        // count of 3 gives three steps.
        pb_tv.setMax(mProductList.get(position).getCounter());
        pb_tv.setProgress(0);
        layout.setTag(mProductList.get(position).getId());



        // The font is loaded from assets on each getView call. createFromAsset throws if
        // fonts/dinnext.otf is missing.
        Typeface myTypeface = Typeface.createFromAsset(layout.getContext().getAssets(), "fonts/dinnext.otf");
        tvName.setTypeface(myTypeface);
        tvCounter.setTypeface(myTypeface);



        // Trace for a count of 3, where the text starts at 3 and the bar at 0. The three taps show
        // 2, 1, 0 while the bar reaches 3. On the fourth tap the bar stays at its maximum, and
        // because the text reads 0, both reset to 3 and an empty bar.
        tvCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (daily_vibrate_mode_satatus){
                    Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 100 milliseconds.
                    vibrator.vibrate(100);
                }
                pb_tv.setProgress(pb_tv.getProgress() + 1);
                // The text is parsed back as the count, so it must only ever hold the plain
                // integers written by this listener and by getView.
                if(Integer.parseInt(tvCounter.getText().toString()) == 0 ){
                    pb_tv.setProgress(0);
                    tvCounter.setText(""+mProductList.get(position).getCounter());
                }else {
                    tvCounter.setText(""+(Integer.parseInt(tvCounter.getText().toString())-1));
                }

            }
        });

        final Button btnShare = layout.findViewById(R.id.share);
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The shared text is the row name, a blank line, the app name, and a store link
                // built from this app's package name.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        tvName.getText() + "\n\n" + v.getContext().getString(R.string.app_name) +
                                "\nhttps://play.google.com/store/apps/details?id=" + v.getContext().getPackageName());
                v.getContext().startActivity(Intent.createChooser(sharingIntent,
                        v.getContext().getString(R.string.App_Sharing)));

            }
        });

        final Button whatsapp = layout.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                // setPackage limits which apps can receive the intent to the one with that package
                // name.
                sharingIntent.setPackage("com.whatsapp");

                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        tvName.getText() + "\n\n" + v.getContext().getString(R.string.app_name) +
                                "\nhttps://play.google.com/store/apps/details?id=" + v.getContext().getPackageName());
                v.getContext().startActivity(Intent.createChooser(sharingIntent,
                        v.getContext().getString(R.string.App_Sharing)));

            }
        });

        final Button copy = layout.findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager clipboard
                        = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the row name as plain text, replacing whatever the clipboard held before.
                clipboard.setText(tvName.getText());


                // The Snackbar is attached through btnShare, which is used only to find a parent
                // view to show it in.
                Snackbar.make(btnShare,  v.getContext().getString(R.string.copied), Snackbar.LENGTH_LONG).show();

            }
        });






        return layout;
    }
}
