/*
 * Shows the user's frequently used settlement accounts in a two-column grid and lets them change
 * account state or pick a default account. The isPurchase intent flag chooses BuyService or
 * OrderNewService for loading and for state changes. Tapping an item either toggles that one
 * account's state through setAccount, or, in default-selection mode, changes which single item is
 * checked. The toolbar's right action enters that mode and, when pressed again, saves the checked
 * account through setDefaultAccount. Both submit paths share mSubmitFlag and call onLoad again
 * after success.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingEntity
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.CommonAccountSettingAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_common_account_setting.*

class CommonAccountSettingActivity : ProgressActivity(), View.OnClickListener {
    private lateinit var tvTitle: TextView
    private lateinit var tvRight: TextView
    // True while the user is choosing a default account. It changes what a tap does, hides
    // ll_bottom and is copied into the adapter.
    private var isSettleDefaultAccount: Boolean=false
    var isPurchase: Boolean=false
    // Set before a state or default request is sent and cleared in that request's onSucceed or
    // onFailed, so only one request can run at a time.
    private var mSubmitFlag: Boolean = false
    var accountSettingAdapter: CommonAccountSettingAdapter? = null
    // The adapter holds this same list, so onLoad refills it in place and then only has to notify
    // the adapter.
    var accountList: ArrayList<CommonAccountSettingEntity> = ArrayList()

    override fun onInit(savedInstanceState: Bundle?) {
        // Defaults to false when the extra is absent, which selects the OrderNewService endpoints.
        isPurchase = intent.getBooleanExtra("object_boolean", false)
        rcy_account.addItemDecoration(SpaceGridItemDecoration(UiUtils.dp2px(this,10f), false));
        rcy_account.layoutManager = GridLayoutManager(this, 2)

        accountSettingAdapter = CommonAccountSettingAdapter(accountList)
        rcy_account.adapter=accountSettingAdapter

        accountSettingAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val commonAccountSettingEntity = adapter.getItem(position) as CommonAccountSettingEntity
                // In default mode at most one item stays checked. Tapping the checked item
                // unchecks it and leaves none checked. Tapping another item clears every flag and
                // checks that one, so the whole list is redrawn.
                if (isSettleDefaultAccount){
                    if (commonAccountSettingEntity.isChecked){
                        commonAccountSettingEntity.isChecked=false
                        accountSettingAdapter?.notifyItemChanged(position)
                    }else{
                        accountSettingAdapter?.data?.forEach {
                            it.isChecked=false
                        }
                        commonAccountSettingEntity.isChecked=true
                        accountSettingAdapter?.notifyDataSetChanged()
                    }
                }else{
                    // Outside default mode a tap sends a one-item id list with the item's current
                    // state. setAccount inverts that state.
                    val accountIds = ArrayList<String>()
                    accountIds.add(commonAccountSettingEntity.account_id)
                    setAccount(commonAccountSettingEntity.state, accountIds)
                }
            }
        })
        ll_all_hide.setOnClickListener(this)
        ll_all_show.setOnClickListener(this)
        initToolBarView()
    }

    private fun initToolBarView() {
        val mToolbarView: View = LayoutInflater.from(this)
                .inflate(R.layout.view_toolbar_agent_settled_detail, null)
        tvTitle = mToolbarView.findViewById(R.id.tv_toolbar_title)
        tvRight = mToolbarView.findViewById(R.id.tv_toolbar_right)
        tvTitle.text = "常用结算账户"
        // The default-account action is hidden for purchase accounts, so default mode can only be
        // entered on the non-purchase list.
        tvRight.visibility = if (isPurchase)  View.GONE else View.VISIBLE
        tvRight.text = "设置默认账户"
        tvRight.textSize = 14f
        mToolbarView.findViewById<ImageView>(R.id.ib_toolbar_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvRight.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The first press only switches modes. The second press takes the id of the
                // checked item, the last one if several are checked. If none is checked, null is
                // passed to setDefaultAccount.
                if (!isSettleDefaultAccount){
                    isSettleDefaultAccount=true
                    tvRight.text="完成"
                    ll_bottom.visibility=View.GONE
                    accountSettingAdapter?.isSettleDefaultAccount=isSettleDefaultAccount
                    accountSettingAdapter?.notifyDataSetChanged()
                }else{
                    var currentAccountId:String?=null
                    accountSettingAdapter?.data?.forEach {
                        if (it.isChecked){
                            currentAccountId=it.account_id
                        }
                    }
                    setDefaultAccount(currentAccountId)
                }
            }
        })
        setToolbarContainer(mToolbarView, false)
    }

    // Runs on first load and again after every successful submit.
    override fun onLoad() {
        (if (isPurchase) BuyService.getPurchaseUsuallyAccountList() else OrderNewService.getUserUsuallyAccountList())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<List<CommonAccountSettingEntity>>(){
                    override fun showPageView(): IPageView? {
                        return pageView
                    }

                    override fun onSucceed(t: List<CommonAccountSettingEntity>?) {
                        // Cleared first so that a reload replaces the list instead of appending to
                        // it.
                        accountList.clear()
                        t?.forEach {
                            // Only non-purchase accounts come preselected from is_default equal to
                            // "1". This gives default mode its starting selection.
                            if (!isPurchase&&it.is_default=="1"){
                                it.isChecked=true
                            }
                            accountList.add(it)
                        }
                        accountSettingAdapter?.notifyDataSetChanged()
                    }
                })
    }

    /**
     * 修改账户状态，成功后刷新页面数据
     */
    private fun setAccount(state: Int, accountIds: ArrayList<String>) {
        // A call made while a request is still running returns at once, and that request is
        // dropped without any message.
        if (mSubmitFlag) return
        mSubmitFlag = true
        val params = CommonAccountSettingSetParams()
        // Sends the opposite of the given state. An item with state 0 sends "1", and any other
        // value sends "0". For example, a state of 2 would also send "0".
        params.state = if (state == 0) "1" else "0"
        params.account_ids = accountIds
        (if (isPurchase) BuyService.setPurchaseAccount(params) else OrderNewService.setAccount(params))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<Any>(){
                    override fun showProgressDialog(): Context? {
                        return this@CommonAccountSettingActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Cleared on failure so that the user can try the action again.
                        mSubmitFlag = false
                    }
                    override fun onSucceed(t: Any?) {
                        mSubmitFlag = false
                        onLoad()
                    }
                })
    }

    private fun setDefaultAccount(accountId:String?){
        if (mSubmitFlag) return
        mSubmitFlag = true
        OrderNewService.saveDefaultAccount(accountId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>(){
                    override fun onSucceed(t:Any?) {
                        mSubmitFlag=false
                        // On success the screen leaves default mode and shows the bottom bar
                        // again. onLoad then refetches the list, and its notifyDataSetChanged
                        // redraws the items with the adapter flag already turned off.
                        isSettleDefaultAccount=false
                        ll_bottom.visibility=View.VISIBLE
                        tvRight.text="设置默认账户"
                        accountSettingAdapter?.isSettleDefaultAccount=isSettleDefaultAccount
                        onLoad()
                    }

                    override fun showProgressDialog(): Context {
                        return this@CommonAccountSettingActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Clearing the flag on failure keeps the screen in default mode so that
                        // the user can save again.
                        mSubmitFlag=false
                    }
                })
    }

    override fun onClick(v: View) {
        // The null check comes first and short-circuits, so the non-null assertion on isEmpty is
        // reached only when data exists. An empty list shows a toast and sends nothing.
        if (accountSettingAdapter?.data==null || accountSettingAdapter?.data?.isEmpty()!!){
            ToastUtils.showShort("数据为空")
            return
        }
        when (v.id) {
            R.id.ll_all_show -> { //全选开启
                val accountIds: ArrayList<String> = ArrayList<String>()
                accountSettingAdapter?.data?.forEach {
                    accountIds.add(it.account_id)
                }
                // Passing 1 makes setAccount send "0" for every listed account id.
                setAccount(1 , accountIds)
            }
            R.id.ll_all_hide -> { //全选关闭
                val accountIds: ArrayList<String> = ArrayList<String>()
                accountSettingAdapter?.data?.forEach {
                    accountIds.add(it.account_id)
                }
                // Passing 0 makes setAccount send "1" for every listed account id.
                setAccount(0 , accountIds)
            }

        }
    }

    // Gives the layout whose synthetic views, such as rcy_account, ll_bottom and the two bulk
    // buttons, are used in onInit.
    override fun onCreateContentResId(): Int {
        return R.layout.activity_common_account_setting
    }

}
