/*
 * Builds a bottom-sheet DialogPlus that lists settlement accounts, one item view per Account,
 * under a header that shows the order total. createDialog() inflates the views, fills the rows,
 * attaches a keyboard helper and builds the dialog, then returns this so that show() can be
 * chained. Several fields are lateinit and assigned only in createDialog(), so show() must come
 * after it. The custom keyboard view is hidden when the sheet appears, and its key callbacks do
 * nothing.
 */
package cn.solsarex.android.saas.sales.util.keyboard.buy

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

class PurchaseAccountDialog {

    private var keyboardHelperBase: KeyboardHelper_Base? = null
    private lateinit var mContext: AppCompatActivity
    private lateinit var dialog: DialogPlus
    private lateinit var llAccount: LinearLayout
    private lateinit var svAccount: ScrollView
    private lateinit var keyBoardView: KeyBoardView_Base
    private lateinit var tvTitle: TextView
    /**
     * createDialog() appends to this list and never clears it.
     */
    private val list: ArrayList<Account> = arrayListOf()

    fun createDialog(context: AppCompatActivity, receiptsList: List<Account>?, totalAmount : String): PurchaseAccountDialog {
        mContext = context
        // A null list adds no rows, so the sheet shows only the header.
        if (receiptsList != null) {
            list.addAll(receiptsList)
        }
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_account_dialog, null)
        llAccount = rootView.findViewById(R.id.ll_account)
        tvTitle = rootView.findViewById(R.id.tv_title)
        svAccount = rootView.findViewById(R.id.sv_account)
        val tvAmount = rootView.findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = "本单金额: ¥$totalAmount"
        tvTitle.text = "结算账户"
        // Rows are added in list order.
        for (i in 0 until list.size){
            val index = MultipleAccountItem(context)
            index.setData(list[i])
            llAccount.addView(index)
        }

        keyBoardView = rootView.findViewById(R.id.keyboard_view)
        keyboardHelperBase = KeyboardHelper_Base(context, keyBoardView)
        // Every callback is empty, so these keyboard keys have no effect in this dialog.
        keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {

            }

            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onMul() {

            }

            override fun onFinish() {

            }
        })
        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(rootView))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
            .setCancelable(false)
            .setOnBackPressListener(object : OnBackPressListener {
                override fun onBackPressed(plus: DialogPlus) {
                    dialog.dismiss()

                }
            })
            .setOnClickListener(object : OnClickListener {
                // Only the tv_cancel view dismisses the sheet; clicks on any other view are
                // ignored.
                override fun onClick(plus: DialogPlus, v: View) {
                    when (v.id) {
                        R.id.tv_cancel -> plus.dismiss()
                    }
                }
            })
            .create()
        return this
    }

    /**
     * Hides the system soft keyboard before showing the sheet, then hides the custom keyboard view
     * after it appears; calling this before createDialog() throws because the lateinit fields are
     * unset.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
        keyBoardView.visibility = View.GONE
    }
}
