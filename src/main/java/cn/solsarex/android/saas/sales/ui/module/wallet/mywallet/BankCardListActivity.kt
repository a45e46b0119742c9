/*
 * Shows the user's bank cards in a list and lets them add a card, set or clear the default card,
 * and unbind a card. onLoad fetches the whole list from WalletService and passes it to the base
 * class. Tapping an item's menu stores its position in index, and the bottom dialog then reads
 * that position. When the unbind screen returns RESULT_OK with an "index" extra, the card at that
 * position is removed from the list without fetching it again, while default changes call
 * refresh() to reload from the server.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfo
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.widget.wallet.BankCardAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BankCardListActivity : ListActivity<BankCardAdapter, BankCardInfo>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("银行卡")
        // The inflated add-card button is attached as a footer, so it sits below the cards. It is
        // given MATCH_PARENT width because it is inflated without a parent, which means no layout
        // params come from the XML root.
        val headView = layoutInflater.inflate(R.layout.btn_add_card, null)
        headView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter.addFooterView(headView)
        val tvAdd = headView.findViewById<View>(R.id.tv_add)
        tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@BankCardListActivity,AddBankCardActivity::class.java)
                startActivity(intent)
            }
        })

    }
    /**
     * Supplies the adapter's empty view, shown when the list has no cards, in place of the base
     * class's empty state.
     */
    override fun showListEmpty() {
        val emptyView = View.inflate(this, R.layout.bank_card_empty_view, null)
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
        emptyView.layoutParams = params
        emptyView.setVisibility(View.VISIBLE)
        adapter.setEmptyView(emptyView)
    }
    override fun onCreateAdapter(): BankCardAdapter {
        return BankCardAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_bank_card_list
    }

    /**
     * Child clicks are delivered only for registered ids, so without this line a tap on tv_menu
     * would never reach onItemChildClick.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        adapter.addChildClickViewIds(R.id.tv_menu)
    }

    /**
     * isLoadMore is ignored: each call requests the full card list, and the result goes to
     * onLoadSuccess; a null response passes a null list.
     */
    override fun onLoad(isLoadMore: Boolean) {
        WalletService.getMyBankList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BankCardInfo>>() {
                    override fun onSucceed(data: ListData<BankCardInfo>?) {
                        onLoadSuccess(data?.list)
                    }
                })
    }

    /**
     * Position of the card whose menu was opened last; -1 until the first menu tap. The dialog
     * handlers and the unbind call both depend on it.
     */
    var index = -1

    /**
     * isDefault is the tapped card's flag; a value of 1 means it is currently the default, so the
     * button reads as cancel-default rather than set-default.
     */
    private fun showSetDefaultDialog(isDefault:Int) {
        val dialog = BottomDialogUtils.showDialog(this, R.layout.dialog_set_default)
        val content = dialog.findViewById<View>(android.R.id.content)!!
        val tvSetDefault = content.findViewById<TextView>(R.id.tv_set_default)
        tvSetDefault.text = if(isDefault==1) "取消默认" else "设为默认"
        val tvCancel = content.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }

        })
        val tvUnBound = content.findViewById<View>(R.id.tv_unbound)
        tvUnBound.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reads the card again through index at the moment of the click. The unbind screen
                // gets the same index, and onActivityResult expects it back in its "index" extra.
                val info = list[index]
                UnboundActivity.start(this@BankCardListActivity,info.settleAcctId!!,index)
                dialog.dismiss()
            }
        })
        tvSetDefault.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val info = list[index]
                // The same button toggles the flag: a card that is not the default (isDefault !=
                // 1) is set as default, and a default card has its default status cancelled.
                if(info.isDefault!=1){
                    WalletService.setDefaultBank(info.settleAcctId!!)
                            .compose(ResponseTransformer.transform())
                            .compose(this@BankCardListActivity.bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>(){
                                override fun onSucceed(data: Any?) {
                                    ToastUtils.show("设置成功")
                                    refresh()
                                }

                            })
                }else{
                    WalletService.cancelDefaultBank(info.settleAcctId!!)
                            .compose(ResponseTransformer.transform())
                            .compose(this@BankCardListActivity.bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>(){
                                override fun onSucceed(data: Any?) {
                                    ToastUtils.show("设置成功")
                                    refresh()
                                }

                            })
                }
                // The dialog closes right after the request is sent, without waiting for its
                // result; the list updates later through refresh() in onSucceed.
                dialog.dismiss()
            }

        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(view.id){
            R.id.tv_menu->{
                index = position
                showSetDefaultDialog(list[index].isDefault)
            }
        }
    }

    /**
     * Only RESULT_OK is handled, and in that case data must not be null. A missing extra defaults
     * to -1, so nothing is removed. For example, index 2 removes the third card and redraws the
     * whole adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==Activity.RESULT_OK){
            val resultIndex = data!!.getIntExtra("index",-1)
            if(resultIndex>=0){
                list.removeAt(resultIndex)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
