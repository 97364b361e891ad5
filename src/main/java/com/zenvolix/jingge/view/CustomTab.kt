/*
 * Builds a tab view from view_custom_tab whose one text view shows a label with an icon above it,
 * choosing the selected or unselected icon once at construction. After that, the companion helper
 * swaps the top icon on any view inflated from the same layout, so callers pass the icon that
 * matches the new state.
 */
package com.zenvolix.jingge.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.zenvolix.jingge.R
import com.jstudio.jkit.setCompoundDrawable

class CustomTab(
    context: Context, @DrawableRes selectIconRes: Int, @DrawableRes unSelectIconRes: Int,
    @StringRes textRes: Int, isSelected: Boolean
) {
    /**
     * Inflated with a null parent, so the root's layout params come from whatever container the
     * tab is added to.
     */
    private val customView: View =
        LayoutInflater.from(context).inflate(R.layout.view_custom_tab, null)

    private val smallTabText = customView.findViewById<TextView>(R.id.smallTabText).apply {
        setText(textRes)
        setCompoundDrawable(top = if (isSelected) selectIconRes else unSelectIconRes)
    }

    val view: View get() = customView

    companion object {
        fun setSelected(view: View, isSelected: Boolean, @DrawableRes iconRes: Int) {
            view.findViewById<TextView>(R.id.smallTabText).setCompoundDrawable(top = iconRes)
        }
    }
}
