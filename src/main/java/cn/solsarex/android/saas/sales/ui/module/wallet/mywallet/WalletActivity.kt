/*
 * Shows the wallet summary screen, with the total, settled and pending balances and optional
 * rebate and profit panels, and links to the rebate, bank card, withdraw and bill screens.
 * onCreate colors the status bar, wires the click handlers, prepares the eye icons and then
 * fetches the balance. The response is stored in balance and drawn by setView. The show flag,
 * toggled from tv_l_b, decides whether setView prints the amounts or masks them. setView reads
 * only show and the stored balance, so it can run again at any time. Any Balance event posted on
 * the default EventBus starts a fresh fetch, and registration is tied to onCreate and onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Balance
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletActivity : BaseActivity() {
    /**
     * Eye icons for the visible and masked states; iniDrawable creates them and setView needs
     * them.
     */
    lateinit var drawableVisble: Drawable
    lateinit var drawableInisble: Drawable
    /**
     * True prints the real amounts and false prints asterisks; tapping tv_l_b flips it.
     */
    private var show = true
    /**
     * Either 1 or 2; setAdView picks the tip text, its color and whether tv_ad is visible from
     * this value.
     */
    var state = 1
    /**
     * Last balance fetched. It stays null until the first successful response, and while it is
     * null setView only updates the eye icon.
     */
    var balance: Balance? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffef2505"))
        setContentView(R.layout.activity_wallet)
        EventBus.getDefault().register(this)
        initEvent()
        iniDrawable()
        // Runs after iniDrawable because the success handler calls setView, which reads the
        // lateinit drawables.
        getData()
    }

    private fun getData() {
        WalletService.getBalance().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Balance>() {
                override fun onSucceed(t: Balance?) {
                    // Kept so that later mask toggles can redraw without another request.
                    balance = t
                    setView()
                }
            })
    }

    private fun iniDrawable() {
        drawableVisble = resources.getDrawable(R.mipmap.wallet_icon_visible)
        // setCompoundDrawables draws a drawable only within its bounds, so each icon is given its
        // minimum size here.
        drawableVisble.setBounds(
            0,
            0,
            drawableVisble.getMinimumWidth(),
            drawableVisble.getMinimumHeight()
        )
        drawableInisble = resources.getDrawable(R.mipmap.wallet_icon_invisible)
        drawableInisble.setBounds(
            0,
            0,
            drawableInisble.getMinimumWidth(),
            drawableInisble.getMinimumHeight()
        )
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.view_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_l_b).setOnClickListener {
            // Flips the mask and redraws from the cached balance without a network call.
            show = !show
            setView()
        }

        /**
         * 切换广告视图
         */
        findViewById<RoundRelativeLayout>(R.id.rl_bottom).setOnClickListener {
            setAdView()
            if (state == 1) {
                state = 2
            } else {
                state = 1
            }
        }
        findViewById<ConstraintLayout>(R.id.c_rebate).setOnClickListener {
            startActivity(Intent(this, RebateActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.c_income).setOnClickListener {
        }
        findViewById<RoundRelativeLayout>(R.id.rl_bottom).setOnClickListener {
            ToastUtils.show("敬请期待")
        }
        findViewById<RelativeLayout>(R.id.rl_bank).setOnClickListener {
            startActivity(Intent(this, BankCardListActivity::class.java))
        }
        findViewById<RoundTextView>(R.id.tv_withdraw).setOnClickListener {
            startActivity(Intent(this, WithdrawActivity::class.java))
        }
        findViewById<RoundTextView>(R.id.tv_charge).setOnClickListener {
            ToastUtils.show("敬请期待")
        }
        findViewById<RelativeLayout>(R.id.rl_bill).setOnClickListener {
            startActivity(Intent(this, AccountActivity::class.java))
        }
    }

    private fun setAdView() {
        // In state 1 the tip uses color_d1 and tv_ad is hidden; any other value sets the other tip
        // text in color_88 and shows tv_ad.
        if (state == 1) {
            findViewById<TextView>(R.id.tv_tips).setText("开通享更高收益")
            findViewById<TextView>(R.id.tv_tips).setTextColor(resources.getColor(R.color.color_d1))
            findViewById<RoundTextView>(R.id.tv_ad).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.tv_tips).setText("活钱理财")
            findViewById<TextView>(R.id.tv_tips).setTextColor(resources.getColor(R.color.color_88))
            findViewById<RoundTextView>(R.id.tv_ad).setVisibility(View.VISIBLE)
        }
    }

    private fun setView() {
        findViewById<TextView>(R.id.tv_l_b).setCompoundDrawables(
            null,
            null,
            if (show) drawableVisble else drawableInisble,
            null
        )
        balance?.run {
            // Example: with isShowProfit 1 and isShowRebate 0, ll_income and c_income are shown
            // and c_rebate is hidden. The v_line divider appears only when both flags are 1, and
            // when both are 0 the whole ll_income block is hidden.
            if (isShowProfit == 1 || isShowRebate == 1) {
                findViewById<RoundLinearLayout>(R.id.ll_income).setVisibility(View.VISIBLE)
                findViewById<ConstraintLayout>(R.id.c_rebate).setVisibility(if (isShowRebate == 1) View.VISIBLE else View.GONE)
                findViewById<ConstraintLayout>(R.id.c_income).setVisibility(if (isShowProfit == 1) View.VISIBLE else View.GONE)
                findViewById<View>(R.id.v_line).setVisibility(if (isShowProfit == 1 && isShowRebate == 1) View.VISIBLE else View.GONE)
            } else {
                findViewById<RoundLinearLayout>(R.id.ll_income).setVisibility(View.GONE)
            }
            if (show) {
                // The headline figure is settledAmount plus pendingAmount, summed by
                // NumberUtils.add and then passed to NumberUtils.toString with 2.
                findViewById<TextView>(R.id.tv_b_num).setText(
                    NumberUtils.toString(
                        NumberUtils.add(
                            settledAmount,
                            pendingAmount
                        ), 2
                    )
                )
                findViewById<TextView>(R.id.tv_balance).setText(
                    NumberUtils.toString(
                        settledAmount,
                        2
                    )
                )
                findViewById<TextView>(R.id.tv_non_arrival).setText(
                    NumberUtils.toString(
                        pendingAmount,
                        2
                    )
                )
                // The rebate and profit rows are filled only when those objects exist; otherwise
                // they keep whatever text they last showed.
                rebate?.run {
                    findViewById<TextView>(R.id.tv_yesterday_rebate).setText(
                        "+" + NumberUtils.toString(
                            yesterdayRebate,
                            2
                        )
                    )
                    findViewById<TextView>(R.id.tv_rebate_rate).setText(
                        NumberUtils.toString(
                            rebateRatio,
                            2
                        ) + "%"
                    )
                    findViewById<TextView>(R.id.tv_rebate).setText(
                        NumberUtils.toString(
                            allRebate,
                            2
                        )
                    )
                }
                profit?.run {
                    findViewById<TextView>(R.id.tv_yesterday).setText(
                        "+" + NumberUtils.toString(
                            yesterdayProfit,
                            2
                        )
                    )
                    findViewById<TextView>(R.id.tv_rate).setText(
                        NumberUtils.toString(
                            profitRatio,
                            2
                        ) + "%"
                    )
                    findViewById<TextView>(R.id.tv_profit).setText(
                        NumberUtils.toString(
                            allProfit,
                            2
                        )
                    )
                }
            } else {
                // Masked mode replaces the money values with asterisks but still shows both
                // ratios. rebateRatio and profitRatio are read through safe calls, so this branch
                // works when rebate or profit is null.
                findViewById<TextView>(R.id.tv_b_num).setText("*****")
                findViewById<TextView>(R.id.tv_balance).setText("****")
                findViewById<TextView>(R.id.tv_non_arrival).setText("****")
                findViewById<TextView>(R.id.tv_yesterday_rebate).setText("****")
                findViewById<TextView>(R.id.tv_rebate_rate).setText(
                    NumberUtils.toString(
                        rebate?.rebateRatio,
                        2
                    ) + "%"
                )
                findViewById<TextView>(R.id.tv_rebate).setText("****")
                findViewById<TextView>(R.id.tv_yesterday).setText("****")
                findViewById<TextView>(R.id.tv_rate).setText(
                    NumberUtils.toString(
                        profit?.profitRatio,
                        2
                    ) + "%"
                )
                findViewById<TextView>(R.id.tv_profit).setText("****")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(balance: Balance) {
        getData()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
