/*
 * Lets the user pick one board of a product's stock and returns that choice to the screen that
 * opened it. start packs the batch, warehouse, product, board number and fixed flag into extras
 * and launches this screen for a result. initView reads those extras, wires the list and the
 * search box, and does the first load. Each change to the search text runs onLoad again with the
 * box's current text. Tapping a row returns the board's id, number and cost price with RESULT_OK
 * and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BoardSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 *
 * @desc 拼板库存板列表
 */
class AssemblyBoardSelectActivity : ToolbarActivity() {

    companion object {
        fun start(
            context: Activity?, batchNumber: String?, warehouseId: String?, productId: String?,
            boardNumber: String?, fixed: String?
        ) {
            val intent = Intent(context, AssemblyBoardSelectActivity::class.java)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardNumber", boardNumber)
            intent.putExtra("fixed", fixed)
            // 4356 is the request code the caller's onActivityResult must check. Nothing is
            // launched when context is null.
            context?.startActivityForResult(intent, 4356)
        }
    }

    private var batchNumber: String? = null
    private var warehouseId: String? = null
    private var productId: String? = null
    private var fixed: String? = null

    /**
     * The adapter holds this same list, and onLoad refills it in place. Replacing the field with a
     * new list would disconnect it from the adapter.
     */
    private var productBoardListEntity: ArrayList<ProductBoardEntity> = ArrayList()
    private lateinit var boardSelectAdapter: BoardSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_select)
        initView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        setToolbarTitle("选择板号")

        val etSearch: ClearEditText = findViewById(R.id.et_search)
        etSearch.hint = "搜索板号"

        batchNumber = intent.getStringExtra("BatchNumber")
        warehouseId = intent.getStringExtra("WarehouseId")
        productId = intent.getStringExtra("ProductId")
        fixed = intent.getStringExtra("fixed")
        // A missing fixed extra reaches the adapter as an empty string.
        boardSelectAdapter = BoardSelectAdapter(productBoardListEntity, fixed ?: "", true)
        findViewById<RecyclerView>(R.id.rcy_board).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_board).adapter = boardSelectAdapter

        // The extra keys BoardId, BoardNumber and CostPrice are the ones the caller must read from
        // the result intent.
        boardSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val productBoardEntity = adapter.getItem(position) as ProductBoardEntity

            val intent = Intent()
            intent.putExtra("BoardId", productBoardEntity.id)
            intent.putExtra("BoardNumber", productBoardEntity.board_number)
            intent.putExtra("CostPrice", productBoardEntity.cost_price)
            setResult(RESULT_OK, intent)
            finish()
        }

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object :
            SimpleTextWatcher() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onTextChange(s: CharSequence?) {
                onLoad()
            }
        })

        // The first load uses whatever text the search box holds at that moment.
        onLoad()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun onLoad() {
        // The keyword is captured before the request so the callback can detect a reply that has
        // gone stale.
        val keyword = findViewById<ClearEditText>(R.id.et_search).text.toString()
        StockService.getProductStockBoardList(
            batchNumber, warehouseId, productId,
            keyword
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                override fun onSucceed(list: List<ProductBoardEntity>?) {
                    // A reply is dropped if the search text changed after its request was sent.
                    // For example, typing "A" and then "AB" sends two requests. If the "A" reply
                    // arrives while the box shows "AB", it is ignored, and only the "AB" results
                    // fill the list.
                    if (keyword != findViewById<ClearEditText>(R.id.et_search).text.toString()) return
                    // A null list keeps the rows already shown.
                    list?.run {
                        productBoardListEntity.clear()
                        productBoardListEntity.addAll(list)
                        boardSelectAdapter.notifyDataSetChanged()
                    }
                }
            })
    }
}
