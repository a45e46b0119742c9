/*
 * Toggles between two displays when a compound button changes state. Checked hides llOwedTotal and
 * viewLineTwo and shows the RecyclerView, while unchecked does the reverse. It acts only on
 * changes, so the layout's starting visibility must already match the button's initial state.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

internal class OwedTotalToggleListener(
    private val llOwedTotal: LinearLayout,
    private val viewLineTwo: View,
    private val recyclerView: RecyclerView
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            llOwedTotal.visibility = View.GONE
            viewLineTwo.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            llOwedTotal.visibility = View.VISIBLE
            viewLineTwo.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }
}
