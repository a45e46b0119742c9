/*
 * Shows one product's order rows as a vertical RecyclerView list through
 * SolitaireGoodDetailAdapter. The rows arrive only through the "orderList" serializable argument,
 * so instances must be made with newInstance for the list to reach onCreateView.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.fragment.BaseFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.solsarex.android.saas.sales.ui.widget.SolitaireGoodDetailAdapter

// 接龙商品详情
class SolitaireGoodDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_solitaire_good_detail, container, false)

        // The Bundle returns a plain Serializable, so the cast to the list type is unchecked; a
        // missing argument gives null, which goes to the adapter as is.
        @Suppress("UNCHECKED_CAST")
        val list = arguments?.getSerializable("orderList") as ArrayList<SolitaireGoodDetailEntity.OrderList>?
        val adapter = SolitaireGoodDetailAdapter(list)

        with(view) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.rcy_good_detail)
            // Inside with(view) the receiver is the View, so the fragment's context is named
            // explicitly.
            recyclerView.layoutManager = LinearLayoutManager(this@SolitaireGoodDetailFragment.context)
            recyclerView.adapter = adapter
        }
        return view
    }

    companion object {
        /**
         * Takes an ArrayList because putSerializable needs a Serializable type, which ArrayList
         * is.
         */
        fun newInstance(orderList: ArrayList<SolitaireGoodDetailEntity.OrderList>?): SolitaireGoodDetailFragment {
            val fragment = SolitaireGoodDetailFragment()
            val bundle = Bundle().apply {
                putSerializable("orderList", orderList)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
