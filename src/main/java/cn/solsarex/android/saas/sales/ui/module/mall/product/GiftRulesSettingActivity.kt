/*
 * Edits a list of buy-and-give rules for a product and returns them to the caller. start packs the
 * give type, the no-cap flag, the existing rules and isFixed; initView wires up the listeners,
 * then restores those values into a radio group, a switch and the adapter. The radio group sets
 * the adapter's isGiveOther mode. Turning on the no-cap switch hides the add row, and changing it
 * either way resets the list to one blank rule. Rows can be added up to five, or removed, and a
 * row's product picker is tied to that row through selectPosition. Save checks every row and
 * returns the rules with two string flags and RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.ProductGiveRuleEntity
import cn.solsarex.android.saas.sales.ui.widget.GiftRulesSettingAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_gift_rules_setting.*

class GiftRulesSettingActivity : ToolbarActivity() {

    // Starts with no data; rows are added in initView.
    private val giftRulesSettingAdapter: GiftRulesSettingAdapter by lazy { GiftRulesSettingAdapter(null) }
    // Row whose child view was clicked last; it stays -1 until a click happens and is read when
    // the product picker returns.
    private var selectPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_rules_setting)
        initView()
    }

    private fun initView() {
        setToolbarTitle("设置赠送规则")

        val isFixed = intent.getStringExtra("isFixed")
        rg_gift.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // isGiveOther affects every row, so the whole list is redrawn.
                R.id.cb_gift_same -> {
                    giftRulesSettingAdapter.isGiveOther = false
                    giftRulesSettingAdapter.notifyDataSetChanged()
                }
                R.id.cb_gift_other -> {
                    giftRulesSettingAdapter.isGiveOther = true
                    giftRulesSettingAdapter.notifyDataSetChanged()
                }
            }
        }
        // Any change discards all rows and leaves one blank rule.
        sv_no_capping.setOnCheckedChangeListener { _, isChecked ->
            rl_add.visibility = if(isChecked) View.GONE else View.VISIBLE
            giftRulesSettingAdapter.data.clear()
            giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
        }
        rcy_gift_rule.layoutManager = LinearLayoutManager(this)
        // isFixed from the intent is passed to the adapter unchanged.
        giftRulesSettingAdapter.isFixed = isFixed
        rcy_gift_rule.adapter = giftRulesSettingAdapter
        rcy_gift_rule.isNestedScrollingEnabled = false
        // Only these two child views send item-child clicks.
        giftRulesSettingAdapter.addChildClickViewIds(R.id.tv_product_select,R.id.cb_move)
        giftRulesSettingAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val giftRuleEntity = adapter.getItem(position) as ProductGiveRuleEntity
                // Recorded before the picker opens, so its result fills this row.
                selectPosition = position
                if(view.id== R.id.tv_product_select){
                    ProductSelectActivity.start(this@GiftRulesSettingActivity)
                }else if(view.id==R.id.cb_move){
                    // Removing a row can bring the count under the limit, so the add row's
                    // visibility is worked out again.
                    giftRulesSettingAdapter.remove(position)
                    setAddStatus()
                }
            }
        })

        rl_add.setOnClickListener{
            // After addData, the whole list is redrawn and the add row is hidden if the limit is
            // now reached.
            giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
            giftRulesSettingAdapter.notifyDataSetChanged()
            setAddStatus()
        }

        tv_save.setOnClickListener{
            if(checkData()){
                val intent = Intent()
                // The adapter's list is cast to ArrayList so it can go into the intent as a
                // Serializable extra.
                intent.putExtra("giveRuleList",giftRulesSettingAdapter.data as ArrayList<ProductGiveRuleEntity>)
                // "2" means another product and "1" means the same product, matching the check
                // made on restore.
                intent.putExtra("giveProductType",if(cb_gift_other.isChecked) "2" else "1")
                intent.putExtra("isNoTop", if(sv_no_capping.isChecked) "1" else "0")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        val giveProductType = intent.getStringExtra("giveProductType")
        val isNoTop = intent.getStringExtra("isNoTop")
        // Any value but "1", including null, selects the other-product option.
        rg_gift.check(if(giveProductType=="1") R.id.cb_gift_same else  R.id.cb_gift_other)
        sv_no_capping.isChecked = isNoTop == "1"
        // A null or empty list leaves one blank rule, so the screen never opens without a row.
        val giveRuleList = intent.getSerializableExtra("giveRuleList") as ArrayList<ProductGiveRuleEntity>?
        giveRuleList?.run {
            if (giveRuleList.isNotEmpty()) {
                giftRulesSettingAdapter.setNewData(giveRuleList)
            } else {
                giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
            }
        } ?: run {
            giftRulesSettingAdapter.addData(ProductGiveRuleEntity())
        }
        setAddStatus()
    }

    private fun setAddStatus(){
        // Hidden while no-cap is on or at five or more rows: with 4 rows it shows, and the add
        // that makes 5 hides it.
        rl_add.visibility = if(sv_no_capping.isChecked || giftRulesSettingAdapter.data.size>4){
            View.GONE
        }else{
            View.VISIBLE
        }
    }

    private fun checkData():Boolean{
        // Returns false at the first failing row. A product is required only in other-product
        // mode; buy and give numbers are required in every row. An empty list passes.
        giftRulesSettingAdapter.data.forEach {
            if(cb_gift_other.isChecked){
                if(it.give_store_product_id.isNullOrEmpty()) {
                    ToastUtils.showShort("请选择商品")
                    return false
                }
            }
            if(TextUtils.isEmpty(it.buy_number)) {
                ToastUtils.showShort("买满数量不能为空")
                return false
            }
            if(TextUtils.isEmpty(it.give_number)) {
                ToastUtils.showShort("赠送数量不能为空")
                return false
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked product's name, id and fixed flag go into the row at selectPosition; a null
        // productItem clears those fields.
        if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            val productItem = data.getSerializableExtra("productItem") as MallProductManageEntity?
            giftRulesSettingAdapter.getItem(selectPosition)?.give_store_product_name = productItem?.store_product_name
            giftRulesSettingAdapter.getItem(selectPosition)?.give_store_product_id = productItem?.store_product_id
            giftRulesSettingAdapter.getItem(selectPosition)?.give_store_product_is_fixed = productItem?.is_fixed()
            giftRulesSettingAdapter.notifyItemChanged(selectPosition)
        }
    }

    companion object {
        /**
         * Opens with request code 4400; the caller gets back giveRuleList, giveProductType and
         * isNoTop.
         */
        fun start(activity:Activity,giveProductType:String?,isNoTop:String?,giveRuleList:ArrayList<ProductGiveRuleEntity>?,isFixed:String?){
            val intent = Intent(activity, GiftRulesSettingActivity::class.java)
            intent.putExtra("giveRuleList",giveRuleList)
            intent.putExtra("giveProductType",giveProductType)
            intent.putExtra("isNoTop",isNoTop)
            intent.putExtra("isFixed",isFixed)
            activity.startActivityForResult(intent, 4400)
        }
    }
}
