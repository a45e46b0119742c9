package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapterNew
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.observer.PrinterObserver

/**
 * Agent order detail screen. Holds the companion launcher and the state of the
 * screen: the adapters, lists, views, flags and the current order data.
 */
class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter
    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapterNew
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter
    private var owner: Owner? = null
    private var agentId: String? = null
    private var agentUserId: String? = null
    private var initPlatePosition = 0
    /**
     * This reads the global warehouse once, when the activity object is built. Later changes to
     * the global value do not update this field.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var isBoardSelectGood = false
    private var splitGoodAdapter: AgentOrderGoodAdapter? = null
    private var splitJointGoodAdapter: JointOrderGoodAdapter? = null
    private var splitGoodsList = ArrayList<GoodsItem>()
    private var isModify = false
    private var isCanChange = false
    private var tvTitle: TextView? = null
    private var ivMore: ImageView? = null
    private var viewToolbar: View? = null
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()
    private var agentOrderDetail: AgentOrderDetail? = null
    //打印机锁
    private var cloudPrintFlag: Boolean = false
    var str: String = ""

    //检测蓝牙必须
    private var btAdapter: BluetoothAdapter? = null

    /**
     * This is the request code for the Bluetooth-enable prompt. Its result is matched by this
     * value, so it must differ from other request codes this screen uses.
     */
    private val REQUEST_ENABLE_BT = 0x124

    private var isOpenShareFeeAgentExtraCharge = false
    private var isOpenShareFeeOwnExtraCharge = false

    private var mType = 1

    private var agentExtraList = ArrayList<AgentChargeFeeEntity>()
    private var ownExtraList = ArrayList<AgentChargeFeeEntity>()

    companion object {

        // In modify mode the screen starts for a result with request code 4179, so the caller can
        // refresh when it returns. Otherwise it starts with plain startActivity and sends nothing
        // back.
        fun start(context: Activity, id: String?, isModify: Boolean) {
            val intent = Intent(context, AgentOrderDetailActivity::class.java)
            // The order id and the modify flag travel under the "object_id" and "object_boolean"
            // extra keys, so the sending and reading sides must use the same keys.
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
