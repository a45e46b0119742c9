/*
 * Hosts the car service home screen. A radio group switches between a deliver fragment and an
 * order fragment in one container, a more button opens a popup menu, and an authorization request
 * runs when the screen opens. The two fragment fields are the instances the screen shows, hides or
 * adds. After a restore, they are replaced by the instances found under the tags "deliver" and
 * "order". onActivityResult routes results from screens started elsewhere to these same fields by
 * request code, so the fields must point at the attached instances for those calls to reach the
 * visible pages.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CarServiceMorePop
import cn.solsarex.android.saas.sales.util.HttpObserver

class CarServiceHomeActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CarServiceHomeActivity::class.java))
        }
    }

    /**
     * 0 means the deliver page and 1 means the order page; it is saved under "index" so a
     * recreated activity reopens the same page.
     */
    private var mCurrentIndex = 0
    /**
     * Created eagerly but replaced in initFragment when a restored instance exists under its tag,
     * so there is never a second copy in the container.
     */
    private var carServiceDeliverFragment = CarServiceDeliverFragment()
    private var carServiceOrderFragment = CarServiceOrderFragment()

    /**
     * Starts true. It is set false only when the authorization request reports code 301, and is
     * then reset from the authorization screen's result.
     */
    var isAuth = true
    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is set before super.onCreate, so it is in place before the base
        // class builds the window.
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.color_26))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_service_home)
        val deliver = findViewById<RadioButton>(R.id.rb_deliver)

        // Checking the button here runs before initView attaches the group listener, so this does
        // not trigger a fragment transaction of its own.
        deliver.isChecked = true
        mCurrentIndex = 0
        // initFragment overwrites the 0 set above with the saved index when there is saved state.
        initFragment(savedInstanceState)
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("index", mCurrentIndex)
    }

    private fun initView() {
        findViewById<RadioGroup>(R.id.rg_home).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_deliver -> {
                    mCurrentIndex = 0
                    setFragmentSelected(mCurrentIndex)
                }
                R.id.rb_order -> {
                    mCurrentIndex = 1
                    setFragmentSelected(mCurrentIndex)
                }
            }
        }

        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            showMorePop()
        }

        getAuthorizeUrl()
    }


    private fun initFragment(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // On recreation the fragment manager has already re-attached the old fragments. Adopting
        // them by tag keeps the fields pointing at the live instances, and later show, hide and
        // result calls act on them.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("index")
            (fragmentManager.findFragmentByTag("deliver") as? CarServiceDeliverFragment)?.let { carServiceDeliverFragment = it }
            (fragmentManager.findFragmentByTag("order") as? CarServiceOrderFragment)?.let { carServiceOrderFragment = it }
        }

        /** 恢复fragment页面  */
        hideAllFragment(transaction)
        // Any index other than 0 or 1 adds or shows nothing, leaving the container empty.
        if (mCurrentIndex == 0) {
            if (carServiceDeliverFragment.isAdded) {
                transaction.show(carServiceDeliverFragment)
            } else {
                transaction.add(R.id.fl_container, carServiceDeliverFragment, "deliver")
            }
        } else if (mCurrentIndex == 1) {
            if (carServiceOrderFragment.isAdded) {
                transaction.show(carServiceOrderFragment)
            } else {
                transaction.add(R.id.fl_container, carServiceOrderFragment, "order")
            }
        }
        transaction.commit()
    }


    /**
     * Hides both pages, then shows the chosen one, adding it under its tag on first use so
     * initFragment can find it after a restore.
     */
    private fun setFragmentSelected(index: Int){
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        hideAllFragment(transaction)
        when (index) {
            0 -> if (carServiceDeliverFragment.isAdded) transaction.show(carServiceDeliverFragment)
            else transaction.add(R.id.fl_container, carServiceDeliverFragment, "deliver")
            1 -> if (carServiceOrderFragment.isAdded) transaction.show(carServiceOrderFragment)
            else transaction.add(R.id.fl_container, carServiceOrderFragment, "order")
        }
        transaction.commit()
    }

    /**
     * Only fragments already added are hidden. A fragment that was never added is skipped, because
     * hiding it in the transaction is not needed.
     */
    private fun hideAllFragment(transaction: FragmentTransaction) {
        if (carServiceDeliverFragment.isAdded) transaction.hide(carServiceDeliverFragment)
        if (carServiceOrderFragment.isAdded) transaction.hide(carServiceOrderFragment)
    }

    /**
     * Requests the authorization URL only to learn the authorization state; the returned data is
     * ignored. bindUntilDestroy ties the subscription to this activity's lifetime.
     */
    private fun getAuthorizeUrl() {
        CarService.getAuthorizeUrl()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    isAuth = true
                }

                override fun showProgressDialog(): Context {
                    return this@CarServiceHomeActivity
                }

                // The base handling runs first, then code 301 marks the user as not authorized and
                // opens the authorization screen.
                override fun onApiException(
                    context: Context?,
                    code: Int?,
                    errMsg: String?,
                    rawData: Any?
                ) {
                    super.onApiException(context, code, errMsg, rawData)
                    if (code == 301) {
                        isAuth = false
                        intentAuth()
                    }
                }

                // Returning false turns off the base observer's toast.
                override fun showToast(): Boolean {
                    return false
                }

            })
    }

    private fun intentAuth() {
        CarAuthorizationActivity.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch requires RESULT_OK, and all but the last two also require a non-null Intent.
        // A result that is cancelled or missing its data is ignored.
        if (requestCode == 4425 && resultCode == Activity.RESULT_OK && data != null) {
            isAuth = data.getBooleanExtra("isSuccess", false)

            // On success the deliver page reloads its coupon and default address data. A failed
            // authorization closes this screen.
            if (isAuth) {
                ToastUtils.show("授权成功")
                carServiceDeliverFragment.getCouponMsg()
                carServiceDeliverFragment.getDefaultAddressData()
            } else {
                finish()
            }
        } else if (requestCode == 4453 && resultCode == Activity.RESULT_OK && data != null) {
            carServiceDeliverFragment.setCityInfo(
                data.getStringExtra("cityId"),
                data.getStringExtra("cityName")
            )
        } else if (requestCode == 4454 && resultCode == Activity.RESULT_OK && data != null) {
            // The three address request codes are handled the same way. The cast assumes the extra
            // is a CarServiceDeliverAddressEntity and throws if it is missing or of another type.
            val entity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverFragment.setAddressInfo(entity)
        }
        else if (requestCode == 4457 && resultCode == Activity.RESULT_OK && data != null) {
            val entity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverFragment.setAddressInfo(entity)
        }
        else if (requestCode == 4464 && resultCode == Activity.RESULT_OK && data != null) {
            val entity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverFragment.setAddressInfo(entity)
        }
        else if (requestCode == 4467 && resultCode == Activity.RESULT_OK) {
            carServiceOrderFragment.setRefresh()
        }
        else if (requestCode == 4422 && resultCode == Activity.RESULT_OK) {
            carServiceOrderFragment.setRefresh()
        }
    }

    /**
     * Shows a ConfirmCommonDialog of type 13 under the tag "select_city"; its right button opens
     * CitySelectActivity from the dialog's host activity.
     */
    fun showSelectCityDialog() {
        ConfirmCommonDialog.newInstance(13, null).apply{
            setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    CitySelectActivity.start(activity)
                }
            })
        }.show(supportFragmentManager, "select_city")
    }

    /**
     * Left button closes this screen and right button restarts authorization.
     */
    private fun showAuthFailDialog() {
        ConfirmCommonDialog.newInstance(14, null).apply{
            setLeftListener(object : ConfirmCommonDialog.LeftListener {
                override fun onClick() {
                    finish()
                }
            })
            setRightListener(object :ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    intentAuth()
                }
            })
        }.show(supportFragmentManager, "auth_fail")
    }

    private fun showMorePop() {
        // Switches the more button to its selected icon and colour while the popup is open; the
        // dismiss listener below restores them.
        findViewById<TextView>(R.id.tv_more).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_car_service_more_select, 0, 0)
        findViewById<TextView>(R.id.tv_more).setTextColor(ContextCompat.getColor(this, R.color.color_26))
        // 0 源于 会员中心 1 源于 常用线路 2 源于 地址簿  3 源于 发货单
        val pop = CarServiceMorePop(this)
        pop.setOnClickListener(object : CarServiceMorePop.OnClickListener {
            override fun onClick(type: Int) {
                // Every menu entry requires a saved city id. Without one the user is only
                // prompted, but the popup is still dismissed.
                val cityId = SpUtils.getString("sp_car_city_id")
                if (cityId == null || cityId.isEmpty()) {
                    ToastUtils.showShort("请选择城市")
                } else {
                    when(type) {
                        0 -> CouponListActivity.start(this@CarServiceHomeActivity)
                        1 -> CommonRouteActivity.start(this@CarServiceHomeActivity)
                        2 -> AddressBookActivity.start(this@CarServiceHomeActivity)
                        3 -> OrderSelectActivity.start(this@CarServiceHomeActivity)
                    }
                }

                pop.dismiss()
            }
        })

        pop.setOnDismissListener {
            findViewById<TextView>(R.id.tv_more).setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ic_car_service_more_un_select, 0, 0)
            findViewById<TextView>(R.id.tv_more).setTextColor(ContextCompat.getColor(this, R.color.color_c5c7cb))
        }
        // The popup is anchored to the radio group.
        pop.show(findViewById<RadioGroup>(R.id.rg_home))
    }
}
