/*
 * Shows a list of items as a bottom-anchored, screen-wide dialog. Each item's text comes from
 * converterBlock. A tap reports the item's position through itemClickBlock and then closes the
 * dialog. The list, callback and converter are held only in constructor fields.
 */
package com.zenvolix.jingge.common

import android.view.Gravity
import android.widget.TextView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.addPaddingItemDecoration
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import kotlinx.android.synthetic.main.dialog_fragment_list.*

class ListDialogFragment<T>(
    private val listContent: List<T>,
    private val itemClickBlock: (Int) -> Unit = {},
    private val converterBlock: (T) -> String
): CommonDialogFragment() {

    // Fragments can be re-created through a no-argument constructor. This one yields an empty
    // list, a no-op click and an empty-string converter, and it sets the inherited recreated flag.
    constructor() : this(emptyList(), {}, { "" }) {
        recreated = true
    }

    override fun setViewLayout(): Int = R.layout.dialog_fragment_list

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The width is the stored screen width from GlobalVar, while the window keeps its
            // current height, so the dialog spans the screen at the bottom.
            setLayout(GlobalVar.obtain().screenWith, attributes.height)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun initialize() {
        val adapter = object : ListAdapter<T>(supportActivity!!, listContent) {
            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: T) {
                holder.containerView!!.findViewById<TextView>(R.id.dialogListItem).text = converterBlock(entity)
            }

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_dialog_list
        }
        dialogRecyclerView.addPaddingItemDecoration()
        dialogRecyclerView.adapter = adapter
        // The callback receives the adapter position, which is also the index into listContent. It
        // runs before dismiss().
        adapter.setOnItemClickBlock { _, i, _ ->
            itemClickBlock(i)
            dismiss()
        }
    }

}
