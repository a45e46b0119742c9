/*
 * Shows one store customer message and its fix-up action. The message kind comes in as
 * reason_type: either a disabled customer or a user with no linked customer. onCreate reads the
 * intent extras, wires the action button and calls onLoad. onLoad fetches the customer detail,
 * caches it in detail, and sets the avatar, text, state icon and button for that kind. The action
 * either calls adjustCustomer with state "0" or opens the customer picker. A picker result comes
 * back through onActivityResult into the single-argument adjustCustomer, which relates the
 * customer. Every successful adjust or relate calls onLoad again, so the screen shows the new
 * state.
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
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerAdjustReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class StoreMessageDetailActivity : ToolbarActivity() {
    var custom_user_id: String? = ""
    /**
     * Any value other than "0" or "1" makes the button click do nothing, and onLoad then leaves
     * both the state icon and the button hidden.
     */
    var reason_type: String = "0" // 0 => 客户被禁用; 1 => 用户未关联客户
    var detail: StoreCustomerEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_store_message_detail)
        custom_user_id = intent.getStringExtra("custom_user_id")
        // A missing extra falls back to "0". A missing custom_user_id, by contrast, stays null.
        reason_type = intent.getStringExtra("reason_type") ?: "0"
        initToolBarView()
        // The branch is chosen per click from reason_type, not from the loaded data. onLoad
        // decides whether the button is visible at all.
        findViewById<RoundTextView>(R.id.tv_action).setOnClickListener {
            when (reason_type) {
                "0" -> { // 客户被禁用
                    // The named argument selects the three-parameter overload. State "0" is the
                    // same value onLoad treats as enabled, so after the reload the button hides
                    // and the enabled icon shows.
                    adjustCustomer(state = "0")
                }
                "1" -> { // 用户未关联客户
                    StoreCustomerRelatedSelectActivity.start(this)
                }
            }
        }

        findViewById<TextView>(R.id.tv_time).text = intent.getStringExtra("time") ?: ""

        // detail stays null until this first load succeeds. adjustCustomer takes its view_id from
        // detail.
        onLoad()
    }

    fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val tvTitle = toolbarView.findViewById<TextView>(R.id.topTitle)
        tvTitle.text = "消息详情"
        val tvBack = toolbarView.findViewById<ImageView>(R.id.backImg)
        tvBack.setImageResource(R.mipmap.ic_back_black)
        tvBack.setOnClickListener { finish() }
        setToolbarContainer(toolbarView, false)
    }



    fun onLoad() {
        StoreService.getCustomerDetail(custom_user_id, 0, 10)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreCustomerEntity>() {
                    override fun onSucceed(t: StoreCustomerEntity?) {
                        // A null payload leaves every view as it was, including the cached detail.
                        t?.let { data ->
                            detail = data
                            Glide.with(this@StoreMessageDetailActivity)
                                .load(data.data?.face)
                                .placeholder(R.mipmap.ic_store_customer_default_avatar)
                                .error(R.mipmap.ic_store_customer_default_avatar)
                                .into(findViewById<RoundedImageView>(R.id.iv_avatar))
                            findViewById<TextView>(R.id.tv_name).text = data.data?.link_custom_name?.toString() ?: ""
                            findViewById<TextView>(R.id.tv_phone).text = data.data?.phone

                            // Both views are reset to hidden on every load. A reload after an
                            // action therefore starts clean, and each branch below then shows
                            // exactly one of them.
                            findViewById<ImageView>(R.id.iv_state).visibility = View.GONE
                            findViewById<RoundTextView>(R.id.tv_action).visibility = View.GONE
                            when (reason_type) {
                                "0" -> { // 客户被禁用
                                    findViewById<TextView>(R.id.tv_reason).text = "客户已被禁用，限制访问"
                                    if (data.data?.state == "0") {
                                        findViewById<ImageView>(R.id.iv_state).visibility = View.VISIBLE
                                        findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_enable)
                                    } else {
                                        findViewById<ImageView>(R.id.iv_state).visibility = View.GONE
                                        findViewById<RoundTextView>(R.id.tv_action).visibility = View.VISIBLE
                                        findViewById<RoundTextView>(R.id.tv_action).text = "启用客户"
                                    }
                                }
                                "1" -> { // 用户未关联客户
                                    findViewById<TextView>(R.id.tv_reason).text = "未关联客户，限制访问"
                                    // Any custom_id that converts to a non-zero number counts as
                                    // linked. For example "15" shows the related icon, while "0"
                                    // shows the 关联客户 button.
                                    if (NumberUtils.toDouble(data.data?.custom_id) != 0.0) {
                                        findViewById<ImageView>(R.id.iv_state).visibility = View.VISIBLE
                                        findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_related)
                                    } else {
                                        findViewById<ImageView>(R.id.iv_state).visibility = View.GONE
                                        findViewById<RoundTextView>(R.id.tv_action).visibility = View.VISIBLE
                                        findViewById<RoundTextView>(R.id.tv_action).text = "关联客户"
                                    }
                                }
                            }
                        }
                    }
                })
    }

    companion object {
        /**
         * The extra keys must match the ones onCreate reads. The screen is started without a
         * request code.
         */
        fun start(context: Activity?, custom_user_id: String?, reason_type: String, time: String?) {
            val intent = Intent(context, StoreMessageDetailActivity::class.java)
            intent.putExtra("custom_user_id", custom_user_id)
            intent.putExtra("reason_type", reason_type)
            intent.putExtra("time", time)
            context?.startActivity(intent)
        }
    }

    // type 分类ID、state 状态、level 级别、
    fun adjustCustomer(
        state: String? = null,
        level_id: String? = null,
        type_id: String? = null
    ) {
        // Only non-empty arguments are copied, so the other fields keep whatever
        // StoreCustomerAdjustReq holds by default. The single customer view_id is wrapped in a
        // one-element list.
        val adjustCustomerReq = StoreCustomerAdjustReq().apply {
            view_id = arrayListOf(detail?.data?.view_id.toString())
            if (!state.isNullOrEmpty()) {
                this.state = state
            }
            if (!level_id.isNullOrEmpty()) {
                this.level_id = level_id
            }
            if (!type_id.isNullOrEmpty()) {
                this.type_id = type_id
            }
        }
        StoreService.adjustCustomer(adjustCustomerReq)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                // Reloading refreshes detail and re-runs the icon and button choice against the
                // new state.
                override fun onSucceed(t: Any?) {
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@StoreMessageDetailActivity
                }
            })
    }

    // 关联客户
    fun adjustCustomer(custom_id: String) {
        // This requires custom_user_id to be non-null; the !! throws if the custom_user_id extra
        // was missing.
        StoreService.relateCustomer(this.custom_user_id!!, custom_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@StoreMessageDetailActivity
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4633 with a non-null data intent is handled. Within it, only RESULT_OK
        // triggers relating; other result codes are ignored.
        if (requestCode == 4633 && data != null) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The returned intent must carry custom_id; the !! throws otherwise.
                    val custom_id = data.getStringExtra("custom_id")!!
                    adjustCustomer(custom_id)
                }
            }
        }
    }

}
