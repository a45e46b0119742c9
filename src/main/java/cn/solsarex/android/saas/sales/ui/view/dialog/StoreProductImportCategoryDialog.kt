/*
 * Lets the user choose a category and confirm it. The current choice lives in category_id and
 * category_name, which default to "0" and its label. Tapping the category text passes the current
 * id to the listener's selectCategory, and the caller reports the pick back through setCategory.
 * Confirm hands the stored id to onConfirm without dismissing, while cancel dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreProductImportCategoryDialog : DialogFragment() {

    /**
     * Assigned in initView, so accessing it before the view is created throws.
     */
    lateinit var tvCategory: TextView

    var category_id = "0"
    var category_name = "未分类"

    private var listener: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val view : View
        view = inflater.inflate(R.layout.dialog_store_product_import_category, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        tvCategory = view.findViewById(R.id.tv_content_storeProductImportCategoryDIalog)
        tvCategory.setOnClickListener {
            listener?.selectCategory(category_id)
        }
        // Shows the name held in category_name when the view is built, so a value assigned
        // directly to the field beforehand appears here.
        tvCategory.text = category_name
        view.findViewById<TextView>(R.id.tv_cancel_storeProductImportCategoryDIalog).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm_storeProductImportCategoryDIalog).setOnClickListener {
            listener?.onConfirm(category_id)
        }

    }

    /**
     * Must run after onCreateView because it writes to tvCategory. It updates both fields, so the
     * next confirm or selectCategory call sends the new id.
     */
    fun setCategory(category_id: String, category_name : String) {
        this.category_id = category_id
        this.category_name = category_name
        tvCategory.text = category_name
    }

    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

    companion object {
        fun newInstance() : StoreProductImportCategoryDialog {
            val args = Bundle()
            val fragment = StoreProductImportCategoryDialog()
            fragment.arguments = args
            return fragment
        }
    }

    interface OnClickListener {

        fun onConfirm(category_id: String)
        fun selectCategory(category_id : String)
    }
}
