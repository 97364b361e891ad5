/*
 * Lists plain Int items, inflating item_rv_body_info_record for each row; fillContent binds
 * nothing, so rows show only the layout's static content.
 */
package com.zenvolix.jingge.adapter

import android.content.Context
import com.zenvolix.jingge.R
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter

class HisDataAdapter(context: Context) : ListAdapter<Int>(context) {

    override fun setViewLayout(type: Int): Int = R.layout.item_rv_body_info_record

    override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: Int) {

    }

}
