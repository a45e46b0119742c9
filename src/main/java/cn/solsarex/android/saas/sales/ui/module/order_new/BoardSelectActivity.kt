/*
 * Lets the user pick a board for a product from a server list and returns the choice to the
 * calling activity. Callers use one of the start overloads, which pass the query keys and the
 * current board as extras under request code 4356. initView reads those extras, preselects the
 * board in the adapter and issues the first load. Each search edit calls onLoad again, and loadSeq
 * makes sure only the newest response refills the shared list. Tapping a row returns RESULT_OK
 * with that board's id, number and cost price, then finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BoardSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_board_select.*

class BoardSelectActivity : ToolbarActivity() {

    private var productId: String? = null
    private var warehouseId: String? = null
    private var batchNumber: String? = null
    private var agentSellId: String? = null
    private lateinit var boardSelectAdapter: BoardSelectAdapter
    private var productBoardListEntity = ArrayList<ProductBoardEntity>()
    private var isSummarySearch: Boolean = false
    // Counts the requests onLoad issues. A response is applied only if its captured sequence still
    // equals this value.
    private var loadSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.solsarex.android.saas.sales.R.layout.activity_board_select)
        initView()
    }

    private fun initView() {
        setToolbarTitle("选择板号")
        et_search.hint = "搜索板号"
        agentSellId = intent.getStringExtra("AgentSellId")
        batchNumber = intent.getStringExtra("BatchNumber")
        warehouseId = intent.getStringExtra("WarehouseId")
        productId = intent.getStringExtra("ProductId")
        // The flag is read only when present, so the first start overload leaves it false.
        if (intent.hasExtra("isSummarySearch")) {
            isSummarySearch = intent.getBooleanExtra("isSummarySearch", false)
        }
        boardSelectAdapter = BoardSelectAdapter(productBoardListEntity)
        rcy_board.layoutManager = LinearLayoutManager(this)
        // Summary mode preselects by board id and the normal mode by board number, so the caller
        // must pass the extra that matches the mode.
        if (isSummarySearch)
            boardSelectAdapter.selectId = intent.getStringExtra("BoardId")
        else
            boardSelectAdapter.selectId = intent.getStringExtra("BoardNumber")
        boardSelectAdapter.isSummary = isSummarySearch
        rcy_board.adapter = boardSelectAdapter
        // The result extras BoardId, BoardNumber and CostPrice come from the tapped entity.
        boardSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as ProductBoardEntity
            val intent = Intent()
            intent.putExtra("BoardId", entity.id)
            intent.putExtra("BoardNumber", entity.board_number)
            intent.putExtra("CostPrice", entity.cost_price)
            setResult(RESULT_OK, intent)
            finish()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Every text change sends a new request. Only the response to the latest request
            // clears and replaces the whole list.
            override fun onTextChange(text: CharSequence?) {
                onLoad()
            }

        })
        onLoad()
    }

    private fun onLoad() {
        val seq = ++loadSeq
        // The last argument is 4 in summary mode and 1 otherwise. The current search text is sent
        // exactly as typed, including when it is empty.
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, et_search.text.toString(), if (isSummarySearch) 4 else 1)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun showProgressDialog(): Context? {
                        return this@BoardSelectActivity
                    }

                    override fun onSucceed(data: List<ProductBoardEntity>?) {
                        // Example: typing two characters quickly issues requests 1 and 2. If
                        // request 1 answers after request 2, its seq of 1 differs from loadSeq 2,
                        // so its data is dropped.
                        if (seq != loadSeq) return
                        // This is the list given to the adapter at creation, so it is refilled in
                        // place and the adapter is notified.
                        productBoardListEntity.clear()
                        productBoardListEntity.addAll(data!!)
                        boardSelectAdapter.notifyDataSetChanged()
                    }

                })
    }

    companion object {

        fun start(context: Activity?, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardNumber: String?) {
            val intent = Intent(context, BoardSelectActivity::class.java)
            intent.putExtra("AgentSellId", agentSellId)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardNumber", boardNumber)
            // With a null context nothing starts. The caller's onActivityResult must check this
            // same request code.
            context?.startActivityForResult(intent, 4356)
        }

        /**
         * Also sends BoardId and the summary flag, which switch preselection to the board id and
         * change the query's last argument.
         */
        fun start(context: Activity?, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardId: String?, boardNumber: String?, isSummarySearch: Boolean) {
            val intent = Intent(context, BoardSelectActivity::class.java)
            intent.putExtra("AgentSellId", agentSellId)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardId", boardId)
            intent.putExtra("BoardNumber", boardNumber)
            intent.putExtra("isSummarySearch", isSummarySearch)
            context?.startActivityForResult(intent, 4356)
        }
    }

}
