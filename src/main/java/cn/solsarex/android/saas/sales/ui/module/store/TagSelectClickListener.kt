/*
 * Opens the tag picker seeded with the activity's current tagList. On selection it replaces
 * tagList with the chosen list and then calls updateTag.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreProductTagSelectDialog

class TagSelectClickListener(private val activity: StoreProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = StoreProductTagSelectDialog(activity, activity.tagList)
        dialog.setListener(object : StoreProductTagSelectDialog.Listener {
            override fun onSelect(selected: ArrayList<String>) {
                activity.tagList = selected
                activity.updateTag()
            }
        })
        dialog.show()
    }
}
