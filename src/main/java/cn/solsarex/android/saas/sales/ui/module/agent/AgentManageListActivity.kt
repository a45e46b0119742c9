/*
 * Lists agents with search, filter, add and detail screens. Opening the screen, every search-text
 * edit, a search key press and any RESULT_OK return from a child screen all call loadData, which
 * sends mSearchEntity to AgentService. The AgentListObserver for that request rebuilds mDatas.
 * Tapping a row opens the detail screen, and the row's buttons open the dialer or a messaging app.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentItem
import cn.solsarex.android.saas.sales.entity.AgentListItemEntity
import cn.solsarex.android.saas.sales.entity.AgentSearchEntity
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AgentListAdapter

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_agent_manage_list.*
import kotlinx.android.synthetic.main.layout_toolbar_agent_manager.*

import java.io.Serializable

class AgentManageListActivity : ToolbarActivity() {
    private val REQUEST_CODE_DETAIL = 101
    private val REQUEST_CODE_ADD = 102
    private val REQUEST_CODE_SEARCH = 103
    /**
     * The adapter is built around this same list, and AgentListObserver clears and refills it in
     * place, so it must not be reassigned.
     */
    var mDatas = ArrayList<AgentListItemEntity>()
    var mAdapter = AgentListAdapter(mDatas)
    /**
     * Filter fields returned by AgentListSearchActivity plus the typed word; sent with every list
     * request.
     */
    private var mSearchEntity = AgentSearchEntity()
    /**
     * Number of the latest list request; a response is shown only while its number is still the latest.
     */
    @Volatile
    private var mLoadSeq = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_manage_list)
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_agent_manager, null)
        setToolbarContainer(toolbar)

        tv_contact.setOnClickListener { ContactListActivity.start(this, 0) }
        iv_back.setOnClickListener {
           finish()
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter

        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Hides the keyboard before reloading; returning true consumes the search action.
                KeyboardUtils.hideSoftInput(v)
                loadData()
                true
            } else
                false
        }
        // Reloads on every edit, not only on search, so several requests can be in flight at once;
        // mLoadSeq keeps only the newest one's result.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                loadData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        loadData()
        mAdapter.addChildClickViewIds(R.id.tv_send_message,
                R.id.tv_send_call)
        // position indexes mDatas, which holds header rows as well as agent rows.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_send_message -> {
                    val agentItem: AgentItem? =
                            mDatas[position].agentItem

                    // smsto: opens a messaging app addressed to the agent's phone, with an empty
                    // prefilled body.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + agentItem?.phone))
                    intent.putExtra("sms_body", "")
                    startActivity(intent)
                }
                R.id.tv_send_call -> {
                    // ACTION_DIAL only fills the dialer with the number; the user still places the
                    // call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + mDatas[position].agentItem?.phone)
                    intent.data = data
                    startActivity(intent)
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val clientId = mDatas[position].agentItem?.client_id
            // Rows with no agentItem or no client_id do nothing on click.
            if (clientId != null) {
                val intent = Intent(this, AgentDetailActivity::class.java)
                intent.putExtra("client_id", clientId)
                startActivityForResult(intent, REQUEST_CODE_DETAIL)
            }
        }

        img_add.setOnClickListener {
            startActivityForResult(Intent(this@AgentManageListActivity, AddAgentActivity::class.java), REQUEST_CODE_ADD)
        }

        cb_filter.setOnClickListener {
            val intent = Intent(this@AgentManageListActivity, AgentListSearchActivity::class.java)
            // Hands the current filters to the filter screen, which returns the edited entity
            // under the same key.
            intent.putExtra("search", this.mSearchEntity as Serializable)
            startActivityForResult(intent, REQUEST_CODE_SEARCH)
        }
    }

    private fun loadData() {
        mSearchEntity.word = et_search.text.toString()
        // For example, typing "ab" sends requests 1 and 2. If request 1 answers after request 2
        // was sent, mLoadSeq is already 2 and the filter drops that answer.
        val seq = ++mLoadSeq
        AgentService.getAgentList(mSearchEntity)
                .compose(ResponseTransformer.transform())
                .filter { seq == mLoadSeq }
                .compose(bindUntilDestroy())
                .subscribe(AgentListObserver(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen leaves the list as it is.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_DETAIL -> {
                loadData()
            }
            // Request code 4404 is handled the same as a return from the add screen.
            REQUEST_CODE_ADD, 4404 -> {
                loadData()
            }
            REQUEST_CODE_SEARCH -> {
                // The returned entity replaces the current filters; loadData then sets its word
                // from the search box.
                this.mSearchEntity = data?.getSerializableExtra("search") as AgentSearchEntity
                loadData()
            }
        }
    }
}
