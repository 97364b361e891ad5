/*
 * Shows a bottom popup listing the selected training videos and lets the user drop removable ones.
 * The layout is set at construction, then onViewCreated attaches the adapter to the RecyclerView,
 * fills it with the list passed in, and forwards each removal index from the adapter to
 * onTrainRemove so the caller can update its own selection. Rows slide in from the bottom.
 */
package com.zenvolix.jingge.module.trainplan

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.tools.addPaddingItemDecoration
import com.jstudio.jkit.gone
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class SelectedTrainVideoShopPopupWindow(context: Context, private val selectedShops: List<TrainVideo>) : BasePopupWindow(context) {

    /**
     * Assigned only in onViewCreated; reading it earlier throws.
     */
    private lateinit var adapter: SelectedTrainShopAdapter

    /**
     * Receives the row index as it was when the remove button was tapped, before the adapter drops
     * that row; when null, removals only change the popup's list.
     */
    var onTrainRemove: ((position: Int) -> Unit)? = null

    init {
        setContentView(R.layout.popup_selected_train_shops)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        adapter = SelectedTrainShopAdapter(context)
        contentView.findViewById<RecyclerView>(R.id.selectedTrainShopRecyclerView).adapter = adapter
        contentView.findViewById<RecyclerView>(R.id.selectedTrainShopRecyclerView).addPaddingItemDecoration()
        adapter.setData(selectedShops)
        // The lambda reads onTrainRemove at click time, so a callback assigned after this runs
        // still receives removals.
        adapter.onItemRemove = { position -> onTrainRemove?.invoke(position) }
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toShow()
    }

    companion object {

        class SelectedTrainShopAdapter(context: Context) : ListAdapter<TrainVideo>(context) {
            var onItemRemove: ((position: Int) -> Unit)? = null

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: TrainVideo) {
                // Visibility is set in both branches because a recycled row view may keep the
                // state left by a previous entity.
                if (entity.typeId == 1L || entity.typeId == 4L) {
                    // 类型 1 和 4 不可移除
                    holder.containerView?.findViewById<View>(R.id.removeTrainVideo)!!.gone()
                } else {
                    holder.containerView?.findViewById<View>(R.id.removeTrainVideo)?.visibility = View.VISIBLE
                }
                ImageKit.with(context)
                        .load(entity.cover)
                        .placeHolder()
                        .into(holder.containerView!!.findViewById<ImageView>(R.id.selectedTrainImg))
                holder.containerView?.findViewById<TextView>(R.id.selectedTrainName)!!.text = entity.videoName
                // The listener captures this bind's position; notifyDataSetChanged then rebinds
                // every row, so after removing index 1 of three items the former index 2 is
                // rebound with position 1.
                holder.containerView?.findViewById<View>(R.id.removeTrainVideo)!!.setOnClickListener {
                    onItemRemove?.invoke(position)
                    removeData(position)
                    notifyDataSetChanged()
                }
            }

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_selected_train_shop

        }
    }
}
