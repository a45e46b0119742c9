/*
 * Shows one quotation loaded by the id from the launch intent and offers call, copy, edit, delete,
 * share and delivery actions on it. onCreate runs initView before getQuotationDetail because
 * initView reads detailId from the intent and sets up the handlers, while the request callback
 * fills detailEntity later. The loaded products are copied into goodsList, which the lazily built
 * adapter renders. Delete and share send detailId to DeliveryService. A RESULT_OK return for
 * request code 4179 or 4096 reloads the detail.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerUpdateActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.DeliveryAddActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.QuotationGoodsAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PhoneUtil
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import kotlinx.android.synthetic.main.activity_quotation_detail.*

class QuotationDetailActivity : ToolbarActivity() {
    // Read from the "detailId" extra in initView and stays null if the extra is absent. It is
    // passed unchanged to every DeliveryService call and to DeliveryAddActivity.
    private var detailId: String? = null
    // Stays null until the detail request succeeds, so the contact, edit, copy and phone-dialog
    // actions pass null along if used before then.
    private var detailEntity: QuotationDetailEntity? = null
    // The adapter is built over this same list instance, so reloads clear and refill it in place;
    // assigning a new list would not reach the adapter.
    private var goodsList: ArrayList<QuotationGoodEntity> = ArrayList()
    private val goodsAdapter: QuotationGoodsAdapter by lazy {
        QuotationGoodsAdapter(goodsList)
    }

    companion object {
        /**
         * Stores detailId under the "detailId" key, the same key initView reads. When context is
         * null, nothing starts.
         */
        fun start(context: Activity?, detailId: String?) {
            val intent = Intent(context, QuotationDetailActivity::class.java)
            intent.putExtra("detailId", detailId)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_detail)
        // initView has to come first because it sets detailId, which getQuotationDetail sends.
        initView()
        getQuotationDetail()
    }

    private fun initView() {
        setToolBarView()
        detailId = intent.getStringExtra("detailId")

        tv_contact.setOnClickListener {
            // isNullOrEmpty is true when the entity, its custom or the phone is null. So before
            // loading finishes, the add-phone prompt appears instead of a call.
            if (detailEntity?.custom?.phone.isNullOrEmpty()) {
                showAddCustomPhoneDialog()
            } else
                PhoneUtil.callPhone(this, detailEntity?.custom?.phone)
        }

        rcy_product.layoutManager = LinearLayoutManager(this)
        // This first access creates the adapter over goodsList. isEdit is set to false before the
        // adapter is attached to the list view.
        goodsAdapter.isEdit = false
        rcy_product.adapter = goodsAdapter


        tv_delete.setOnClickListener { showDeleteDialog() }
        tv_edit.setOnClickListener {
            // Passes mode value 2 with the loaded entity, while the toolbar copy action passes 1
            // with the same entity.
            QuotationAddActivity.start(this, 2, detailEntity)
        }
        tv_delivery.setOnClickListener {
            DeliveryAddActivity.start(this, 3, detailId)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setToolBarView() {
        // Inflated without a parent and only attached when setToolbarContainer receives it at the
        // end.
        val toolbarView =
            LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val title = toolbarView.findViewById<TextView>(R.id.tv_title)
        val rightInstead = toolbarView.findViewById<TextView>(R.id.tv_right_instead)
        val rightInstead2 = toolbarView.findViewById<TextView>(R.id.tv_right_instead2)
        title.text = "客户报价单详情"
        toolbarView.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //右边的第一个instead，复制
        rightInstead.visibility = View.VISIBLE
        rightInstead.text = "复制"
        rightInstead.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.ic_copy_flag2,
            0,
            0
        )
        // Opens the add screen with the current entity, then finishes this one so it is not left
        // behind that screen.
        rightInstead.setOnClickListener {
            QuotationAddActivity.start(this, 1, detailEntity)
            finish()
        }
        rightInstead2.visibility = View.VISIBLE
        rightInstead2.text = "分享"
        rightInstead2.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.ic_share3,
            0,
            0
        )
        rightInstead2.setOnClickListener {
            shareQuotationOrder()
        }
        setToolbarContainer(toolbarView)
    }


    private fun getQuotationDetail() {
        DeliveryService.getQuotationDetail(detailId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<QuotationDetailEntity>() {
                override fun onSucceed(t: QuotationDetailEntity?) {
                    // Assigned before the null check, so a null body clears the stored entity but
                    // leaves every view as it was.
                    detailEntity = t
                    if (t != null) {
                        tv_custom_name.text = t.custom_name.orEmpty() //客户名称

                        // Becomes true only in the not-expired branch, and later decides whether
                        // the edit action is shown.
                        var isUnexpired = false //未过期
                        // is_expired "1" wins over state. Otherwise state "3" and state "0" pick
                        // an icon, color and label, and any other state gives three nulls. For
                        // example, is_expired "0" with state "0" gives the green done icon and
                        // "已报价", while state "5" gives nulls.
                        val (resId, color, text) =
                            if (t.is_expired == "1") {
                                Triple(
                                    R.mipmap.ic_expire_status,
                                    R.color.color_9CA3AF,
                                    "已过期"
                                )
                            } else {
                                isUnexpired = true
                                when (t.state) {

                                    "3" -> Triple(
                                        R.mipmap.ic_draft_status2,
                                        R.color.color_FFAF1A,
                                        "待报价"
                                    )
                                    "0" -> Triple(
                                        R.mipmap.ic_success_green_done,
                                        R.color.color_0CC276,
                                        "已报价"
                                    )
                                    else -> Triple(null, null, null)
                                }
                            }

                        // A null resId becomes 0, which clears the status icon for unmatched
                        // states.
                        iv_status.setImageResource(resId ?: 0)
                        // With a null color, the text keeps whatever color it already had.
                        if (color != null) tv_status.setTextColor(
                            ContextCompat.getColor(
                                this@QuotationDetailActivity,
                                color
                            )
                        )
                        tv_status.text = text.orEmpty()

                        // An empty or null deadline hides the row entirely instead of showing the
                        // label with no date.
                        if (t.expiry_date.isNullOrEmpty()) {
                            tv_quotation_end_date.visibility = View.GONE
                        } else {
                            tv_quotation_end_date.visibility = View.VISIBLE
                            tv_quotation_end_date.text =
                                "报价截止时间：${t.expiry_date.orEmpty()}" //报价截止时间

                        }

                        // Cleared before refilling so a reload after returning from another screen
                        // does not duplicate rows.
                        goodsList.clear()
                        t.products?.forEach { entity ->
                            entity.name = entity.define_name //商品名称
                            entity.packageValue = entity.min_package //包装
                            // Fixed-weight products convert min_weight through
                            // UnitUtils.getWeightWithUnit and format it with
                            // NumberUtils.toStringDecimal. Other products show min_weight
                            // unchanged.
                            if (TransformUtil.isFixed(entity.ifFixed)) {
                                //定重商品转库存单位显示
                                entity.weight = NumberUtils.toStringDecimal(
                                    UnitUtils.getWeightWithUnit(entity.min_weight)
                                )
                            } else {
                                // 变重商品直接按单位显示
                                entity.weight = entity.min_weight  //规格/定价
                            }
                            goodsList.add(entity)
                        }
                        // One full refresh after all rows are added, rather than per-item
                        // notifications.
                        goodsAdapter.notifyDataSetChanged()
                        tv_quotation_name.text = t.name.orEmpty() //报价单名称
                        tv_note.text = t.note.toTransform() //备注
                        tv_operator.text = t.quotation_user_name.orEmpty() //报价员
                        tv_create_user_name.text = t.create_user_name.orEmpty() //创建者

                        // Only the exact string "1" shows the default marker; any other value or
                        // null hides it.
                        if (t.is_default == "1")
                            ll_default.visibility = View.VISIBLE //默认
                        else
                            ll_default.visibility = View.GONE

                        tv_create_time.text = t.create_time.orEmpty() //创建时间

                        //只有未过期的单子才可以编辑
                        tv_edit.visibility = if (isUnexpired) View.VISIBLE else View.GONE
                        // Delete and delivery appear after any successful non-null load, whether
                        // or not the quotation has expired.
                        tv_delete.visibility = View.VISIBLE
                        tv_delivery.visibility = View.VISIBLE
                    }
                }

                // Hands this activity to HttpObserver as the Context it asks for.
                override fun showProgressDialog(): Context {
                    return this@QuotationDetailActivity
                }
            })

    }

    private fun showAddCustomPhoneDialog() {
        val dialog = CommonConfirmDialog.newInstance("暂无联系电话", "请前往客户资料进行补充", confirmText = "去补充")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Uses custom_id from the loaded entity, which is null if loading has not
                // finished.
                CustomerUpdateActivity.start(this@QuotationDetailActivity, detailEntity?.custom_id)
                dialog.dismiss()
            }
        })
    }

    /**
     * 确认删除弹框
     */
    private fun showDeleteDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "确定删除该报价单？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The delete request starts and the dialog closes at once, without waiting for the
                // server's answer.
                deleteQuotationDetail()
                dialog.dismiss()
            }
        })
    }

    /**
     * 删除报价单
     * */
    private fun deleteQuotationDetail() {
        DeliveryService.deleteQuotationDetail(detailId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("删除成功")
                    // Finishes without setting a result, so the caller is not told through
                    // onActivityResult.
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@QuotationDetailActivity
                }
            })
    }

    /**
     * 分享报价单
     * */
    private fun shareQuotationOrder() {
        DeliveryService.shareQuotationOrder(detailId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ShareOwedOrder>() {
                override fun onSucceed(t: ShareOwedOrder?) {
                    // title and image_base64 become null when the response body is null. detailId
                    // is passed along as the shared item's id.
                    ShareUtil.shareQuotationOrderProgram(
                        this@QuotationDetailActivity,
                        t?.title,
                        t?.image_base64,
                        detailId
                    )
                }

                override fun showProgressDialog(): Context {
                    return this@QuotationDetailActivity
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either request code reloads the whole detail when the result is RESULT_OK; other codes
        // or cancelled results change nothing.
        if (requestCode == 4179 && resultCode == Activity.RESULT_OK) {
            getQuotationDetail()
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK) {
            getQuotationDetail()
        }
    }

}
