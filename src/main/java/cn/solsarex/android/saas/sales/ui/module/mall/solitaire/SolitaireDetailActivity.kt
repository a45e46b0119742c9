/*
 * Loads one record by the id passed in the launching intent and fills the screen with its status,
 * texts, discount grid and two product lists. It also sends status changes and starts sharing.
 * onCreate reads the id, wires the buttons and the toolbar, then calls getRelayData. Each
 * confirmed status change (showTipDialog, then operator) and each RESULT_OK from the edit screen
 * calls getRelayData again to redraw. The status kept from the last load decides the end flag sent
 * to the edit screen. The timers list holds the countdowns built for seckill goods, so each redraw
 * and onDestroy can cancel them. Deleting, or a successful edit, sets RESULT_OK so the caller can
 * refresh.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireManagerEntity
import cn.solsarex.android.saas.sales.entity.SolitaireProgramEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.SolitaireManagerDiscountAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PeterTimeCountTimer
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_solitaire_detail.*

class SolitaireDetailActivity : ToolbarActivity() {

    // Read from the "object_id" intent extra and passed unchanged to every request and to the edit
    // and copy screens; it can be null if the extra is missing.
    private var relayId: String? = null
    // Status code from the last successful load; it stays null until the first response arrives.
    private var status: String? = null
    // Title from the last load, used to build the share text.
    private var activityTitle: String? = null

    // Assigned in initToolBarView; getRelayData's callback changes its visibility, so the toolbar
    // must be built before that request is made.
    private lateinit var tvShare: TextView

    // Countdown timers started for the goods rows currently on screen; each is cancelled and
    // dropped in cancelTimers.
    private val timers = ArrayList<PeterTimeCountTimer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_detail)
        // initView must run first because it reads relayId, which getRelayData sends to the
        // server.
        initView()
        initToolBarView()
        getRelayData()
    }

    private fun initView() {

        relayId = intent.getStringExtra("object_id")

        // The button type codes here (0 open, 1 end, 2 suspend, 3 delete) are mapped to server
        // status codes in showTipDialog.
        tv_open.setOnClickListener {
            showTipDialog(0, relayId)
        }

        tv_end.setOnClickListener {
            showTipDialog(1, relayId)
        }

        tv_suspend.setOnClickListener {
            showTipDialog(2, relayId)
        }


        // isEndOrder is true only when the last loaded status is "3"; before the first load
        // returns, status is null, so it is false. Request code 4408 is the one onActivityResult
        // checks for.
        tv_edit.setOnClickListener {
            startActivityForResult(Intent(this, SolitaireCreateActivity::class.java).apply {
                putExtra("object_id", relayId)
                putExtra("isEndOrder", status == "3")
            }, 4408)
        }

        tv_delete.setOnClickListener {
            showTipDialog(3, relayId)
        }

        tv_copy.setOnClickListener {
            // Copy uses the same request code but always sends isEndOrder false plus isCopyOrder
            // true, and this screen finishes right after launching.
            startActivityForResult(Intent(this, SolitaireCreateActivity::class.java).apply {
                putExtra("object_id", relayId)
                putExtra("isEndOrder", false)
                putExtra("isCopyOrder", true)
            }, 4408)
            finish()
        }

    }

    private fun initToolBarView() {
        val context: Context = this
        // Inflated without a parent, because setToolbarContainer is what places it in the layout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvShare = view.findViewById<TextView>(R.id.tv_order)
        val imgBack = view.findViewById<ImageView>(R.id.img_back)

        tvTitle.text = "\u63a5\u9f99\u8be6\u60c5"

        tvShare.text = "\u5206\u4eab"
        tvShare.textSize = 16f
        // The share icon is drawn to the left of the share label.
        tvShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_solitaire_share_wx, 0, 0, 0)

        imgBack.setOnClickListener {
            finish()
        }

        tvShare.setOnClickListener {
            // Sharing first needs the store info fetched in getStoreCompanyInfo.
            getStoreCompanyInfo()
        }

        setToolbarContainer(view, false)

        appBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.whilte))
    }

    private fun getRelayData() {
        // A null data response only cancels the running timers and leaves the rest of the screen
        // as it was.
        StoreService.getRelayData(relayId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy<SolitaireManagerEntity>())
                .subscribe(object : HttpObserver<SolitaireManagerEntity>() {
                    override fun onSucceed(data: SolitaireManagerEntity?) {
                        // Old goods rows are removed below, so their countdowns must stop first,
                        // or they would keep writing to TextViews that are no longer shown.
                        cancelTimers()
                        data?.run {
                            // Inside data?.run, a bare status resolves to data.status, so the
                            // label is needed to write the activity field that the edit button
                            // reads.
                            this@SolitaireDetailActivity.status = data.status
                            val stateText: String
                            val stateImg: Int
                            // Codes "1", "2" and "3" each get their own icon and label; any other
                            // value, including null, falls to the waiting icon.
                            when (status) {
                                "1" -> {
                                    stateImg = R.mipmap.ic_solitaire_state_ongoing
                                    stateText = "\u8fdb\u884c\u4e2d"
                                }

                                "2" -> {
                                    stateImg = R.mipmap.ic_solitaire_state_stop
                                    stateText = "\u6682\u505c\u4e2d"
                                }

                                "3" -> {
                                    stateImg = R.mipmap.ic_solitaire_state_end
                                    stateText = "\u5df2\u7ed3\u675f"
                                }

                                else -> {
                                    stateImg = R.mipmap.ic_solitaire_state_waiting
                                    stateText = "\u672a\u5f00\u59cb"
                                }
                            }

                            tv_status.text = stateText
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(
                                    stateImg,
                                    0,
                                    0,
                                    0
                            )

                            tv_create_time.text = "\u521b\u5efa\u65f6\u95f4\uff1a${data.create_time}"
                            tv_activity_title.text = data.title
                            activityTitle = data.title

                            tv_join_info.text = "${data.watch_num}\u4eba\u770b\u8fc7   ${data.join_num}\u4eba\u53c2\u4e0e"

                            tv_end_time.text = data.actitvity_status_text

                            // The discount grid is shown only when is_open_discount is "1",
                            // whether or not discount_list has entries.
                            rcy_discount.visibility = if (data.is_open_discount == "1") View.VISIBLE else View.GONE

                            if (!data.discount_list.isNullOrEmpty()) {
                                val calculateAdapter = SolitaireManagerDiscountAdapter(data.discount_list)
                                // Discounts are laid out three per row.
                                rcy_discount.layoutManager = GridLayoutManager(this@SolitaireDetailActivity, 3)
                                rcy_discount.adapter = calculateAdapter
                            }

                            tv_desc.text = data.activity_desc

                            // A null or empty list hides the whole section; otherwise the old rows
                            // are cleared first, because this callback runs again after every
                            // status change and edit.
                            if (data.seckill_product_list.isNullOrEmpty()) {
                                ll_skill_goods_label.visibility = View.GONE
                            } else {
                                ll_skill_goods.removeAllViews()
                                ll_skill_goods_label.visibility = View.VISIBLE
                                // The third argument is false only when the status is "3".
                                setGoodAttr(0, data.seckill_product_list, status != "3")
                            }

                            if (data.product_list.isNullOrEmpty()) {
                                ll_solitaire_goods_label.visibility = View.GONE
                            } else {
                                ll_solitaire_goods.removeAllViews()
                                ll_solitaire_goods_label.visibility = View.VISIBLE
                                setGoodAttr(1, data.product_list, status != "3")
                            }

                            tv_select_model.text = data.pick_up_mode_text

                            tv_activity_start_date.text = data.activity_start_time
                            tv_activity_end_date.text = data.activity_end_time
                            tv_mention_start_date.text = data.mention_start_time
                            tv_mention_end_date.text = data.mention_end_time

                            tv_pay_type.text = data.pay_type_text

                            // join_num is converted to a number so the delete button can test for
                            // zero participants.
                            val nums = NumberUtils.toDouble(data.join_num)


                            // The bottom bar becomes visible only after a successful load. Open
                            // and suspend follow the server flags can_open and can_parse, and edit
                            // is always shown.
                            ll_bottom.visibility = View.VISIBLE
                            tv_open.visibility = if (data.can_open == "1") View.VISIBLE else View.GONE
                            tv_suspend.visibility = if (data.can_parse == "1") View.VISIBLE else View.GONE
                            tv_edit.visibility = View.VISIBLE
                            // Example: join_num "0" gives 0.0 and delete is shown; "2" gives 2.0
                            // and delete is hidden.
                            tv_delete.visibility = if (nums == 0.0) View.VISIBLE else View.GONE

                            // Status "3" hides the toolbar share button; every other status shows
                            // it.
                            tvShare.visibility = if (data.status == "3") {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }
                })
    }

    // type 0 adds the goods to the seckill list, any other value to the relay goods list
    private fun setGoodAttr(type: Int, dataList: ArrayList<SolitaireManagerEntity.ProductList>?, isEdit: Boolean) {
        // Each goods entry inflates its own item view without a parent; it is appended to one of
        // the two lists at the end of the loop.
        dataList?.run {

            for (goods in dataList) {
                val context: Context = this@SolitaireDetailActivity
                val view = LayoutInflater.from(context).inflate(R.layout.item_solitaire_detail_good, null)

                val layItem = view.findViewById<RelativeLayout>(R.id.layItem)
                val iv_good = view.findViewById<ImageView>(R.id.iv_good)
                val rlSkill = view.findViewById<RelativeLayout>(R.id.rl_skill)
                val tvSkillTime = view.findViewById<TextView>(R.id.tv_skill_time)
                val tvRemind = view.findViewById<TextView>(R.id.tv_remind)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvPrice = view.findViewById<TextView>(R.id.tv_price)
                val orEditPrice = view.findViewById<ImageView>(R.id.iv_edit_price)
                val llGoodMember = view.findViewById<LinearLayout>(R.id.ll_good_member)
                val tvPriceMeasure = view.findViewById<TextView>(R.id.tv_price_measure)
                val tvPriceAfterMeasure = view.findViewById<TextView>(R.id.tv_price_after_measure)

                // Only the first image is loaded. An empty or null list skips Glide, so the
                // layout's own image stays in place.
                goods.product_image?.run {
                    if (size > 0) {
                        Glide.with(this@SolitaireDetailActivity)
                                .load(this[0])
                                .placeholder(R.mipmap.ic_mall_product_default)
                                .error(R.mipmap.ic_mall_product_default)
                                .into(iv_good)
                    }
                }

                // The seckill strip appears only for goods with is_seckill "1"; other goods leave
                // tvSkillTime untouched.
                rlSkill.visibility = if (goods.is_seckill == "1") View.VISIBLE else View.GONE

                if (goods.is_seckill == "1") {
                    // seckill_status "0" shows the start time, "1" runs a live countdown, and any
                    // other value shows the end time.
                    if (goods.seckill_status == "0") {
                        // The time fields are in seconds and are multiplied by 1000 for TimeUtil;
                        // for example, 1700000000 becomes 1700000000000 ms.
                        tvSkillTime.text = "${TimeUtil.longToDateNoYear(NumberUtils.toLong(goods.seckill_start_time) * 1000)}\u5f00\u59cb"
                    } else if (goods.seckill_status == "1") {
                        // Remaining time is the end time in ms minus the current time; for
                        // example, an end 3725 seconds from now gives 3725000 ms.
                        val countMillis = NumberUtils.toLong(goods.seckill_end_time) * 1000 - System.currentTimeMillis()
                        val timer = PeterTimeCountTimer(countMillis, 1000)

                        timer.setOnTimerProgressListener(object : PeterTimeCountTimer.OnTimerProgressListener {
                            override fun onTimerProgress(millisUntilFinished: Long) {
                                // Example: 3725000 ms gives hour 1, min 2 and sec 5, so the text
                                // starts "01:02:05". Hours are not wrapped at 24, so 100 hours
                                // print as three digits.
                                val hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                                val min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
                                val sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                                tvSkillTime.text = "${if (hour >= 10) hour else "0$hour"}:${if (min >= 10) min else "0$min"}:${if (sec >= 10) sec else "0$sec"}\u540e\u7ed3\u675f"
                            }
                        })

                        timer.setOnTimerFinishListener(object : PeterTimeCountTimer.OnTimerFinishListener {
                            override fun onTimerFinish() {
                                // When the countdown ends, the text switches to the same end-time
                                // text used for finished seckills.
                                tvSkillTime.text = "${TimeUtil.longToDateNoYear(NumberUtils.toLong(goods.seckill_end_time) * 1000)}\u5df2\u7ed3\u675f"
                            }
                        })

                        timer.start()
                        // Kept so the next refresh or onDestroy can cancel this timer.
                        timers.add(timer)
                    } else {
                        tvSkillTime.text = "${TimeUtil.longToDateNoYear(NumberUtils.toLong(goods.seckill_end_time) * 1000)}\u5df2\u7ed3\u675f"
                    }
                }

                tvTitle.text = goods.relay_product_name

                // The stock number is formatted with NumberUtils and appended to a fixed label.
                tvRemind.text = "\u5269\u4f59\u5e93\u5b58" + NumberUtils.toStringDecimal(goods.stock_number)

                // Calibration and bulk goods always use one fixed unit. Fixed goods, and any other
                // is_fixed value, use unit_name when it is not empty and otherwise a fallback
                // literal.
                val priceUnit = if (TransformUtil.isCalibration(goods.is_fixed)) {
                    "\u65a4"
                } else if (TransformUtil.isFixed(goods.is_fixed)) {
                    if (!TextUtils.isEmpty(goods.unit_name)) {
                        goods.unit_name!!
                    } else {
                        "\u4ef6"
                    }
                } else if (TransformUtil.isBulk(goods.is_fixed)) {
                    "\u65a4"
                } else {
                    if (!TextUtils.isEmpty(goods.unit_name)) {
                        goods.unit_name!!
                    } else {
                        "\u4ef6"
                    }
                }

                // is_open_member_price "1" shows the edit icon and the member price block and
                // hides the plain price; any other value does the opposite.
                orEditPrice.visibility = if (goods.is_open_member_price == "1") View.VISIBLE else View.GONE
                llGoodMember.visibility = if (goods.is_open_member_price == "1") View.VISIBLE else View.GONE
                llGoodMember.removeAllViews()

                // Each member price becomes a horizontal row: level summary on the left, price on
                // the right.
                goods.member_price_list?.forEach { memberPrice ->
                    val linearLayout = LinearLayout(context)
                    val llLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    linearLayout.layoutParams = llLayoutParams
                    linearLayout.orientation = LinearLayout.HORIZONTAL

                    val tvLevelName = TextView(context)
                    val tvLevelPrice = TextView(context)
                    // Width 0 with weight 1 lets the name take the space left over, which pushes
                    // the price to the right edge.
                    val llParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tvLevelName.layoutParams = llParams
                    tvLevelPrice.layoutParams = layoutParams
                    tvLevelName.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
                    tvLevelName.textSize = 12f

                    tvLevelPrice.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
                    tvLevelPrice.textSize = 12f

                    tvLevelName.text = memberPrice.summary

                    // The text is a currency sign, the formatted price, "/" and the unit chosen
                    // above. The "/" is passed to SpanUtil together with color_88.
                    val totalPrice = "\u00a5 " + NumberUtils.toStringDecimal(memberPrice.price) + "/" + priceUnit
                    tvLevelPrice.text = totalPrice
                    SpanUtil.setTextColorSpan(tvLevelPrice, ContextCompat.getColor(context, R.color.color_88), "/")

                    linearLayout.addView(tvLevelName)
                    linearLayout.addView(tvLevelPrice)
                    llGoodMember.addView(linearLayout)
                }

                // INVISIBLE rather than GONE keeps the plain price's space in the layout while
                // member prices are shown.
                tvPrice.visibility = if (goods.is_open_member_price == "1") View.INVISIBLE else View.VISIBLE
                tvPriceMeasure.visibility = if (goods.is_open_member_price == "1") View.INVISIBLE else View.VISIBLE
                // The unit suffix is written even when it is hidden, so the text is ready if the
                // row is reused.
                tvPriceMeasure.text = " /" + priceUnit

                tvPrice.text = "\u00a5" + NumberUtils.toStringDecimal(goods.price)

                layItem.setOnClickListener {
                    // Tapping a row opens GoodDetailActivity with that goods entry.
                    GoodDetailActivity.start(this@SolitaireDetailActivity, goods)
                }

                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Items are added in list order, below any rows already in the target container.
                if (type == 0) {
                    ll_skill_goods.addView(view, layoutParams)
                } else {
                    ll_solitaire_goods.addView(view, layoutParams)
                }
            }
        }
    }


    // Builds a confirm dialog whose message embeds the action word picked by type. Only the
    // positive button calls operator.
    private fun showTipDialog(type: Int, relayId: String?) {
        // Types 1, 2 and 3 pick their own word; 0 and any other value pick the open word.
        val title = when (type) {
            1 -> "\u7ed3\u675f"
            2 -> "\u6682\u505c"
            3 -> "\u5220\u9664"
            else -> "\u5f00\u542f"
        }


        MaterialDialog.Builder(this)
                .title("\u6e29\u99a8\u63d0\u793a")
                .content("\u786e\u5b9a" + title + "\u5417\uff1f")
                .positiveText("\u786e\u5b9a")
                .negativeText("\u53d6\u6d88")
                .onPositive { _, _ ->
                    when (type) {
                        // Type maps to server status: 1 to "3", 2 to "2", 3 to "0", and anything
                        // else to "1".
                        1 -> operator("3", relayId)
                        2 -> operator("2", relayId)
                        3 -> operator("0", relayId)
                        else -> operator("1", relayId)
                    }
                }
                .onNegative { _, _ -> }
                .show()

    }


    // Sends the status code with relayId. On success, "0" shows a toast, sets RESULT_OK and closes
    // the screen. "1", "2" and "3" show a toast and reload the data. Any other code does nothing.
    private fun operator(status: String?, relayId: String?) {
        StoreService.changeStatus(status, relayId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        when (status) {
                            "0" -> {
                                ToastUtils.show("\u5220\u9664\u6210\u529f")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                            "3" -> {
                                ToastUtils.show("\u7ed3\u675f\u6210\u529f")
                                getRelayData()
                            }
                            "2" -> {
                                ToastUtils.show("\u6682\u505c\u6210\u529f")
                                getRelayData()
                            }
                            "1" -> {
                                ToastUtils.show("\u5f00\u542f\u6210\u529f")
                                getRelayData()
                            }
                        }
                    }
                })

    }

    private fun getStoreCompanyInfo() {
        // Store info is fetched on each tap of share; nothing is shared if the response or its
        // gh_id is null.
        StoreService.getStoreCompanyInfo()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy<SolitaireProgramEntity>())
                .subscribe(object : HttpObserver<SolitaireProgramEntity>() {
                    override fun onSucceed(data: SolitaireProgramEntity?) {
                        data?.run {
                            gh_id?.run {

                                // The share text wraps activityTitle, or an empty string if
                                // nothing has loaded yet. relayId and gh_id are passed along to
                                // ShareUtil.
                                ShareUtil.shareSolitaireProgram(this@SolitaireDetailActivity.activity, Wechat.NAME, "\u5feb\u6765\u53c2\u4e0e${this@SolitaireDetailActivity.activityTitle ?: ""}\u7684\u63a5\u9f99", this@SolitaireDetailActivity.relayId, this)
                            }
                        }
                    }
                })

    }


    // Only the 4408 request with RESULT_OK counts. It reloads the data and also sets this screen's
    // own result, so the screen that opened it learns of the edit.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4408 && resultCode == Activity.RESULT_OK) {
            getRelayData()
            setResult(Activity.RESULT_OK)
        }
    }

    // Cancels every stored timer and empties the list, so a later call finds nothing left to
    // cancel.
    private fun cancelTimers() {
        timers.forEach { it.cancel() }
        timers.clear()
    }

    override fun onDestroy() {
        // Timers are stopped before the activity is torn down, so no callback runs against
        // destroyed views.
        cancelTimers()
        super.onDestroy()
    }


}
