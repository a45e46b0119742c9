/*
 * Lets the user pick coupons for an order and returns the picks to the calling screen. A caller
 * launches it through start or waterStart, passing the order amount, market id, type and the
 * coupons already chosen. onCreate sets up two lists, one for usable coupons and one for unusable
 * ones, then calls loadData. loadData fetches the coupons from CouponService and re-marks the ones
 * the caller had already chosen. Clicks on usable rows keep selectCouponList matched to each
 * coupon's select flag, and the confirm button sends that list back as the "select" extra.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SelectCouponData
import cn.solsarex.android.saas.sales.entity.ServiceCoupon
import cn.solsarex.android.saas.sales.service.CouponService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ServiceCouponAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class CouponSelectActivity : ToolbarActivity() {

    /**
     * Set from the "waterType" extra. It decides which CouponService call loadData makes and which
     * id field checkSelectFlag compares.
     */
    var mWaterType = false
    /**
     * Starts as a copy of the caller's selection and is what confirm returns. Its first element is
     * the reference that a newly clicked coupon's type and is_overlying are checked against.
     */
    var selectCouponList: ArrayList<ServiceCoupon> = arrayListOf()

    /**
     * The adapters hold these same list instances, so loadData refills them in place and only
     * notifies. Assigning a new list here would leave the adapters showing the old one.
     */
    var mDataList: ArrayList<ServiceCoupon> = arrayListOf()
    var mAdapter = ServiceCouponAdapter(mDataList)
    /**
     * Holds the unusable coupons. They can only expand their details and are never selected.
     */
    var mDataList2: ArrayList<ServiceCoupon> = arrayListOf()
    var mAdapter2 = ServiceCouponAdapter(mDataList2)

    companion object {

        fun start(
            activity: Activity,
            orderAmount: String?,
            marketId: String?,
            type: String?,
            selectCouponList: ArrayList<ServiceCoupon>
        ) {
            val intent = Intent(activity, CouponSelectActivity::class.java)
            intent.putExtra("orderAmount", orderAmount)
            intent.putExtra("marketId", marketId)
            intent.putExtra("type", type)
            intent.putExtra("select", selectCouponList)
            // The caller has to match request code 4466 in its result handling and read the
            // "select" extra.
            activity.startActivityForResult(intent, 4466)
        }

        // Same as start, except it sets waterType to true so the water/power coupon list is loaded
        // instead of the order one.
        fun waterStart(
            activity: Activity,
            orderAmount: String?,
            marketId: String?,
            type: String?,
            selectCouponList: ArrayList<ServiceCoupon>
        ) {
            val intent = Intent(activity, CouponSelectActivity::class.java)
            intent.putExtra("orderAmount", orderAmount)
            intent.putExtra("waterType", true)
            intent.putExtra("marketId", marketId)
            intent.putExtra("type", type)
            intent.putExtra("select", selectCouponList)
            activity.startActivityForResult(intent, 4466)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_select2)
        setToolbarTitle("选择优惠券")
        mWaterType = intent.getBooleanExtra("waterType", false)
        // Both launchers always put "select", so the cast expects the list to be present.
        selectCouponList.addAll(intent.getSerializableExtra("select") as ArrayList<ServiceCoupon>)

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        mAdapter.mMode = 2

        val rv2 = findViewById<RecyclerView>(R.id.rv2)
        rv2.layoutManager = LinearLayoutManager(this)
        rv2.adapter = mAdapter2
        mAdapter2.mMode = 2


        // Clicking a selected row deselects it and rebuilds selectCouponList from the flags still
        // set, so the list keeps mDataList order.
        mAdapter.setOnItemClickListener{ adapter, view, position ->
            val item = mDataList[position]
            if (mDataList[position].select) {
                mDataList[position].select = false
                selectCouponList.clear()

                for (item in mDataList) {
                    if (item.select) {
                        selectCouponList.add(item)
                    }
                }
                mAdapter.notifyItemChanged(position, "select")
            } else {
                // With nothing selected, any usable coupon can be picked without further checks.
                if (selectCouponList.isEmpty()) {
                    mDataList[position].select = true
                    selectCouponList.add(mDataList[position])
                    mAdapter.notifyItemChanged(position, "select")
                } else {
                    // Coupons can only be combined when both type and stacking flag match
                    if (selectCouponList[0].type == mDataList[position].type && selectCouponList[0].is_overlying == mDataList[position].is_overlying) {
                        // A non-stackable coupon ("0") replaces the whole selection. For example,
                        // with A already chosen and B clicked, where both share a type and have
                        // "0", A is cleared and only B remains. Every row may change, so the full
                        // list is refreshed.
                        if (mDataList[position].is_overlying == "0") {
                            for (item in mDataList) {
                                item.select = false
                            }
                            mDataList[position].select = true
                            selectCouponList.clear()
                            selectCouponList.add(mDataList[position])
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // A stackable coupon of the same type is simply added to the
                            // selection.
                            mDataList[position].select = true
                            selectCouponList.add(mDataList[position])
                            mAdapter.notifyItemChanged(position, "select")
                        }
                    } else {
                        // A type mismatch is reported first. The stacking message is used only
                        // when the types are equal but is_overlying differs.
                        val message =
                            if (selectCouponList[0].type != mDataList[position].type) "金额券和折扣券不可同时使用" else "可叠加券和不可叠加券不可同时使用"
                        val dialog = CommonConfirmDialog.newInstance(
                            "",
                            "${message}，是否确定使用当前优惠券并清空其他已选优惠券？",
                            true, Gravity.CENTER, "确定", false
                        )
                        dialog.show(
                            supportFragmentManager,
                            ""
                        )
                        // Only onConfirm is handled, so the selection changes only if the user
                        // confirms. On confirm, every other coupon is cleared and the clicked one
                        // becomes the only selection.
                        dialog.setOnClickListener(object: CommonConfirmDialog.OnClickListener{
                            override fun onConfirm() {
                                dialog.dismiss()
                                for (coupon in mDataList) {
                                    coupon.select = false
                                }
                                mDataList[position].select = true
                                selectCouponList.clear()
                                selectCouponList.add(item)
                                mAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                }
            }
        }
        // Tapping tv_detail flips showDetail on that row. It rebinds with the "select" payload
        // rather than rebuilding the whole row list.
        mAdapter.addChildClickViewIds(R.id.tv_detail)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_detail) {
                mDataList[position].showDetail = !mDataList[position].showDetail
                adapter.notifyItemChanged(position, "select")
            }
        }

        mAdapter2.addChildClickViewIds(R.id.tv_detail)
        mAdapter2.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_detail) {
                mDataList2[position].showDetail = !mDataList2[position].showDetail
                adapter.notifyItemChanged(position, "select")
            }
        }

        // Returns RESULT_OK with the current selection. Leaving the screen any other way sets no
        // result here.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent()
                intent.putExtra("select", selectCouponList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })


        loadData()

    }


    private fun loadData() {
        // The amount, market id and type are read back from the launch extras on each call.
        val service = if (mWaterType) {
            CouponService.waterPowerCouponList(
                intent.getStringExtra("orderAmount"),
                intent.getStringExtra("marketId"),
                intent.getStringExtra("type")
            )
        } else {
            CouponService.orderCouponList(
                intent.getStringExtra("orderAmount"),
                intent.getStringExtra("marketId"),
                intent.getStringExtra("type")
            )
        }

        service.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SelectCouponData>() {

                override fun onSucceed(t: SelectCouponData?) {
                    // Both lists are cleared before refilling, so a repeated load does not add
                    // duplicates.
                    mDataList.clear()
                    mDataList2.clear()
                    t?.let {
                        // When a response object is present, usable_list is asserted to be
                        // non-null.
                        mDataList.addAll(t.usable_list!!)

                        for (item in mDataList) {
                            item.canUse = true
                            // Restores the caller's earlier picks. Water/power coupons are keyed
                            // by zsy_coupon_user_id and others by id.
                            item.select = checkSelectFlag(if (mWaterType) item.zsy_coupon_user_id else item.id)
                        }

                        mDataList2.addAll(t.unusable_list!!)

                        for (item in mDataList2) {
                            // Unusable coupons are marked canUse = false, so the adapter can show
                            // them differently.
                            item.canUse = false
                        }

                        // The "cannot use" heading is hidden when there are no unusable coupons.
                        findViewById<LinearLayout>(R.id.ll_cannot_use_title).visibility = if (mDataList2.isEmpty()) View.GONE else View.VISIBLE

                        mAdapter.notifyDataSetChanged()
                        mAdapter2.notifyDataSetChanged()
                    }

                    // This also runs when the response is null. Both lists have already been
                    // cleared in that case, so the empty state is shown and the bottom bar is
                    // hidden.
                    if (mDataList.isEmpty() && mDataList2.isEmpty()) {
                        findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_coupon_empty).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    } else {
                        findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_coupon_empty).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                    }
                }
            })
    }

    // Water/power coupons are matched by their user coupon id, others by coupon id
    private fun checkSelectFlag(id: String?): Boolean {
        // Linear scan that returns on the first match. Kotlin == treats two nulls as equal, so a
        // null id matches an entry whose compared field is also null.
        for (item in selectCouponList) {
            if (mWaterType) {
                if (item.zsy_coupon_user_id == id) {
                    return true
                }
            } else {
                if (item.id == id) {
                    return true
                }
            }

        }
        return false
    }


}
