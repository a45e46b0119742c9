/*
 * Wraps KeyBoardHelperPurchaseBox: createDialog builds it from the box list and the retreat box
 * list, and returns it for the caller to show. The helper's confirm is routed to this class's
 * listener. That listener is read when confirm happens, so setOnClickListener may be called before
 * or after createDialog.
 */
package cn.solsarex.android.saas.sales.util.keyboard.buy

import cn.solsarex.android.saas.sales.entity.PlasticBox
import com.solsarex.saas.util.keyboard.purchase.KeyBoardHelperPurchaseBox
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 采购单的周转箱/回收箱录入: 用 KeyBoardHelperPurchaseBox 的箱子键盘, 确认后回调两份箱子列表
 */
class PurchaseBoxDialog {

    private var helper: KeyBoardHelperPurchaseBox? = null
    private var onClickListener: OnClickListener? = null

    fun createDialog(activity: RxAppCompatActivity, boxList: List<PlasticBox>, retreatBoxList: List<PlasticBox>): KeyBoardHelperPurchaseBox {
        val dialog = KeyBoardHelperPurchaseBox(activity, boxList, retreatBoxList)
        dialog.setOnClickListener(object : KeyBoardHelperPurchaseBox.OnClickListener {
            override fun onConfirm(list: List<PlasticBox>, retreatBoxList: List<PlasticBox>) {
                // Both lists are passed on as the helper hands them over. Nothing happens when no
                // listener is set.
                onClickListener?.onConfirm(list, retreatBoxList)
            }
        })
        helper = dialog
        return dialog
    }

    fun setOnClickListener(listener: OnClickListener) {
        onClickListener = listener
    }

    interface OnClickListener {
        /**
         * returnList receives the list that the helper reports as its retreat box list.
         */
        fun onConfirm(list: List<PlasticBox>, returnList: List<PlasticBox>)
    }
}
