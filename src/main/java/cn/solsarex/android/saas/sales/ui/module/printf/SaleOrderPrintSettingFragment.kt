/*
 * Shows one print template's field list for a sales order and saves the user's edits to it. The
 * fragment is built by newInstance, which puts a type and a settings entity into its arguments.
 * onInit wires the list and the header's text box, and onLoad or refreshData fills the shared
 * settingList from the entity. A row tap toggles whether a field is shown, and a tap on the name
 * opens an edit dialog. Both edits go one of two ways: when the entity has no set_id, the whole
 * list is handed to SaleOrderPrintSettingActivity; otherwise only the changed item is sent to the
 * server, and the change is reverted locally if the request fails.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSetItemParams
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.dialog.PrintFieldNameEditDialog
import cn.solsarex.android.saas.sales.ui.widget.SaleOrderPrintSettingAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.fragment_sale_order_print_setting.view.*

class SaleOrderPrintSettingFragment : ProgressFragment() {

    // Read from the arguments in onLoad; a missing key gives 0. It drives the merge check and is
    // passed on to the activity, with null falling back to 0.
    var type: Int? = 0
    // An empty or null set_id means the settings are not yet stored on the server, so edits go to
    // the activity as a full list rather than as one saved item.
    private var saleOrderPrintSettingEntity: SaleOrderPrintSettingEntity? = null
    private lateinit var saleOrderPrintSettingAdapter: SaleOrderPrintSettingAdapter
    // The list handed to the adapter; onLoad and refreshData clear and refill it in place, then
    // notify the adapter.
    private var settingList: ArrayList<SaleOrderPrintSettingEntity.DetailBean> = arrayListOf()
    private lateinit var etUnite: EditText

    override fun onCreateContentResId() = R.layout.fragment_sale_order_print_setting

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        saleOrderPrintSettingAdapter = SaleOrderPrintSettingAdapter(settingList)
        requireView().rcy_setting.layoutManager = LinearLayoutManager(activity)
        requireView().rcy_setting.adapter = saleOrderPrintSettingAdapter
        saleOrderPrintSettingAdapter.addHeaderView(getHeadView())
        // The header view is added before this listener, so the position is passed to getItem
        // rather than used to index settingList directly.
        saleOrderPrintSettingAdapter.setOnItemClickListener { adapter, view, position ->
            var settingDetailBean = saleOrderPrintSettingAdapter.getItem(position)
            settingDetailBean?.let {
                var isOpenGoodsMerge = (activity as SaleOrderPrintSettingActivity).isGoodsMerge
                if (isOpenGoodsMerge) {
                    // The block applies only when goods merge is on, the activity's templateId is
                    // not "7", and type is 1, 2 or 3; then the four listed fields cannot be
                    // toggled, and the method returns before changing anything.
                    if ((activity as SaleOrderPrintSettingActivity).templateId != "7" && (type == 1 || type == 2 || type == 3)) {
                        if (it.set_field_name == "批次号" || it.set_field_name == "货主" || it.set_field_name == "溯源码" || it.set_field_name == "等级") {
                            ToastUtils.showShort("已开启了同商品同单价合并打印，暂不支持操作")
                            return@setOnItemClickListener
                        }
                    }
                }
                // "1" becomes "0", and any other value, including null, becomes "1". The item is
                // changed locally before any request, so a server failure must flip it back.
                settingDetailBean.show_state = if (settingDetailBean.show_state == "1") "0" else "1"
                //未保存到服务器
                if (saleOrderPrintSettingEntity?.set_id.isNullOrEmpty()) {
                    (activity as SaleOrderPrintSettingActivity).addSellPrintSet(type
                            ?: 0, saleOrderPrintSettingAdapter.data)
                } else {
                    var setItemParams = SaleOrderPrintSetItemParams()
                    setItemParams.set_id = saleOrderPrintSettingEntity?.set_id
                    setItemParams.detail = settingDetailBean
                    // When the host is not SaleOrderPrintSettingActivity, same-row printing is
                    // sent as "0".
                    if (this.activity is SaleOrderPrintSettingActivity) {
                        setItemParams.set_same_row = (this.activity as SaleOrderPrintSettingActivity).getIsSameRow()
                    } else {
                        setItemParams.set_same_row = "0"
                    }
                    saveSellPrintSetItem(setItemParams)
                }
            }
        }
        // Only the name label triggers the child-click listener below, which opens the field-name
        // dialog for that row.
        saleOrderPrintSettingAdapter.addChildClickViewIds(R.id.tv_show_name)
        saleOrderPrintSettingAdapter.setOnItemChildClickListener { adapter, view, position ->
            var item = adapter.getItem(position)

            item as SaleOrderPrintSettingEntity.DetailBean
            when (view.id) {
                R.id.tv_show_name -> {
                    showPrintFieldNameEditDialog(position)
                }
            }
        }
    }


    override fun onLoad() {
        type = arguments?.getInt("type")
        // A missing or null entity leaves the list empty and the header text unchanged.
        saleOrderPrintSettingEntity = arguments?.getSerializable("settingEntity") as SaleOrderPrintSettingEntity?
        saleOrderPrintSettingEntity?.apply {
            settingList.clear()
            settingList.addAll(detail ?: mutableListOf())
            saleOrderPrintSettingAdapter.notifyDataSetChanged()
            if (!name.isNullOrEmpty()) {
                // setText fires the header's TextWatcher, so loading a name also reports it to the
                // activity through addPrintUniteSet. Both this method and refreshData rely on
                // onInit having set the adapter and etUnite first.
                etUnite.setText(name)
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData(settingEntity: SaleOrderPrintSettingEntity) {
        // Same refill as onLoad but with a caller-supplied entity. Any edit made after this refill
        // works on the new set_id.
        saleOrderPrintSettingEntity = settingEntity
        saleOrderPrintSettingEntity?.apply {
            settingList.clear()
            settingList.addAll(detail ?: mutableListOf())
            saleOrderPrintSettingAdapter.notifyDataSetChanged()
            if (!name.isNullOrEmpty()) {
                etUnite.setText(name)
            }
        }
    }

    /**
     * 获取headVIew
     * @return View
     */
    private fun getHeadView(): View {
        // Inflated with no parent, since the adapter attaches it as a header; etUnite is taken
        // from this view, which is why getHeadView must run before etUnite is read.
        var view = layoutInflater.inflate(R.layout.layout_sale_order_print_setting_hv, null)
        etUnite = view.findViewById(R.id.et_unite)
        etUnite.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every change, typed or set in code, is forwarded with the current type; the activity
            // casts here and in the click paths assume that host.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as SaleOrderPrintSettingActivity).addPrintUniteSet(type ?: 0, s.toString())
            }

        })
        return view
    }

    /**
     * 请求服务器设置某项配置项
     * @param setItemParams SaleOrderPrintSetItemParams
     * @param undo puts back a change other than the show toggle when the save fails
     */
    private fun saveSellPrintSetItem(setItemParams: SaleOrderPrintSetItemParams, undo: (() -> Unit)? = null) {
        SystemConfigService.saveSellPrintSetItem(
                setItemParams
        ).compose(ResponseTransformer.transform<Any>()).compose(this.bindUntilDestroy()).subscribe(object :
                HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                ToastUtils.showShort("保存成功")
                // Success only redraws, because the item was already changed before the request.
                saleOrderPrintSettingAdapter.notifyDataSetChanged()
            }

            override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                super.onApiException(context, code, errMsg, t)
                // A name edit is put back by undo. A toggled item is found again by id and
                // flipped back. Only the first match is restored, and if no id matches, the local
                // change stays.
                if (undo != null) undo() else for (settingDetailBean in settingList) {
                    if (settingDetailBean.id == setItemParams.detail?.id) {
                        settingDetailBean.show_state = if (settingDetailBean.show_state == "1") "0" else "1"
                        break
                    }
                }
                saleOrderPrintSettingAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * 显示修改字段说明dialog
     * @param position Int
     */
    private fun showPrintFieldNameEditDialog(position: Int) {
        val item = saleOrderPrintSettingAdapter.data[position]
        // True for a fixed set of field names; the flag is passed to the dialog together with the
        // current custom name and font.
        var isFixedName = item.set_field_name == "数量" || item.set_field_name == "净重" || item.set_field_name == "去皮" || item.set_field_name == "重量" || item.set_field_name == "单价" || item.set_field_name == "佣金" || item.set_field_name == "备注"||
                item.set_field_name == "小计"||item.set_field_name == "抹零"||item.set_field_name == "车牌"||item.set_field_name == "产地"
        val printFieldNameEditDialog = PrintFieldNameEditDialog.newInstance(item.set_field_name, item.diy_field_name,isFixedName,item.print_font)
        printFieldNameEditDialog.setRightListener(object :PrintFieldNameEditDialog.RightListener{
            override fun onClick(printName: String,font: String?) {
                // Unsaved settings: the row is edited in place and the whole adapter list goes to
                // the activity, with no server call and nothing to undo.
                if (saleOrderPrintSettingEntity?.set_id.isNullOrEmpty()) {
                    val data = saleOrderPrintSettingAdapter.data
                    var changeItem=data[position] as SaleOrderPrintSettingEntity.DetailBean
                    changeItem.diy_field_name = printName
                    changeItem.print_font = font
                    (activity as SaleOrderPrintSettingActivity).addSellPrintSet(type
                                ?: 0, saleOrderPrintSettingAdapter.data)
                } else {
                    val setItemParams = SaleOrderPrintSetItemParams()
                    // The old name and font are captured before the item is changed, so the undo
                    // lambda below can restore them if the save fails.
                    val oldName = item.diy_field_name
                    val oldFont = item.print_font
                    item.diy_field_name = printName
                    item.print_font = font
                    setItemParams.set_id = saleOrderPrintSettingEntity?.set_id
                    setItemParams.detail = item
                    if (this@SaleOrderPrintSettingFragment.activity is SaleOrderPrintSettingActivity) {
                        setItemParams.set_same_row = (this@SaleOrderPrintSettingFragment.activity as SaleOrderPrintSettingActivity).getIsSameRow()
                    } else {
                        setItemParams.set_same_row = "0"
                    }
                    // Passing undo makes the failure path restore the name and font instead of
                    // flipping show_state.
                    saveSellPrintSetItem(setItemParams) {
                        item.diy_field_name = oldName
                        item.print_font = oldFont
                    }
                }
            }

        })

        // Throws when the fragment is no longer attached to an activity, since the fragment
        // manager is forced non-null.
        printFieldNameEditDialog.show(activity?.supportFragmentManager!!, "dialog")
    }

    companion object {
        /**
         * The bundle keys match the ones onLoad reads; the entity must be Serializable to go into
         * the arguments.
         */
        fun newInstance(type: Int, settingEntity: SaleOrderPrintSettingEntity): SaleOrderPrintSettingFragment {
            val fragment = SaleOrderPrintSettingFragment()
            val bundle = Bundle()
            bundle.putSerializable("settingEntity", settingEntity)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
