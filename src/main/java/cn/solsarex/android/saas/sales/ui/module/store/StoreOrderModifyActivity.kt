/*
 * Lets the user edit the products of an existing store order, then submits the edited order to the
 * server. The order arrives as a serialized extra through star. Its products are copied into
 * productList, which the adapter also uses, so every edit changes that list and then notifies the
 * adapter. Rows can be deleted after a confirm dialog, edited through a keyboard helper, or
 * replaced as a whole by the selection screen's result in onActivityResult. Each of these paths
 * calls refreshAmountData, so the totals always follow the list, and confirm sends the list as a
 * StoreModifyOrderReq.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreModifyOrderReq
import cn.solsarex.android.saas.sales.entity.StoreModifyOrderReqProduct
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperStoreOrderModify

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_store_order_modify.*

class StoreOrderModifyActivity: ToolbarActivity() {

    // Replaced on each showEditDialog call, so it holds only the most recently opened editor.
    var keyboardHelper: KeyBoardHelperStoreOrderModify? = null
    // Replaced in onCreate by the intent extra. It supplies freight, coupon, order id and order
    // type to both the display and the request.
    var orderDetail: StoreOrderDetailResult = StoreOrderDetailResult()
    // This exact instance is handed to the adapter below, so clear/add/removeAt here change the
    // adapter's data directly, and a notify call must follow each change.
    var productList: ArrayList<StoreOrderDetailResultProduct> = arrayListOf()
    // Built during field initialisation, after productList, because it needs that list's
    // reference.
    var productAdapter: ProductAdapter = ProductAdapter(productList)

    companion object {
        // Puts the order under the key "orderDetail", the same key onCreate reads back, so the
        // entity must be Serializable.
        fun star(context: Context, orderDetail: StoreOrderDetailResult) {
            val intent = Intent(context, StoreOrderModifyActivity::class.java)
            intent.putExtra("orderDetail", orderDetail)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_modify)
        // The extra is required: a missing or wrong-typed value makes this non-null cast throw
        // before any view is set up.
        orderDetail = intent?.getSerializableExtra("orderDetail") as StoreOrderDetailResult
        initView()
    }

    fun initView() {
        initToolBarView()

        tv_add.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Converts current rows into the selection screen's item type, so that screen
                // starts with what is already in the order.
                val pItemList = ArrayList<StoreProductManageItem>()
                for(item in productList) {
                    val pItem = StoreProductManageItem()
                    pItem.id = item.id
                    pItem.image = item.image
                    pItem.shop_product_name = item.name
                    pItem.product_id = item.product_id
                    pItem.custom_product_id = item.custom_product_id
                    pItem.price_unit = item.price_unit
                    pItem.`package` = item.`package`
                    pItem.weight = item.weight
                    pItem.price = item.price
                    pItem.amount = item.amount
                    pItemList.add(pItem)
                }
                // The edited selection comes back through onActivityResult, which matches on
                // StoreOrderModifyProductSelectActivity.REQUEST_CODE.
                StoreOrderModifyProductSelectActivity.star(this@StoreOrderModifyActivity, pItemList)
            }
        })

        rv_product.adapter = productAdapter
        productAdapter.setEmptyView(getEmptyView())
        rv_product.layoutManager = LinearLayoutManager(this@StoreOrderModifyActivity)
        // Only clicks on tv_delete reach the child-click listener; clicks elsewhere on the row go
        // to the item-click listener.
        productAdapter.addChildClickViewIds(R.id.tv_delete)
        productAdapter.setOnItemChildClickListener(object: OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if(view.id == R.id.tv_delete) {
                    // The row name is read when the dialog opens. The removal on confirm uses the
                    // same captured position.
                    val dialog = CommonConfirmDialog.newInstance("", "确认删除${productList[position].name}？")
                    dialog.show(supportFragmentManager, "common")
                    dialog.setOnClickListener(object: CommonConfirmDialog.OnClickListener{
                        override fun onConfirm() {
                            // Removing the row, then doing a full refresh and recomputing the
                            // totals keeps the list, adapter and totals consistent.
                            dialog.dismiss()
                            productList.removeAt(position)
                            productAdapter.notifyDataSetChanged()
                            refreshAmountData()
                        }
                    })
                }
            }
        })
        productAdapter.setOnItemClickListener(object: OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap anywhere else on a row opens the numeric editor for that row.
                showEditDialog(position)
            }
        })

        // product_info and its list must be non-null, because !! throws otherwise. Copying item by
        // item keeps productList as the adapter's own instance rather than swapping in the
        // detail's list.
        for(item in orderDetail.product_info?.list!!) {
            productList.add(item)
        }
        productAdapter.notifyDataSetChanged()

        // Order type "1" is the only one that shows the delivery row with distance and freight.
        // Every other type hides it.
        if(orderDetail.order_type == "1") {
            ll_delivery_cost.visibility = View.VISIBLE
            tv_delivery_distance.text = "(${orderDetail.distance}公里)"
            tv_delivery_amount.text = "${NumberUtils.toStringDecimal(orderDetail.freight_amount).formatMoneyText()}元"
        } else {
            ll_delivery_cost.visibility = View.GONE
        }
        // The coupon is shown with a leading minus, as a deduction, and it does not change while
        // the user edits.
        tv_discount.text = "-${NumberUtils.toStringDecimal(orderDetail.coupon_amount).formatMoneyText()}元"

        // Must run after productList is filled, or the totals would start at zero.
        refreshAmountData()

        tv_confirm.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // An order with no products is never sent; the user only gets a toast.
                if(productList.isEmpty()) {
                    ToastUtils.show("至少选择一个商品")
                    return
                }
                modifyOrder()
            }
        })
    }

    // Each row is copied field by field into the request type. Name and image are left out; ids,
    // price unit, weight, package, price and amount are sent. Freight and coupon are taken
    // unchanged from the loaded order.
    fun modifyOrder() {
        val reqProductList = ArrayList<StoreModifyOrderReqProduct>()
        for(item in productList) {
            val product = StoreModifyOrderReqProduct()
            product.amount = item.amount
            product.custom_product_id = item.custom_product_id
            product.id = item.id
            product.`package` = item.`package`
            product.price = item.price
            product.price_unit = item.price_unit
            product.product_id = item.product_id
            product.weight = item.weight
            reqProductList.add(product)
        }

        val param = StoreModifyOrderReq()
        param.coupon_amount = orderDetail.coupon_amount
        param.freight_amount = orderDetail.freight_amount
        param.order_id = orderDetail.order_id
        param.products = reqProductList
        // May be null when no system config is loaded, and is then sent as null.
        param.weight_unit = SystemSettingsUtils.getConfig()?.sell_weight_unit

        StoreService.modifyOrder(param)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object: HttpObserver<Any>(){
                // The screen closes only on success. Failures are left to HttpObserver's default
                // handling.
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("修改成功")
                    finish()
                }
            })
    }

    // Sums each row's amount, with no re-multiplication of price by quantity, so rows must already
    // carry an updated amount.
    fun refreshAmountData() {
        var amountAll = 0.0
        for(item in productList) {
            amountAll += NumberUtils.toDouble(item.amount)
        }
        tv_product_amount.text = "${NumberUtils.toStringDecimal(amountAll).formatMoneyText()}元"

        // Freight is passed with a leading "-" sign together with the coupon amount into
        // NumberUtils.sub.
        val orderAmount = NumberUtils.sub(amountAll, "-${orderDetail.freight_amount}", orderDetail.coupon_amount)
        // A result of zero or below, for example a coupon larger than goods plus freight, is
        // displayed as the floor "0.01元" instead of zero or a negative figure.
        if(orderAmount <= 0) {
            tv_order_amount.text = "0.01元"
        } else {
            tv_order_amount.text = "${NumberUtils.toStringDecimal(orderAmount).formatMoneyText()}元"
        }
    }

    fun initToolBarView(){
        // Inflated without a parent and handed to ToolbarActivity through setToolbarContainer.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val btnLeft = view.findViewById<ImageView>(R.id.iv_left_back)
        title.setText("修改订单")
        btnLeft.setImageResource(R.mipmap.ic_back_black)
        btnLeft.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        setToolbarContainer(view)
    }

    // A fresh view each call, shown by the adapter when productList is empty, for example after
    // the last row is deleted.
    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        val emptyText = emptyView.findViewById<TextView>(R.id.tv_description)
        emptyText.text = "暂无商品"
        return emptyView
    }

    class ProductAdapter(data: MutableList<StoreOrderDetailResultProduct>): BaseQuickAdapter<StoreOrderDetailResultProduct, BaseViewHolder>(R.layout.item_store_order_modify, data) {

        /**
         * price_unit "1" marks a weight-priced row: price is per weight unit and the quantity
         * shown is weight. Any other value is per piece (件), with quantity taken from package. The
         * price text itself is formatted the same way in both cases.
         */
        override fun convert(helper: BaseViewHolder, item: StoreOrderDetailResultProduct) {
            val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
            Glide.with(this@ProductAdapter.context)
                .load(item.image)
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default)
                .into(ivIcon)

            helper.getView<TextView>(R.id.tv_name).text = item.name
            val tvPrice = helper.getView<TextView>(R.id.tv_price)
            val tvUnit = helper.getView<TextView>(R.id.tv_unit)
            if(item.price_unit.equals("1")) {
                tvPrice.text = "${NumberUtils.toStringDecimal(item.price).formatMoneyText()}"
                tvUnit.text ="元/${UnitUtils.getWeightUnit()}"
            } else {
                tvPrice.text = "${NumberUtils.toStringDecimal(item.price).formatMoneyText()}"
                tvUnit.text ="元/件"
            }

            val tvAmount = helper.getView<TextView>(R.id.tv_amount)
            val tvNumUnit = helper.getView<TextView>(R.id.tv_num_unit)
            if(item.price_unit.equals("1")) {
                tvAmount.text = NumberUtils.toStringDecimal(item.weight)
                tvNumUnit.text = "${UnitUtils.getWeightUnit()}"
            } else {
                tvAmount.text = NumberUtils.toStringDecimal(item.`package`)
                tvNumUnit.text ="件"
            }

            val tvTotalAmount = helper.getView<TextView>(R.id.tv_sell_total_amount)
            // The amount is given the "元" suffix here so SpanUtil can find that tag and resize it
            // to 14.
            val amount = NumberUtils.toStringDecimal(item.amount).formatMoneyText() + "元"
            SpanUtil.setTextSizeSpanContainTag(this@ProductAdapter.context, tvTotalAmount, amount, "元", 14f)
        }
    }

    fun showEditDialog(position: Int) {
        // Builds a working copy, so the row is changed only when the editor confirms.
        val cacheTempProduct = KeyBoardHelperStoreOrderModify.TempProductEntity()
        cacheTempProduct.product_image = productList[position].image
        cacheTempProduct.custom_product_id = productList[position].custom_product_id
        cacheTempProduct.name = productList[position].name
        cacheTempProduct.product_id = productList[position].product_id
        cacheTempProduct.price_unit = productList[position].price_unit

        // 拆箱转化规则
        if(productList[position].price_unit.equals("1")) {
            cacheTempProduct.num = NumberUtils.toStringDecimal(productList[position].weight)
        } else {
            cacheTempProduct.num = NumberUtils.toStringDecimal(productList[position].`package`)
        }

        // 价格转化规则
        if(productList[position].price_unit.equals("1")) {
            cacheTempProduct.price = NumberUtils.toStringDecimal(productList[position].price)
        } else {
            cacheTempProduct.price = NumberUtils.toStringDecimal(productList[position].price)
        }

        // The current amount is passed in so the editor starts from the row's existing total.
        cacheTempProduct.amount = productList[position].amount

        keyboardHelper = KeyBoardHelperStoreOrderModify(this@StoreOrderModifyActivity, cacheTempProduct,
            object: KeyBoardHelperStoreOrderModify.OnClickListener{
                // Writes the edited values back into the row at the captured position, then
                // refreshes just that row and the order totals.
                override fun onConfirm(tempDetail: KeyBoardHelperStoreOrderModify.TempProductEntity) {
                    if(productList[position].price_unit.equals("1")) {
                        productList[position].weight = tempDetail.num
                        productList[position].price = tempDetail.price
                    } else {
                        productList[position].`package` = tempDetail.num
                        productList[position].price = cacheTempProduct.price
                    }
                    productList[position].amount = cacheTempProduct.amount
                    productAdapter.notifyItemChanged(position)
                    refreshAmountData()
                }
            })
        keyboardHelper?.show()
    }

    // Only an OK result for the selection request with non-null data is handled. Anything else
    // leaves the current list untouched.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == StoreOrderModifyProductSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                val list = data.getSerializableExtra(StoreOrderModifyProductSelectActivity.RESULT_entityList) as ArrayList<StoreProductManageItem>
                // The returned list replaces the current rows entirely, rather than merging with
                // them. An empty return leaves the empty view showing.
                productList.clear()
                for(item in list) {
                    val product = StoreOrderDetailResultProduct()
                    product.id = item.id
                    product.product_id = item.product_id
                    product.custom_product_id = item.custom_product_id
                    product.image = item.image
                    product.name = item.shop_product_name
                    product.price_unit = item.price_unit
                    product.weight = item.weight
                    product.`package` = item.`package`
                    product.price = item.price
                    product.amount = item.amount
                    productList.add(product)
                }
                // A full refresh is needed because the row count may have changed.
                productAdapter.notifyDataSetChanged()
                refreshAmountData()
            }
        }
    }
}
