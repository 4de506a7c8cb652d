/*
 * A Dialog with a transparent window background that lists the categories field in a RecyclerView
 * through DialogItemAdapter. Clicking a row reports that category's categoryId to listener. The id
 * is passed as the which argument of DialogInterface.OnClickListener.onClick. onCreate hands the
 * adapter this same list object, so categories should be filled before the dialog is shown.
 */
package com.allevia.quran.reading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.db.Category;

import java.util.ArrayList;
import java.util.List;

public class MuslimDialog extends Dialog implements OnItemClickListener {

    public DialogInterface.OnClickListener listener;
    public List<Category> categories = new ArrayList<>();
    public DialogItemAdapter categoriesAdapter;

    public MuslimDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_dialog);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));

        RecyclerView recyclerView = findViewById(R.id.rec_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        categoriesAdapter = new DialogItemAdapter(this.getContext(), categories, recyclerView);
        recyclerView.setAdapter(categoriesAdapter);
        categoriesAdapter.onItemClickListener = this;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            // position comes from getChildAdapterPosition, and the categoryId goes in the which
            // slot in place of the row index.
            listener.onClick(this, categories.get(position).categoryId);
        }
    }
}
