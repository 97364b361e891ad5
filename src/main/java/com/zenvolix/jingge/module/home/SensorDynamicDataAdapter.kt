/*
 * Shows fourteen fixed sensor metrics as rows of one shared layout, built on the jkit ListAdapter,
 * which holds the backing list of strings. The list starts as fourteen "--" placeholders, so every
 * row has a value to show before any sensor data arrives. Each row's meaning comes only from its
 * position: fillContent picks the icon, title and unit by index and takes just the value text from
 * the list entry. Whoever replaces the data must keep the same order and count of entries, or
 * values will appear under the wrong titles.
 */
package com.zenvolix.jingge.module.home

import android.content.Context
import com.zenvolix.jingge.R
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import kotlinx.android.synthetic.main.item_rv_today_train.view.*

class SensorDynamicDataAdapter(context: Context) :
    ListAdapter<String>(
        context, arrayListOf(
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
            "--",
        )
    ) {
    // The type argument is ignored, so every row inflates the same layout. That is why each branch
    // below can fill the same four views: itemIcon, itemTitle, itemValue and itemUnit.
    override fun setViewLayout(type: Int): Int = R.layout.item_rv_today_train

    // Index 0 is peak of touch ground and index 13 is double foot support time. The entry string
    // is shown unformatted, so any rounding or unit conversion has to happen before the data
    // reaches the list. For example, position 2 with entity "5.3" shows the step speed icon and
    // title, the text "5.3" and the km per hour unit. A position outside 0..13 matches no branch,
    // so nothing is written to the row.
    override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: String) {
        when (position) {
            0 -> {
                // containerView is asserted non-null with !!, so a holder created without a
                // container view throws a NullPointerException here instead of skipping the row.
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_peak_of_touch_down)
                    it.itemTitle.setText(R.string.peak_of_touch_ground)
                    it.itemValue.text = entity
                    // This unit comes from the string resource bw, unlike the other rows, which
                    // use meter, speed, frequency, g, sec or degree resources.
                    it.itemUnit.setText(R.string.bw)
                }
            }
            1 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_stride)
                    it.itemTitle.setText(R.string.stride)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.meter)
                }
            }
            2 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_step_speed)
                    it.itemTitle.setText(R.string.step_speed)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.km_per_hour)
                }
            }
            3 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_stride_frequency)
                    it.itemTitle.setText(R.string.stride_frequency)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.step_per_min)
                }
            }
            // Positions 4 and 5 both use the g unit. They differ only in icon and title,
            // touch-down versus takeoff impact.
            4 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_impact_of_touch_down)
                    it.itemTitle.setText(R.string.impact_of_touch_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.g)
                }
            }
            5 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_impact_of_takeoff_ground)
                    it.itemTitle.setText(R.string.impact_of_takeoff_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.g)
                }
            }
            // Positions 6, 7 and 13 use the sec unit, so their entries are expected to be time
            // values in seconds.
            6 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_time_of_swing)
                    it.itemTitle.setText(R.string.time_of_swing)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.sec)
                }
            }
            7 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_time_of_touch_ground)
                    it.itemTitle.setText(R.string.time_of_touch_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.sec)
                }
            }
            // Positions 8 through 12 all use the degree unit. Keeping these five indices
            // contiguous matters only for readability, since the layout never groups rows by unit.
            8 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_angle_of_touch_ground)
                    it.itemTitle.setText(R.string.angle_of_touch_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.degree)
                }
            }
            9 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_angle_of_takeoff_ground)
                    it.itemTitle.setText(R.string.angle_of_takeoff_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.degree)
                }
            }
            10 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_angle_of_turn_of_touch_ground)
                    it.itemTitle.setText(R.string.angle_of_turn_touch_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.degree)
                }
            }
            11 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_angle_of_turn_of_plateau)
                    it.itemTitle.setText(R.string.angle_of_turn_of_plateau)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.degree)
                }
            }
            12 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_angle_of_turn_of_takeoff_ground)
                    it.itemTitle.setText(R.string.angle_of_turn_takeoff_ground)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.degree)
                }
            }
            // This is the last handled index, which matches the fourteen placeholder entries.
            // Adding a metric needs both a new placeholder in the constructor list and a new
            // branch here.
            13 -> {
                holder.containerView!!.let {
                    it.itemIcon.setImageResource(R.mipmap.ic_time_of_double_foot_support)
                    it.itemTitle.setText(R.string.time_of_double_foot_support)
                    it.itemValue.text = entity
                    it.itemUnit.setText(R.string.sec)
                }
            }
        }
    }

}
