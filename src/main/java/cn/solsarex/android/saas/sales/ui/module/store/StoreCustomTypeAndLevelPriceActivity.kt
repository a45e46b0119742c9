/*
 * Lets the user edit a list of per-customer-type/level pricing entries and returns the edited list
 * to the caller. star() launches the screen with the entries, the pricing switch value and a
 * unitId, and the same list then backs the adapter. Row clicks do one of three things: pick a
 * level from a fetched dialog, open StoreProductLevelPriceSettingActivity for tiered rules, or
 * delete the row. Save runs checkType() and then checkPriceEnable(), and sends the list back only
 * when both return an empty message. levelPosition carries the edited row index across the round
 * trip to the tiered-price screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LevelItem
import cn.solsarex.android.saas.sales.entity.StoreLevelListEntity
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreCustomTypeAndLevelPriceAdapter

import kotlinx.android.synthetic.main.activity_store_custom_type_and_level_price.*

class StoreCustomTypeAndLevelPriceActivity : ListActivity<StoreCustomTypeAndLevelPriceAdapter, StoreLevelListEntity>() {


    companion object {
        val Result_list = "list"
        val Result_is_pricing_by_customer_type = "is_pricing_by_customer_type"
        /**
         * The caller must match this code in its own onActivityResult to receive the saved list
         * and switch value.
         */
        val REQUEST_CODE = 4645

        /**
         * The extra keys written here are the literal strings that onInit reads back. A null list
         * is allowed and becomes an empty list.
         */
        fun star(context: Activity, list: ArrayList<StoreLevelListEntity>?, is_pricing_by_customer_type: String?,unitId: String?) {
            context.startActivityForResult(Intent(context, StoreCustomTypeAndLevelPriceActivity::class.java).apply {
                putExtra("list", list)
                putExtra("is_pricing_by_customer_type", is_pricing_by_customer_type)
                putExtra("unitId", unitId)
            }, REQUEST_CODE)
        }
    }

    // Used when the launching intent has no unitId, and forwarded unchanged to the tiered-price
    // screen.
    var unitId = "2"
    // Set when a row's tiered-price editor is opened and read in onActivityResult. Only one editor
    // round trip can be tracked at a time; a second launch before the result arrives overwrites
    // it.
    var levelPosition = 0

    var priceLevelDialog: StoreAdjustPriceLevelDialog? = null
    // Holds every level from the last fetch, unfiltered, so that a confirmed id can be mapped back
    // to its name.
    var priceLevelList = ArrayList<StorePriceLevelEntity>()
    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()

        unitId = intent.getStringExtra("unitId") ?:"2"
        // A missing extra yields an empty list, so the screen still opens with no rows.
        var levelList = if(intent.getSerializableExtra("list") == null ) arrayListOf() else intent.getSerializableExtra("list") as ArrayList<StoreLevelListEntity> //定价信息
        onLoadSuccess(levelList)
        val is_pricing_by_customer_type = intent.getStringExtra("is_pricing_by_customer_type")
        // Only the exact string "1" turns the switch on; null or any other value leaves it off.
        sv_state.isChecked = is_pricing_by_customer_type == "1"

        recyclerView.addItemDecoration(SpaceItemDecoration(12f))

        adapter.addChildClickViewIds(R.id.iv_clear, R.id.ll_add_ladder, R.id.tv_delete)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.iv_clear -> {
                    getPriceLevelList(i)
                }

                R.id.ll_add_ladder -> {
                    levelPosition = i
                    // The row's current tiered items are handed over so the editor starts from
                    // them, and the result lands back on levelPosition.
                    StoreProductLevelPriceSettingActivity.star(this@StoreCustomTypeAndLevelPriceActivity, list[i].items,unitId)
                }

                R.id.tv_delete -> {
                    val  dialog = CommonConfirmDialog.newInstance("", "确定删除该定价吗？", false, 0, "确定", null, "取消")
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener{
                        override fun onConfirm() {
                            dialog.dismiss()
                            // The row index i is captured when the click happens. The row is
                            // removed only after the user confirms.
                            list.removeAt(i)
                            adapter.notifyDataSetChanged()
                        }
                    })
                    dialog.show(supportFragmentManager,"delete")


                }
            }
        }

        tv_new.setOnClickListener {
            // A blank entry has no id, so checkType() blocks saving until a level is chosen for
            // it.
            list.add(StoreLevelListEntity())
            adapter.notifyDataSetChanged()
        }

        tv_save.setOnClickListener {
            // checkType() runs first, so a missing or duplicate level is reported before any price
            // problem, and only one message is shown at a time.
            if(checkType().isEmpty() && checkPriceEnable().isEmpty()){
                setResult(Activity.RESULT_OK, Intent().apply {
                    // Pressing the back arrow finishes without setResult, so the caller gets
                    // RESULT_CANCELED and no data.
                    putExtra(Result_list, list as ArrayList<StoreLevelListEntity>)
                    putExtra(Result_is_pricing_by_customer_type, if(sv_state.isChecked) "1" else "0")
                })
                finish()
            }else{
               if(checkType().isNotEmpty())  ToastUtils.show(checkType()) else ToastUtils.show(checkPriceEnable())
            }

        }
    }

    // Fetches the level list and shows it in a picker for the row at position. It is called again
    // after a new level is saved, so the picker refreshes in place.
    fun getPriceLevelList(position : Int) {
        StoreService.getPriceLevelList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<StorePriceLevelEntity>>() {
                override fun onSucceed(t: ArrayList<StorePriceLevelEntity>?) {
                    t?.let {

                    val list = ArrayList<StorePriceLevelEntity>()
                    for (it in it) {
                        if (NumberUtils.toDouble(it.id) != 0.0) {
                            list.add(it)
                        }
                    }
                    priceLevelList.clear()
                    priceLevelList.addAll(t)

                    // When add() saves a level and triggers a refetch, the picker is still
                    // visible, so its list is refreshed instead of a second dialog being stacked.
                    if (priceLevelDialog != null && priceLevelDialog!!.isAdded && priceLevelDialog!!.isVisible) {
                        priceLevelDialog!!.updateLevelList(list)
                    } else {
                        // The row's current id is passed so the dialog can mark the existing
                        // choice.
                        priceLevelDialog = StoreAdjustPriceLevelDialog.newInstance(list,null,this@StoreCustomTypeAndLevelPriceActivity.list[position].id)
                        priceLevelDialog?.onClickListener = object : StoreAdjustPriceLevelDialog.OnClickListener{
                            override fun onConfirm(s: String?) {
                                priceLevelDialog?.dismiss()
                                for (it in priceLevelList) {
                                    // The returned id is looked up in priceLevelList to copy its
                                    // name. If no level matches, the row stays unchanged.
                                    if (s == it.id){
                                        this@StoreCustomTypeAndLevelPriceActivity.list[position].id = s
                                        this@StoreCustomTypeAndLevelPriceActivity.list[position].name = it.name
                                        adapter.notifyItemChanged(position)
                                        break
                                    }
                                }
                            }

                            override fun add() {
                                val dialog = StoreInputDialog.newInstance("添加类型/等级", "", "请输入类型/等级名称", 6)
                                dialog.show(supportFragmentManager, "common")
                                dialog.onClickListener = object : StoreInputDialog.OnClickListener{
                                    override fun onConfirm(code: String) {
                                        dialog.dismiss()
                                        // Creates a new level from the typed name. On success the
                                        // list is fetched again, which lands in the refresh branch
                                        // above.
                                        StoreService.savePriceLevel(null,code)
                                            .compose(ResponseTransformer.transform())
                                            .compose(bindUntilDestroy())
                                            .subscribe(object : HttpObserver<Any>() {
                                                override fun onSucceed(t: Any?) {
                                                    this@StoreCustomTypeAndLevelPriceActivity.getPriceLevelList(position)
                                                }

                                                override fun showProgressDialog(): Context? {
                                                    return this@StoreCustomTypeAndLevelPriceActivity
                                                }
                                            })
                                    }

                                }
                            }

                        }
                        priceLevelDialog?.show(supportFragmentManager,"price")
                    }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                }

                override fun showProgressDialog(): Context? {
                    return this@StoreCustomTypeAndLevelPriceActivity
                }
            })
    }

    // Returns the name of the first entry that shares its id with another entry, or "" when all
    // ids are distinct. The id!! is safe only because checkType() rejects null or empty ids before
    // calling this. For example, ids [a, b, a] give the duplicate key set {a}, and the name of the
    // first row with id a is returned. If that name is null, the result is "".
    fun getDuplicatesType() : String{
        val originalList = ArrayList<String>()
        list.forEach {
            originalList.add(it.id!!)
        }
      val duplicates =  originalList.groupBy { it }.filter { it.value.size > 1 }.keys
        if(duplicates.isNotEmpty()){
            list.forEach {
                if(it.id == duplicates.elementAt(0)) return it.name ?: ""
            }
        }
        return ""
    }


    // Returns the first validation message, or "" when the rows are valid. An empty list passes.
    fun checkType() : String{
        if(list.isEmpty()) return ""
        list.forEachIndexed { index, storeLevelListEntity ->
            if(storeLevelListEntity.id.isNullOrEmpty()) return "请选择定价${index + 1}的客户类型/等级"
        }
        if(getDuplicatesType().isNotEmpty()) return "${getDuplicatesType()}存在不同价格，请检查"
        return ""
    }


    fun checkPriceEnable() : String{
        if(list.isEmpty()) return ""
        list.forEachIndexed { index, storeLevelListEntity ->
            if(storeLevelListEntity.is_open_tiered_price == "0"){
                // A single-price row needs a price greater than zero. For example, "0" or "-1"
                // fails.
                if(NumberUtils.toDouble(storeLevelListEntity.price) <= 0){
                    return "请输入${storeLevelListEntity.name}" + "的单价"
                }
            }else{
                var isInvalid = storeLevelListEntity.items.isNullOrEmpty()
                if(!isInvalid){
                    storeLevelListEntity.items!!.forEach {
                        // Each tier needs a price and a non-negative minimum. The minimum may not
                        // exceed the maximum, and an empty maximum leaves the top tier open. For
                        // example, min 10 with max 5 fails, while min 10 with no max passes.
                        if(it.price.isNullOrEmpty() || NumberUtils.toDouble(it.min_quantity) < 0 || (!it.max_quantity.isNullOrEmpty() && NumberUtils.toDouble(it.min_quantity) > NumberUtils.toDouble(it.max_quantity)))
                            return "请完善" + "${storeLevelListEntity.name}" + "的阶梯价规则"
                    }
                }else{
                    return "请输入${storeLevelListEntity.name}" + "的阶梯价"
                }
            }
        }
        return ""
    }


    fun initToolBarView() {
        // Inflates a custom toolbar layout and hands it to the base class in place of a standard
        // title bar.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3,null)
        view.findViewById<TextView>(R.id.tvTitle).apply {
            text = "按客户类型/等级定价"
            // Setting maxWidth to Int.MAX_VALUE and the width to WRAP_CONTENT lets the title size
            // itself to its text.
            maxWidth = Int.MAX_VALUE
            val lp = layoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = lp
        }

        view.findViewById<ImageView>(R.id.ivLeft).apply {
            setImageResource(R.mipmap.ic_back_black)
            setOnClickListener {
                finish()
            }
        }
        setToolbarContainer(view, false)

    }

    override fun onCreateAdapter(): StoreCustomTypeAndLevelPriceAdapter {
        return StoreCustomTypeAndLevelPriceAdapter(list)
    }

    override fun onCreateContentResId(): Int = R.layout.activity_store_custom_type_and_level_price

    // Rows come only from the launching intent, so there is nothing to load or page here.
    override fun onLoad(isLoadMore: Boolean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == StoreProductLevelPriceSettingActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null){
            var levelPriceList =  data.getSerializableExtra(StoreProductLevelPriceSettingActivity.Result_levelPriceList) as ArrayList<LevelItem>
            list[levelPosition].items = levelPriceList
            adapter.notifyItemChanged(levelPosition)
        }
    }


    /**
     * 返回阶梯价的价格区间，最低价与最高价相同时只返回一个价格
     */
    fun getLevelPriceStr(levelList: ArrayList<LevelItem>?) : String {
        // Builds the text by scanning once for the lowest and highest tier price. A null or empty
        // list gives "".
        var priceStr = StringBuilder()
        var min_price : String? = null
        var max_price : String? = null
        if(!levelList.isNullOrEmpty()){
            levelList.forEach {
                // The first item with a price seeds both bounds. For example, [5, 8, 3] seeds 5/5,
                // then 8 raises the maximum, then 3 lowers the minimum, giving "3~8".
                if((min_price.isNullOrEmpty() && max_price.isNullOrEmpty())){
                    min_price = it.price
                    max_price = it.price
                }
                if(NumberUtils.toDouble(it.price) > NumberUtils.toDouble(max_price)){
                    max_price = it.price
                }else{
                    if(NumberUtils.toDouble(it.price) < NumberUtils.toDouble(min_price)){
                        min_price = it.price
                    }
                }
            }
            // When every tier has the same price, only that single value is shown instead of a
            // range.
            if(NumberUtils.toDouble(min_price) == NumberUtils.toDouble(max_price)){
                priceStr.append(NumberUtils.toStringDecimal(min_price))
            }else{
                priceStr.append(NumberUtils.toStringDecimal(min_price)).append("~").append(NumberUtils.toStringDecimal(max_price))
            }
        }
        return priceStr.toString()
    }

}
