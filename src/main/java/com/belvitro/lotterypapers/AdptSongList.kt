/*
 * Adapts a list of category records to a ListView, one row per record, with each item id equal to
 * its position.
 */
package com.belvitro.lotterypapers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.belvitro.lotterypapers.model.CategoryRecordsItem

/** One row a record, showing its name. */
class AdptSongList(val context: Context, val list: ArrayList<CategoryRecordsItem>) : BaseAdapter() {
    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is, and only its tv_name text is replaced.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_song_list, parent, false)
        view.findViewById<TextView>(R.id.tv_name).text = list[position].fields.name
        return view
    }
}
