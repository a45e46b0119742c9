/*
 * Shows a pull-to-refresh, paged list of replenish money records, each opening its detail screen
 * when tapped. newInstance stores a state and a ReplenishMoneySearch in arguments, and onCreate
 * reads them back. onLoad requests pages of 15 using the page start from listData plus word, state
 * and search. reLoad swaps in a new search and keyword, and fetches again only when asked to.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ReplenishMoneyItem
import cn.solsarex.android.saas.sales.entity.ReplenishMoneySearch
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.widget.ReplenishMoneyAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class ReplenishMoneyFragment : PullToRefreshFragment<ReplenishMoneyAdapter, ReplenishMoneyItem>() {

  var word:String? = null
  var state:String? = null
  private var search = ReplenishMoneySearch()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    state = arguments?.getString("state")
    // newInstance always puts a search here, so the non-null cast holds for fragments built
    // through it.
    search = arguments?.getSerializable("search") as ReplenishMoneySearch
  }

  override fun onCreateAdapter(): ReplenishMoneyAdapter {
    return ReplenishMoneyAdapter(list)
  }

  override fun onInit(view: View, savedInstanceState: Bundle?) {

  }


  override fun onLoad(isLoadMore: Boolean) {
    // A refresh asks for the first page; load-more takes the start that follows the rows already
    // loaded.
    val start = listData.getPageStart(isLoadMore)
    ReplenishService.getReplenishMoneyList(start, 15,word,state, search)
        .compose(ResponseTransformer.transform<ListData<ReplenishMoneyItem>>())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<ListData<ReplenishMoneyItem>>() {

          override fun onSucceed(t: ListData<ReplenishMoneyItem>?) {
            t?.apply {
              // The start of this request is written into the result before onLoadSuccess, so the
              // base class knows which page the result belongs to.
              this.start = start
              onLoadSuccess(this)
            }
          }
        })
  }

  /**
   * With isManualRefresh false, the new search and word are only stored and take effect on the
   * next refresh or load-more.
   */
  fun reLoad(search: ReplenishMoneySearch, word:String?, isManualRefresh: Boolean) {
    this.search = search
    this.word = word
    if (isManualRefresh) {
      onLoad(false)
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    super.onItemClick(adapter, view, position)
    val item = list[position]
    // The detail screen is opened with the tapped row's compensation_id.
    ReplenishMoneyDetailActivity.start(activity!!,item.compensation_id)
  }


  override fun getContentResId(): Int {
    return R.layout.layout_pull_to_refresh
  }

  companion object {
    fun newInstance(state: String?, search: ReplenishMoneySearch) = ReplenishMoneyFragment().apply {
      arguments = Bundle().apply {
        putString("state", state)
        putSerializable("search", search)
      }
    }
  }
}
