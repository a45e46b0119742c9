/*
 * Builds a query from extras (agent sell id, batch, warehouse, product), the search text and a
 * type, asks StockService for boards, and replaces the list with each response. Every change in
 * the search box reruns the query, so each keystroke is its own request bound to the activity's
 * lifetime. The adapter shares boardList with this activity and is told to redraw after each
 * refill. The current board is marked through selectId, and a tap returns the entity's id, number
 * and cost price.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BoardSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_board_select.*

/**
 * Board (板号) picker of the order flow: lists the boards of one product batch in a warehouse and
 * returns the picked board's id, number and cost price with request code 4356.
 */
class BoardSelectActivity : ToolbarActivity() {

    // Created in onCreate before any load, so onLoad's callback can rely on it being set.
    private lateinit var boardSelectAdapter: BoardSelectAdapter
    // Owned here and passed by reference to the adapter, so it is cleared and refilled in place
    // rather than replaced.
    private val boardList = ArrayList<ProductBoardEntity>()
    // Sent with every query and set only once, in onCreate.
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_select)
        setToolbarTitle("选择板号")
        et_search.hint = "搜索板号"
        val isSummarySearch = intent.getBooleanExtra("isSummarySearch", false)
        // An explicit "Type" extra wins. Otherwise a summary search defaults to 4 and everything
        // else to 1; for example, the isSummarySearch overload puts no Type, so true gives 4.
        type = intent.getIntExtra("Type", if (isSummarySearch) 4 else 1)
        boardSelectAdapter = BoardSelectAdapter(boardList)
        // selectId holds the BoardId extra in summary mode and the BoardNumber extra otherwise.
        boardSelectAdapter.selectId = intent.getStringExtra(if (isSummarySearch) "BoardId" else "BoardNumber")
        boardSelectAdapter.isSummary = isSummarySearch
        rcy_board.layoutManager = LinearLayoutManager(this)
        rcy_board.adapter = boardSelectAdapter
        boardSelectAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as ProductBoardEntity
            // All three fields go back on every pick, whatever the mode, always with RESULT_OK.
            setResult(RESULT_OK, Intent().putExtra("BoardId", entity.id)
                    .putExtra("BoardNumber", entity.board_number).putExtra("CostPrice", entity.cost_price))
            finish()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                // Each text change sends a new query with the full current text.
                onLoad()
            }
        })
        // The first load runs with empty search text.
        onLoad()
    }

    private fun onLoad() {
        // Extras are read again on each call; a missing extra is passed as null.
        StockService.getProductBoardList(intent.getStringExtra("AgentSellId"), intent.getStringExtra("BatchNumber"),
                intent.getStringExtra("WarehouseId"), intent.getStringExtra("ProductId"), et_search.text.toString(), type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun showProgressDialog(): Context? {
                        return this@BoardSelectActivity
                    }

                    override fun onSucceed(data: List<ProductBoardEntity>?) {
                        // A null response leaves the list empty.
                        boardList.clear()
                        data?.let { boardList.addAll(it) }
                        boardSelectAdapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {

        /**
         * Shared by every start overload. BoardNumber is always put; the overloads add either Type
         * or BoardId plus isSummarySearch.
         */
        private fun buildIntent(context: Context, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardNumber: String?) =
                Intent(context, BoardSelectActivity::class.java)
                        .putExtra("AgentSellId", agentSellId).putExtra("BatchNumber", batchNumber)
                        .putExtra("WarehouseId", warehouseId).putExtra("ProductId", productId)
                        .putExtra("BoardNumber", boardNumber)

        /**
         * context must be an Activity, or the cast throws ClassCastException. The caller's
         * onActivityResult must match request code 4356.
         */
        fun start(context: Context, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardNumber: String?) {
            (context as Activity).startActivityForResult(buildIntent(context, agentSellId, batchNumber, warehouseId, productId, boardNumber), 4356)
        }

        /** type is the board list kind the backend filters by (1 sale, 2 stock check, 4 summary). */
        fun start(context: Context, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardNumber: String?, type: Int) {
            (context as Activity).startActivityForResult(buildIntent(context, agentSellId, batchNumber, warehouseId, productId, boardNumber).putExtra("Type", type), 4356)
        }

        /**
         * Puts no Type extra, so onCreate chooses 4 when isSummarySearch is true and 1 otherwise.
         */
        fun start(context: Context, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardId: String?, boardNumber: String?, isSummarySearch: Boolean) {
            (context as Activity).startActivityForResult(buildIntent(context, agentSellId, batchNumber, warehouseId, productId, boardNumber)
                    .putExtra("BoardId", boardId).putExtra("isSummarySearch", isSummarySearch), 4356)
        }

        /** Summary search over every board of the batch, whatever its stock. */
        fun startForAll(context: Context, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardId: String?, boardNumber: String?, isSummarySearch: Boolean) {
            // Forwards every argument unchanged to the isSummarySearch overload above, so the
            // intent it sends is identical.
            start(context, agentSellId, batchNumber, warehouseId, productId, boardId, boardNumber, isSummarySearch)
        }
    }
}
