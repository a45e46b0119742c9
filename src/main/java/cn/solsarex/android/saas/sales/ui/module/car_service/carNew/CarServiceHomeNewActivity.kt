/*
 * Hosts a two-tab screen with a deliver tab and an order tab, swapping two fragments inside one
 * container. A radio group drives the switching: it updates the toolbar title and mCurrentIndex,
 * then hides every added fragment and shows or lazily adds the chosen one. The chosen index is
 * saved with instance state so that, after recreation, the same tab is rebuilt from the fragments
 * the manager restored. Results returned by launched screens are matched on request code and
 * passed into one of the two fragments, and a store order can be loaded over the network and
 * handed to the deliver fragment.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListSearchEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.car_service.AddressBookActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.CommonRouteActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.CouponListActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.OrderSelectActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CarServiceMorePop

class CarServiceHomeNewActivity : ToolbarActivity() {

    /**
     * Fresh instances that are used only until initFragment swaps in restored copies, so these
     * fields may be reassigned and must not be cached elsewhere before onCreate finishes.
     */
    private var carServiceDeliverFragment = CarServiceDeliverNewFragment()
    private var carServiceOrderFragment = CarServiceOrderNewFragment()
    /**
     * 0 selects the deliver fragment and 1 selects the order fragment; any other value shows
     * nothing.
     */
    private var mCurrentIndex: Int = 0
    var store_order_id: String? = null

    companion object {
        @JvmOverloads
        fun start(context: Context?, store_order_id: String? = null) {
            // The first call ever sees the default true, stores false, and opens the guide screen
            // with the same id. Later calls come straight here, so the guide is only shown again
            // if that stored flag is cleared.
            val isFirst = SpUtils.getBoolean("sp_car_service_is_first", true)
            if (isFirst) {
                SpUtils.put("sp_car_service_is_first", false)
                CarServiceGuideActivity.start(context, store_order_id)
            } else {
                with(Intent(context, CarServiceHomeNewActivity::class.java)) {
                    putExtra("store_order_id", store_order_id)
                    context?.startActivity(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_service_home_new)
        this.store_order_id = intent.getStringExtra("store_order_id")
        val rbHome = findViewById<RadioButton>(R.id.rb_deliver)
        // Checked before initView attaches the change listener, so this does not trigger a
        // fragment switch; initFragment builds the first tab instead.
        rbHome.isChecked = true
        // Default tab; initFragment replaces it with the saved index when the activity is being
        // recreated.
        mCurrentIndex = 0
        initFragment(savedInstanceState)
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("index", mCurrentIndex)
    }

    fun loadStoreOrder(){
        // A null or empty id makes this a no-op, which is why the later non-null assertion cannot
        // fail.
        if ((this.store_order_id ?: "").isNotEmpty()) {
            StoreService.getOrderDetail(this.store_order_id!!)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<StoreOrderDetailResult>() {
                        override fun onSucceed(data: StoreOrderDetailResult?) {
                            if (data != null) {
                                // A successful response with no body is dropped silently.
                                carServiceDeliverFragment.orderBack(data);
                            }
                        }

                        override fun showProgressDialog(): Context? {
                            return this@CarServiceHomeNewActivity
                        }
                    })
        }
    }

    private fun initView() {
        setToolbarTitle("物流叫车")
        findViewById<RadioGroup>(R.id.rg_home).setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rb_deliver -> {
                    setToolbarTitle("物流叫车")
                    mCurrentIndex = 0;
                    // Each switch runs its own transaction. For example, the first tap on rb_order
                    // adds the order fragment, and later taps only hide or show it, so its state
                    // survives switching.
                    setFragmentSelected(0);
                }

                R.id.rb_order -> {
                    setToolbarTitle("订单");
                    mCurrentIndex = 1;
                    setFragmentSelected(1);
                }
            }
        }
        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            showMorePop()
        }
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        savedInstanceState?.let {
            //取出保存的值
            mCurrentIndex = savedInstanceState.getInt("index")
            // After recreation the manager already holds the earlier fragments. Pointing the
            // fields at them makes isAdded true below, so they are shown rather than duplicated by
            // a second add.
            fragmentManager.fragments.forEach { f ->
                if (f is CarServiceDeliverNewFragment) carServiceDeliverFragment = f
                if (f is CarServiceOrderNewFragment) carServiceOrderFragment = f
            }
        }
        // Hides whatever was restored, so only the fragment for mCurrentIndex ends up visible.
        hideAllFragment(transaction)
        if (mCurrentIndex == 0) {
            if (carServiceDeliverFragment.isAdded) {
                transaction.show(carServiceDeliverFragment)
            } else {
                transaction.add(R.id.fl_layout, carServiceDeliverFragment)
            }
        } else if (mCurrentIndex == 1) {
            if (carServiceOrderFragment.isAdded) {
                transaction.show(carServiceOrderFragment)
            } else {
                transaction.add(R.id.fl_layout, carServiceOrderFragment)
            }
        }
        transaction.commit()
    }

    private fun setFragmentSelected(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragment(transaction)
        when (index) {
            0 -> {
                if (carServiceDeliverFragment.isAdded) {
                    transaction.show(carServiceDeliverFragment)
                } else {
                    transaction.add(R.id.fl_layout, carServiceDeliverFragment)
                }
            }
            1 -> {
                if (carServiceOrderFragment.isAdded) {
                    transaction.show(carServiceOrderFragment)
                } else {
                    transaction.add(R.id.fl_layout, carServiceOrderFragment)
                }
            }
        }
        transaction.commit()
    }

    /**
     * Skips fragments not yet added to this manager; at most two hide operations are queued on the
     * caller's transaction, which the caller commits.
     */
    private fun hideAllFragment(transaction: FragmentTransaction) {
        if (carServiceDeliverFragment.isAdded) {
            transaction.hide(carServiceDeliverFragment)
        }
        if (carServiceOrderFragment.isAdded) {
            transaction.hide(carServiceOrderFragment)
        }
    }

    private fun showMorePop() {
        // Highlights the more button while the popup is open; the dismiss listener below puts the
        // unselected icon and colour back.
        findViewById<TextView>(R.id.tv_more).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_car_service_more_select, 0, 0)
        findViewById<TextView>(R.id.tv_more).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
        // A new popup is built on every tap, so listeners are never shared between showings.
        val pop = CarServiceMorePop(this, false)
        pop.setOnClickListener(object : CarServiceMorePop.OnClickListener {
            override fun onClick(type: Int) {
                when (type) {
                    0 -> CouponListActivity.start(this@CarServiceHomeNewActivity) //优惠券
                    1 -> CommonRouteActivity.start(this@CarServiceHomeNewActivity) //常跑路线
                    2 -> AddressBookActivity.start(this@CarServiceHomeNewActivity) //常用地址
                    3 -> OrderSelectActivity.start(this@CarServiceHomeNewActivity) //原单选择
                }
                // Every option, including an unknown type, closes the popup, which in turn fires
                // the dismiss listener and resets the button.
                pop.dismiss()
            }

        })
        pop.setOnDismissListener {
            findViewById<TextView>(R.id.tv_more).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_car_service_more_un_select, 0, 0)
            findViewById<TextView>(R.id.tv_more).setTextColor(ContextCompat.getColor(this, R.color.color_6b7280))
        }
        pop.show(findViewById(R.id.rg_home))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch needs RESULT_OK. Branches that read extras also need a non-null intent,
        // while the last two only refresh and ignore any data.
        if (requestCode == 4500 && resultCode == Activity.RESULT_OK && data != null) {
            //智能推荐
            carServiceDeliverFragment.setRecommendData(data.getSerializableExtra("vehicleEntity") as CityCarNewEntity?, data.getStringExtra("packingTypeName"), data.getStringExtra("freightModelName"), data.getStringExtra("weightRecommend"))
        } else if (requestCode == 4454 && resultCode == Activity.RESULT_OK && data != null) {
            // Three request codes share this handling: each returns the same extra and fills the
            // address in the deliver fragment.
            val bookEntity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverFragment.setAddressInfo(bookEntity)
        } else if (requestCode == 4457 && resultCode == Activity.RESULT_OK && data != null) {
            val bookEntity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverFragment.setAddressInfo(bookEntity)
        } else if (requestCode == 4464 && resultCode == Activity.RESULT_OK && data != null) {
            val bookEntity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverFragment.setAddressInfo(bookEntity)
        } else if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            //订单搜索列表
            val entity = data.getSerializableExtra("searchEntity") as CarServiceOrderListSearchEntity
            // Refreshes the order list using the returned search criteria.
            carServiceOrderFragment.setRefresh(entity)
        } else if (requestCode == 4467 && resultCode == Activity.RESULT_OK) {
            // Plain refresh with no criteria, used by two request codes.
            carServiceOrderFragment.setRefresh()
        } else if (requestCode == 4422 && resultCode == Activity.RESULT_OK) {
            carServiceOrderFragment.setRefresh()
        }
    }
}
