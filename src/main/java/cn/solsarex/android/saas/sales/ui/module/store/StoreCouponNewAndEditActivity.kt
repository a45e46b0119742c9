/*
 * Hosts a coupon create-or-edit screen whose launch extras pick one of three form fragments, the
 * toolbar title and whether the tab bar shows. For a new coupon, or an edit whose status is not
 * "1" and whose picked_count is "0", the two tabs toggle the use-amount field of the form. The
 * save button reads request params from whichever fragment was chosen, sends them through
 * StoreService, and on success posts a StoreCouponEvent and closes. The extras are read in
 * onCreate before initView runs, because initFragment, initTabLayout and the save click all branch
 * on them.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCouponNewAndEditReq
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.event.StoreCouponEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.CommonTabLayout2
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import org.greenrobot.eventbus.EventBus

class StoreCouponNewAndEditActivity : ToolbarActivity() {
    companion object {
        val CouponType_Normal = "0"
        val CouponType_New = "1"
        val CouponType_Only = "2"

        /**
         * Leave coupon_id null or empty to create a coupon, or pass it to edit one. If
         * picked_count is left at its default of "0" and status is anything but "1", the edit uses
         * the offline fragment and keeps the tabs. An explicit null picked_count counts as picked,
         * because null != "0".
         */
        fun star(context: Context, couponType: String, coupon_id: String? = null, status: String? = null, picked_count: String? = "0") {
            val intent = Intent(context, StoreCouponNewAndEditActivity::class.java)
            intent.putExtra("couponType", couponType)
            intent.putExtra("coupon_id", coupon_id)
            intent.putExtra("status", status)
            intent.putExtra("picked_count", picked_count)
            context.startActivity(intent)
        }
    }

    var couponType: String? = null
    var coupon_id: String? = null
    var status: String? = null
    /**
     * This default is overwritten in onCreate by the extra, which can come back null.
     */
    var picked_count: String?="0"

    /**
     * After initFragment runs, at most one of these three is non-null, so the ?. calls on the
     * other two do nothing.
     */
    var newFragment: CouponNewFragment? = null
    var editOnlineFragment: CouponEditOnlineFragment? = null
    var editOfflineFragment: CouponEditOfflineFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        couponType = intent.getStringExtra("couponType")
        coupon_id = intent.getStringExtra("coupon_id")
        status = intent.getStringExtra("status")
        picked_count = intent.getStringExtra("picked_count")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_coupon_new)
        initView()
        onLoad()
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return if (coupon_id.isNullOrEmpty()) "新增优惠券" else "编辑优惠券"
    }

    fun initView() {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        findViewById<RoundTextView>(R.id.tv_save_storeCouponNewAndEditActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (coupon_id.isNullOrEmpty()) {//新增
                    // A null from getSaveParams means nothing is saved. The method is called a
                    // second time to get the value passed to save.
                    if (newFragment?.getSaveParams() != null) {
                        save(newFragment?.getSaveParams()!!)
                    }

                } else {//编辑
                    // Same condition that chose the online fragment in initFragment
                    if (status == "1" || picked_count != "0") {
                        if (editOnlineFragment?.getSaveParams() != null) {
                            save(editOnlineFragment?.getSaveParams()!!)
                        }
                    } else {
                        if (editOfflineFragment?.getSaveParams() != null) {
                            save(editOfflineFragment?.getSaveParams()!!)
                        }
                    }
                }
            }
        })
        initFragment()
        initTabLayout()
    }

    private fun initFragment() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (coupon_id.isNullOrEmpty()) {
            newFragment = CouponNewFragment.newInstance(couponType)
            newFragment?: throw NullPointerException()
            transaction.replace(R.id.fl_container_storeCouponNewAndEditActivity, newFragment!!)
        } else {
            // For example, status "0" with picked_count "0" gives the offline fragment, while
            // status "1", or picked_count "3", gives the online one. The save click and
            // initTabLayout test the same condition in negated form, so all three must change
            // together.
            if (status != "1" && picked_count == "0") {
                editOfflineFragment = CouponEditOfflineFragment.newInstance(coupon_id)
                editOfflineFragment ?: throw NullPointerException()
                transaction.replace(R.id.fl_container_storeCouponNewAndEditActivity, editOfflineFragment!!)
            } else {
                editOnlineFragment = CouponEditOnlineFragment.newInstance(coupon_id)
                editOnlineFragment ?: throw NullPointerException()
                transaction.replace(R.id.fl_container_storeCouponNewAndEditActivity, editOnlineFragment!!)
            }
        }
        // commit only schedules the replace, so the fragment's view may not exist yet when
        // initTabLayout runs right after.
        transaction.commit()
    }

    private fun initTabLayout() {
        val tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(TabEntity("无门槛券"))
        tabEntities.add(TabEntity("满减券"))
        findViewById<CommonTabLayout2>(R.id.tab_layout_storeCouponNewAndEditActivity).setTabData(tabEntities)
        findViewById<CommonTabLayout2>(R.id.tab_layout_storeCouponNewAndEditActivity).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position 0 hides the use-amount field and position 1 shows it.
                // editOnlineFragment is never touched, and its tab bar is hidden anyway.
                if (position == 0) {
                    newFragment?.showUseAmount(false)
                    editOfflineFragment?.showUseAmount(false)
                } else if (position == 1) {
                    newFragment?.showUseAmount(true)
                    editOfflineFragment?.showUseAmount(true)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // This hides the tabs in exactly the case where initFragment chose the online fragment.
        if(status == "1" || picked_count != "0"){
            findViewById<CommonTabLayout2>(R.id.tab_layout_storeCouponNewAndEditActivity).visibility = View.GONE
        }
    }

    fun setTabSelect(position: Int) {
        findViewById<CommonTabLayout2>(R.id.tab_layout_storeCouponNewAndEditActivity).setCurrentTab(position)
    }

    /**
     * The response passes through ResponseTransformer and is bound to the activity's destroy by
     * bindUntilDestroy. Only success is handled here, and any failure is left to HttpObserver.
     */
    fun save(req: StoreCouponNewAndEditReq) {
        StoreService.saveCoupon(req)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {
                        // The event is posted before finish so that subscribers learn the coupon
                        // was saved even though this screen closes.
                        EventBus.getDefault().post(StoreCouponEvent())
                        finish()
                    }
                })
    }

    fun onLoad() {

    }
}
