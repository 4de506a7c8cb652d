/*
 * Binds a list of AuthorClass reciters to rows inflated from item_people_chat, showing RealName,
 * EnglishName and an image that Tools.displayImageRound loads. It also draws a favourite button
 * whose background depends on whether the reciter's ServerName is in favList. Clicks on the row or
 * the button go to the one registered listener with action 0 or 1. updateItems and
 * updateItems_author swap the favourites or the reciter list, then rebind every row.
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
import java.io.IOException

class AdapterListReciters(activity: FragmentActivity, private var items: List<AuthorClass>, private var favList: List<String>?) :
    RecyclerView.Adapter<AdapterListReciters.OriginalViewHolder>() {
    /**
     * The activity is kept as the context handed to Tools.displayImageRound for each bound row.
     */
    private val ctx: Context = activity

    /**
     * Null until setOnItemClickListener is called; until then, clicks on rows and buttons do
     * nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    // action is 0 for a click on the row and 1 for a click on the favourite button
    interface OnItemClickListener {
        fun onItemClick(view: View, obj: AuthorClass, position: Int, action: Int)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.onItemClickListener = mItemClickListener
    }

    /**
     * Replaces only the favourite server names; the full refresh rebinds every row so each
     * button's background is chosen again.
     */
    fun updateItems(favList: List<String>) {
        this.favList = favList
        notifyDataSetChanged()
    }

    /**
     * Replaces the reciter list; after the refresh, getItemCount and onBindViewHolder read the new
     * list.
     */
    fun updateItems_author(items: List<AuthorClass>) {
        this.items = items
        notifyDataSetChanged()
    }

    inner class OriginalViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val image: ShapeableImageView
        val name: TextView
        val nameEnglish: TextView
        val fav: Button
        val lytParent: View

        init {
            image = v.findViewById<View>(R.id.quran_recites) as ShapeableImageView
            name = v.findViewById<View>(R.id.txtRecitesName) as TextView
            nameEnglish = v.findViewById<View>(R.id.txtRecitesName_english) as TextView
            fav = v.findViewById<View>(R.id.fav) as Button
            // The !! throws a NullPointerException when the holder is built if the inflated layout
            // has no lyt_parent view.
            lytParent = v.findViewById(R.id.lyt_parent)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OriginalViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_people_chat, parent, false)
        return OriginalViewHolder(v)
    }

    override fun onBindViewHolder(holder: OriginalViewHolder, position: Int) {
        val ac = items[position]
        // A null favList shows every reciter with fav2. Otherwise the match is on ServerName, e.g.
        // with favList ["a"] only the row whose ServerName is "a" gets fav3.
        if (favList != null) {
            if (favList!!.contains(ac.ServerName)) {
                holder.fav.setBackgroundResource(com.allevia.mentajweed.R.drawable.fav3)
            } else {
                holder.fav.setBackgroundResource(com.allevia.mentajweed.R.drawable.fav2)
            }
        } else holder.fav.setBackgroundResource(com.allevia.mentajweed.R.drawable.fav2)

        holder.name.text = ac.RealName
        holder.nameEnglish.text = ac.EnglishName
        Tools.displayImageRound(ctx, holder.image, ac.ImgUrl, ac.iconPath)

        // The lambda captures ac and the position from bind time and passes them with action 0.
        holder.lytParent.setOnClickListener { v ->
            if (onItemClickListener != null) {
                try {
                    onItemClickListener?.onItemClick(v, ac, position,0)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Same as the row click, but reports action 1 so the listener can tell the favourite
        // button apart.
        holder.fav.setOnClickListener { v ->
            if (onItemClickListener != null) {
                try {
                    onItemClickListener?.onItemClick(v, ac, position,1)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
