/*
 * Lets the user switch relay discounts on or off and edit a list of discount rows, each holding
 * amount and discount_amount, then returns them to the caller. start launches it for a result with
 * the list, the switch state and an edit flag. Save validates the rows and returns "discountList"
 * and "isOpen". Whether the add row is shown depends on the switch, the row count and isCanEdit,
 * so setAddStatus is re-run after each change to any of them. When editing is off, the save button
 * is hidden and the switch is disabled.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireDiscountSettingEntity
import cn.solsarex.android.saas.sales.ui.widget.SolitaireDiscountSettingAdapter

import kotlinx.android.synthetic.main.activity_solitaire_discount_setting.*

/**
 * 接龙优惠设置
 */
class SolitaireDiscountSettingActivity : ToolbarActivity() {

    // Built with no data; its rows are filled near the end of initView.
    private val solitaireDiscountSettingAdapter by lazy {
        SolitaireDiscountSettingAdapter(null)
    }
    private var isCanEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_discount_setting)
        initView()
    }

    private fun initView() {
        setToolbarTitle("优惠设置")
        // A missing extra counts as editable.
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        tv_save.visibility = if (isCanEdit) View.VISIBLE else View.GONE
        sv_discount_setting.setOnCheckedChangeListener { buttonView, isChecked ->
            rcy_discount.visibility = if (isChecked) View.VISIBLE else View.GONE
            setAddStatus()
        }
        rcy_discount.layoutManager = LinearLayoutManager(this)
        // The edit flag is handed to the adapter before the adapter is attached to the list.
        solitaireDiscountSettingAdapter.isCanEdit = isCanEdit
        rcy_discount.adapter = solitaireDiscountSettingAdapter
        rcy_discount.isNestedScrollingEnabled = false
        // Only child ids registered here reach the child-click listener below.
        solitaireDiscountSettingAdapter.addChildClickViewIds(R.id.iv_delete_product)
        solitaireDiscountSettingAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete_product) {
                // After a removal, setAddStatus can show the add row again once the count is back
                // to 4 or fewer.
                solitaireDiscountSettingAdapter.remove(position)
                solitaireDiscountSettingAdapter.notifyDataSetChanged()
            }
            setAddStatus()
        }
        rl_add.setOnClickListener {
            // Each tap appends a blank row to be filled in.
            solitaireDiscountSettingAdapter.addData(SolitaireDiscountSettingEntity())
            solitaireDiscountSettingAdapter.notifyDataSetChanged()
            setAddStatus()
        }
        tv_save.setOnClickListener {
            if (checkData()) {
                val intent = Intent()
                // The rows are returned even when the switch is off; checkData checks them only
                // while it is on.
                intent.putExtra("discountList", solitaireDiscountSettingAdapter.data as ArrayList<SolitaireDiscountSettingEntity>)
                intent.putExtra("isOpen", sv_discount_setting.isChecked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // A missing extra starts the switch in the on position.
        val isOpen = intent.getBooleanExtra("isOpen", true)
        sv_discount_setting.isChecked = isOpen
        sv_discount_setting.isEnabled = isCanEdit
        rcy_discount.visibility = if (sv_discount_setting.isChecked) View.VISIBLE else View.GONE
        val discountData = intent.getSerializableExtra("discountList") as ArrayList<SolitaireDiscountSettingEntity>?
        if (discountData.isNullOrEmpty())
            // A null or empty list still shows one blank row.
            solitaireDiscountSettingAdapter.addData(SolitaireDiscountSettingEntity())
        else
            solitaireDiscountSettingAdapter.setNewData(discountData)
        // This must run last. Setting `isChecked` above fires the change listener before the
        // rows are loaded.
        setAddStatus()
    }

    private fun setAddStatus() {
        // Example: with the switch on and editing allowed, 4 rows keep the add row visible, and a
        // 5th row makes size 5, which hides it. The add button therefore stops at 5 rows.
        rl_add.visibility = if (sv_discount_setting.isChecked && solitaireDiscountSettingAdapter.data.size <= 4 && isCanEdit)
            View.VISIBLE else View.GONE
    }

    private fun checkData(): Boolean {
        // This stops at the first row whose amount or discount_amount is empty, in that order, and
        // shows the matching toast; with the switch off, nothing is checked.
        if (sv_discount_setting.isChecked) {
            solitaireDiscountSettingAdapter.data.forEach {
                if (TextUtils.isEmpty(it.amount)) {
                    ToastUtils.showShort("满减值不能为空")
                    return false
                }
                if (TextUtils.isEmpty(it.discount_amount)) {
                    ToastUtils.showShort("优惠值不能为空")
                    return false
                }
            }
        }
        return true
    }

    companion object {
        fun start(activity: Activity, isOpen: Boolean, discountList: ArrayList<SolitaireDiscountSettingEntity>?,
                  isCanEdit: Boolean) {
            val intent = Intent(activity, SolitaireDiscountSettingActivity::class.java)
            intent.putExtra("discountList", discountList)
            intent.putExtra("isOpen", isOpen)
            intent.putExtra("isCanEdit", isCanEdit)
            // The caller must match request code 4407 when it reads the result.
            activity.startActivityForResult(intent, 4407)
        }
    }
}
