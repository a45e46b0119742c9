/*
 * Shows one status tab of records as a paged list, fetched from StoreService with the current
 * status, keyword and date filter. The host builds it through newInstance, which puts status and
 * filter into arguments that onInit reads back. Later keyword or filter changes arrive through
 * reLoad. A successful first-page load can also relabel the host's selected tab with the total
 * count. Row buttons open detail, edit or copy screens, confirm a status change, or share to
 * WeChat. Results from edit or detail screens, and a finished status change, reload the first
 * page.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ListFragment
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SolitaireManagerEntity
import cn.solsarex.android.saas.sales.entity.SolitaireManagerFilterEntity
import cn.solsarex.android.saas.sales.entity.SolitaireProgramEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.SolitaireManagerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout

import io.reactivex.Flowable

import java.io.Serializable

class SolitaireManagerFragment : ListFragment<SolitaireManagerAdapter, SolitaireManagerEntity>() {
    /**
     * Sent as the status filter on every request, and mapped to a tab label by getTitle.
     */
    private var status: String? = null
    /**
     * Stays null until reLoad sets it.
     */
    private var keyWord: String? = null
    private var searchEntity: SolitaireManagerFilterEntity = SolitaireManagerFilterEntity()

    companion object {

        fun newInstance(status: String?, search: SolitaireManagerFilterEntity): SolitaireManagerFragment {
            val fragment = SolitaireManagerFragment()
            val bundle = Bundle()
            // status goes in through putSerializable but onInit reads it with getString, which
            // works because a String is Serializable.
            bundle.putSerializable("status", status)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateAdapter(): SolitaireManagerAdapter {
        return SolitaireManagerAdapter(list)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {

        status = arguments?.getString("status")
        searchEntity = arguments?.getSerializable("search") as SolitaireManagerFilterEntity

        // Only views registered here reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.tv_detail, R.id.tv_edit, R.id.tv_delete, R.id.tv_share, R.id.tv_copy)

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The base list decides the offset: zero for a fresh load, or later for load-more. Each
        // page asks for 15 rows.
        val start = listData.getPageStart(isLoadMore)
        StoreService.getStoreRelayList(start, 15, status, keyWord, searchEntity.beginDate, searchEntity.endDate)
                .compose(ResponseTransformer.transform())
                .flatMap<ListData<SolitaireManagerEntity>> { listData ->
                    listData.start = start
                    // The offset is stamped onto the result so that onLoadSuccess can tell a first
                    // page from an appended one.
                    return@flatMap Flowable.just(listData)
                }
                .compose(bindUntilDestroy<ListData<SolitaireManagerEntity>>())
                .subscribe(object : HttpObserver<ListData<SolitaireManagerEntity>>() {
                    override fun onSucceed(t: ListData<SolitaireManagerEntity>?) {
                        if (t != null) {
                            // Tabs are relabelled only on a first-page load inside
                            // SolitaireManagerActivity, so paging never rewrites the count.
                            if (start == 0 && activity is SolitaireManagerActivity) {
                                val activity = activity
                                if (activity != null) {
                                    val viewPager = activity.findViewById<ViewPager>(R.id.view_pager)
                                    // If no view pager is found, or a tab other than 0 is
                                    // selected, this relabels the selected tab. For example,
                                    // status "1" with totalCount 12 gives "进行中(12)". The colour
                                    // span then starts at "(" in the selected tab's title.
                                    if (viewPager == null || viewPager.currentItem != 0) {
                                        activity.findViewById<SlidingTabLayout>(R.id.tab_layout)
                                                .getTitleView(activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
                                                .text = getTitle() + "(" + t.totalCount + ")"
                                        SpanUtil.setTextColorSpan(activity.findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(activity.findViewById<ViewPager>(R.id.view_pager).currentItem),
                                                ContextCompat.getColor(context!!, R.color.color_ed), "(")
                                    }
                                }
                            }
                            // A null result is skipped entirely, so the list keeps its old rows.
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    /**
     * Pass isLoad false to store the keyword and filter without a request. The next onLoad then
     * uses them.
     */
    fun reLoad(keyWord: String?, searchEntity: SolitaireManagerFilterEntity, isLoad: Boolean) {
        this.keyWord = keyWord
        this.searchEntity = searchEntity
        if (isLoad) {
            onLoad(false)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = adapter.getItem(position) as SolitaireManagerEntity?
        when (view.id) {
            R.id.tv_detail -> startActivity(Intent(activity!!, SolitaireGoodDetailActivity::class.java).putExtra("object_id", item?.relay_id))
            R.id.tv_edit -> {
                val intent = Intent(activity!!, SolitaireCreateActivity::class.java)
                intent.putExtra("object_id", item?.relay_id)
                // Status "3", which getTitle labels 已结束, marks the record as ended for the edit
                // screen.
                intent.putExtra("isEndOrder", item?.status == "3")
                startActivityForResult(intent, 4408)
            }
            R.id.tv_delete -> showDeleteDialog(item?.relay_id)
            // A missing title becomes an empty string, so the share text still forms.
            R.id.tv_share -> getStoreCompanyInfo(item?.title ?: "", item?.relay_id)

            R.id.tv_copy -> {
                val intent = Intent(activity!!, SolitaireCreateActivity::class.java)
                intent.putExtra("object_id", item?.relay_id)
                // A copy is never flagged as ended, even when the source record is.
                intent.putExtra("isEndOrder", false)
                intent.putExtra("isCopyOrder", true)
                startActivityForResult(intent, 4408)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as SolitaireManagerEntity?
        val intent = Intent(activity!!, SolitaireDetailActivity::class.java)
        intent.putExtra("object_id", item?.relay_id)
        // Request 4409 brings the list back through onActivityResult when the detail screen
        // reports RESULT_OK.
        startActivityForResult(intent, 4409)
    }

    /**
     * A null or unknown status falls to 全部. For example, "2" gives 已暂停.
     */
    private fun getTitle(): String? {
        return when (status) {
            "0" -> "未开始"
            "1" -> "进行中"
            "2" -> "已暂停"
            "3" -> "已结束"
            else -> "全部"

        }
    }

    private fun showDeleteDialog(relayId: String?) {
        MaterialDialog.Builder(activity!!)
                .title("温馨提示")
                .content("确定删除这条接龙吗？")
                .positiveText("确定")
                .negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // relayId is captured here, so the dialog acts on the row that was clicked
                        // even if the list reloads before the button is pressed.
                        delete(relayId)
                    }
                }).onNegative(DeleteDialogCancelCallback)
                .show()
    }

    private fun delete(relayId: String?) {
        // Sends status "0" for the record. On success it toasts and reloads from the first page,
        // so the row list is rebuilt from the server.
        StoreService.changeStatus("0", relayId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        onLoad(false)

                    }

                })
    }


    /**
     * Fetches the store's info first because the share needs its gh_id.
     */
    private fun getStoreCompanyInfo(title: String, relayId: String?) {
        StoreService.getStoreCompanyInfo().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<SolitaireProgramEntity>())
                .subscribe(object : HttpObserver<SolitaireProgramEntity>() {
                    override fun onSucceed(business: SolitaireProgramEntity?) {
                        if (business != null) {
                            // Without a gh_id nothing is shared and no message is shown.
                            if (business.gh_id != null) {
                                // For a title T the text is "快来参与" + T + "的接龙". An empty title
                                // gives "快来参与的接龙".
                                val content = "快来参与" + title + "的接龙"
                                ShareUtil.shareSolitaireProgram(activity as Context?, Wechat.NAME, content, relayId, business.gh_id!!)
                            }
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any other result code, such as a cancelled edit, leaves the list as it is.
            4409, 4408 -> if (resultCode == Activity.RESULT_OK) {
                onLoad(false)
            }
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_solitaire_manager
    }

    /**
     * Reports false to ListFragment. Reloads here come from reLoad, status changes and
     * onActivityResult.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}
