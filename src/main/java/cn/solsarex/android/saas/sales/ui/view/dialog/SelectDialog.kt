package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

/**
 * Single choice from a list of texts (framework DialogFragment, shown with the activity's
 * fragmentManager). A tap reports the row to onClickListener and closes the dialog.
 */
@Suppress("DEPRECATION")
class SelectDialog : DialogFragment() {

    interface OnClickListener {
        fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    }

    var onClickListener: OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arguments?.getStringArrayList("items").orEmpty().toTypedArray()
        val dialog = AlertDialog.Builder(activity).setItems(items, null).create()
        dialog.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onClickListener?.onItemClick(parent, view, position, id)
            dismiss()
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(items: List<String>): SelectDialog {
            return SelectDialog().apply { arguments = Bundle().apply { putStringArrayList("items", ArrayList(items)) } }
        }
    }
}
