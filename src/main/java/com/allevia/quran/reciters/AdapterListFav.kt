/*
 * RecyclerView adapter that binds AuthorClass items to favourite rows, each showing a name, an
 * English name and a round image, with a click callback for the row and another for its delete
 * button. updateItems replaces the list reference and redraws every row.
 */
package com.allevia.quran.reciters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.allevia.mentajweed.R
import com.allevia.quran.Tools
import com.google.android.material.imageview.ShapeableImageView

/**
 * Adapter for the favourites list. Each row reports two kinds of click: type 0 for the row body
 * and type 1 for the delete button.
 */
class AdapterListFav(activity: FragmentActivity, private var items: List<AuthorClass>, typeAnimation: Int) :
    RecyclerView.Adapter<AdapterListFav.OriginalViewHolder>() {
    /**
     * The activity is kept as a plain Context for the image loading in onBindViewHolder.
     */
    private val ctx: Context = activity

    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, obj: AuthorClass, position: Int, type: Int)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.onItemClickListener = mItemClickListener
    }

    fun updateItems(items: List<AuthorClass>) {
        this.items = items
        notifyDataSetChanged()
    }

    inner class OriginalViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The !! turns a missing view id into an immediate NullPointerException when the holder is
         * created.
         */
        val delete: Button = v.findViewById(R.id.fav)!!
        val image: ShapeableImageView = v.findViewById(R.id.quran_recites)!!
        val name: TextView = v.findViewById(R.id.txtRecitesName)!!
        val nameEnglish: TextView = v.findViewById(R.id.txtRecitesName_english)!!
        val lytParent: View = v.findViewById(R.id.lyt_parent)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OriginalViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_people_chat_fav, parent, false)
        return OriginalViewHolder(v)
    }

    override fun onBindViewHolder(holder: OriginalViewHolder, position: Int) {
        val ac = items[position]
        // The delete icon is set on each bind, so a recycled row always shows it.
        holder.delete.setBackgroundResource(R.drawable.delete)
        holder.name.text = ac.RealName
        holder.nameEnglish.text = ac.EnglishName
        Tools.displayImageRound(ctx, holder.image, ac.ImgUrl, ac.iconPath)

        // Both listeners capture the item and position from bind time, and updateItems rebinds
        // every row so these stay current; with no listener set, taps do nothing.
        holder.lytParent.setOnClickListener { v -> onItemClickListener?.onItemClick(v, ac, position, 0) }
        holder.delete.setOnClickListener { v -> onItemClickListener?.onItemClick(v, ac, position, 1) }
    }

    override fun getItemCount(): Int = items.size
}
