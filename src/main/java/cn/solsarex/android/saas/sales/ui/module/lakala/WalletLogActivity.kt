/*
 * Shows two wallet log lists, WalletLogCollectionFragment and WalletLogExpendFragment, stacked in
 * fr_container under a custom toolbar with two toggle buttons. onCreate adds both fragments once
 * and shows the collection one. The tvTypeOut and tvTypeIn clicks restyle the pair, swap which
 * fragment is visible and record the choice in mType. onActivityResult reads mType to send request
 * 4403 results to whichever list is showing.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class WalletLogActivity : ToolbarActivity() {

    /**
     * 0 while the collection fragment is showing (tvTypeOut highlighted), 1 while the expend
     * fragment is showing.
     */
    private var mType = 0


    /**
     * Default instances; onCreate swaps them for any matching fragments the FragmentManager
     * already holds.
     */
    private var walletLogCollectionFragment: WalletLogCollectionFragment = WalletLogCollectionFragment()
    private var walletLogExpendFragment: WalletLogExpendFragment = WalletLogExpendFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_log)
        initToolBarView()


        // After recreation the FragmentManager restores fragments added earlier, and reusing them
        // here keeps a second copy of each list from being added to fr_container.
        supportFragmentManager.fragments.filterIsInstance<WalletLogCollectionFragment>().firstOrNull()
            ?.let { walletLogCollectionFragment = it }
        supportFragmentManager.fragments.filterIsInstance<WalletLogExpendFragment>().firstOrNull()
            ?.let { walletLogExpendFragment = it }
        val transaction = supportFragmentManager.beginTransaction()
        // The isAdded checks mean restored fragments are only hidden or shown, while a first
        // launch adds both in one transaction.
        if (!walletLogCollectionFragment.isAdded) {
            transaction.add(R.id.fr_container, walletLogCollectionFragment)
        }
        if (!walletLogExpendFragment.isAdded) {
            transaction.add(R.id.fr_container, walletLogExpendFragment)
        }
        // Both fragments stay attached; hiding the expend list and showing the collection list
        // matches the starting mType of 0.
        transaction.hide(walletLogExpendFragment).show(walletLogCollectionFragment).commit()

    }

    private fun initToolBarView() {
        // Inflated with no parent; the view is placed only by setToolbarContainer at the end of
        // this method.
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_wallet_log, null)
        val tvTypeOut = view.findViewById<RoundTextView>(R.id.tv_type_out)
        val tvTypeIn = view.findViewById<RoundTextView>(R.id.tv_type_in)
        tvTypeOut.setOnClickListener {
            // Tapping the active button does nothing. Otherwise mType flips, the colours swap, and
            // a new transaction toggles visibility without recreating either fragment.
            if (mType == 0) {
                return@setOnClickListener
            }
            mType = 0
            tvTypeOut.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tvTypeIn.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            // The background was changed through the RoundTextView delegate, so both views are
            // then asked to lay out again.
            tvTypeOut.requestLayout()
            tvTypeIn.requestLayout()
            supportFragmentManager.beginTransaction().hide(walletLogExpendFragment)
                .show(walletLogCollectionFragment).commit()
        }
        tvTypeIn.setOnClickListener {
            // Mirror of the tvTypeOut handler: mType becomes 1 and the expend list is shown.
            if (mType == 1) {
                return@setOnClickListener
            }
            mType = 1
            tvTypeOut.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))

            tvTypeIn.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tvTypeOut.requestLayout()
            tvTypeIn.requestLayout()
            supportFragmentManager.beginTransaction().hide(walletLogCollectionFragment)
                .show(walletLogExpendFragment).commit()
        }

        val backView = view.findViewById<View>(R.id.tvBack)
        backView.setOnClickListener {
            finish()
        }
        setToolbarContainer(view, false)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with data for request 4403 are forwarded, to the fragment picked
        // by mType. For example, with mType 1 the expend fragment receives the result.
        if (requestCode == 4403 && resultCode == RESULT_OK && data != null) {
            if (mType == 0){
                walletLogCollectionFragment.onActivityResult(requestCode, resultCode, data)
            }else{
                walletLogExpendFragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object {
        /**
         * With a null context the intent is built but no activity is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, WalletLogActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
