/*
 * Shows a list of strings in a popup window that slides in from the top and slides back out to the
 * top. The layout is set during construction. onViewCreated then builds the adapter, attaches it
 * with a divider and loads contents. Taps are forwarded as positions through onItemClick.
 */
package com.zenvolix.jingge.common

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.addItemDivider
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import kotlinx.android.synthetic.main.popup_list.view.*
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class ListPopupWindow(
    private val context: Context,
    private val contents: List<String>
) : BasePopupWindow(context) {

    companion object {
        /**
         * Binds each string directly to the chooseName view of the single-text item layout, with
         * no conversion.
         */
        class StringListAdapter(context: Context) : ListAdapter<String>(context) {
            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: String) {
                holder.containerView!!.findViewById<TextView>(R.id.chooseName).text = entity
            }

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_single_text_view

        }
    }

    /**
     * This field is assigned only in onViewCreated, so reading it before the view exists throws.
     */
    private lateinit var adapter : StringListAdapter

    /**
     * This callback is looked up when a tap happens, so it can be assigned after construction. If
     * it stays null, taps do nothing.
     */
    var onItemClick : ((Int) -> Unit)? = null

    init {
        setContentView(R.layout.popup_list)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        adapter = StringListAdapter(context)
        contentView.trainChooseRecyclerView.adapter = adapter
        contentView.trainChooseRecyclerView.addItemDivider()
        // The data is set after the adapter is attached, so the rows appear in the order of
        // contents.
        adapter.setData(contents)
        adapter.setOnItemClickBlock { _, position, _ ->
            onItemClick?.invoke(position)
        }
    }

    /**
     * 动画效果, 可选
     */
    override fun onCreateShowAnimation(): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_TOP)
            .toShow()
    }

    /**
     * Slides the content out toward the top, mirroring the show animation's entry from the top.
     */
    override fun onCreateDismissAnimation(): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_TOP)
            .toShow()
    }
}
