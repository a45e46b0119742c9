package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.entity.LocalMedia
import woyou.aidlservice.jiuiv5.IWoyouService

class PurchaseOrderDetailActivity : ProgressActivity() {

	companion object {
		fun start(context: Activity?, obj_id: String?, boolean: Boolean) {
			Intent(context, PurchaseOrderDetailActivity::class.java).apply {
				putExtra("object_id", obj_id)
				putExtra("object_boolean", boolean)
				if (boolean) {
					// Launched for a result only when the flag is true; the request code 7*597
					// evaluates to 4179, and the caller must match that value when it handles the
					// result.
					context?.startActivityForResult(this, 7*597)
				} else {
					context?.startActivity(this)
				}
			}
		}

		/**
		 * This overload never puts "object_boolean" and uses plain startActivity, so no result
		 * comes back to the caller.
		 */
		fun start(context: Context?, obj_id: String?) {
			Intent(context, PurchaseOrderDetailActivity::class.java).apply {
				putExtra("object_id", obj_id)
				context?.startActivity(this)
			}
		}
	}
	

	//头部视图，标题、更多按钮、右标题按钮
	private var viewToolbar : View ?= null
	lateinit var tvTitle : TextView
	lateinit var ivMore : ImageView
	lateinit var vNewFunction : View

	//订单信息 数据显示视图
	private var purchaseId: String?= null
	private var warehouse: Warehouse?= null
	private var discountPrice: String?= null
	private var orderDetail: BuyOrderDetail?= null
	private var account = Account()
	private var supplier: Supplier?= null
	private var employee: Employee?= null

	private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter

	//是否开启商品加工费
	private val isOpenMetarial  = PurchaseSettingsUtils.isOpenMetarial()
	//是否开启其他费用
	private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge() ?: false
	//是否开启采购费用
	private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge() ?: false
	//是否开启采购员
	private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser() ?: false
	//是否开启上传图片
	private val isOpenImage = PurchaseSettingsUtils.isOpenImage() ?: false
	//是否开启上载板
	private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor() ?: false
	
	
	// 商品列表
	private var goodsList = ArrayList<GoodsItem>()
	
	// 板列表
	private var boardList = ArrayList<AgentPlateNumberEntity>()
	
	//上传图片集合
	private var uploadImageList = ArrayList<UploadImageEntity>()
	private var selectImage = ArrayList<LocalMedia>()
	private var uploadImageAdapter : UploadImageCommonAdapter ?= null    //图片Adapter
	
	private lateinit var purchaseOrderGoodAdapter : PurchaseOrderGoodAdapter     // 商品Adapter

	private lateinit var agentOrderGoodPlateAdapter : AgentOrderGoodPlateAdapter
	
	//上载板框集合
	private val box_list = ArrayList<PlasticBox>()
	//退回框集合
	private val retreatBoxList = ArrayList<PlasticBox>()
	
	// 其他费用
	private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
	// 采购费用
	private val chargeList = ArrayList<PurchaseChargeEntity>()
	
	var isCanEditAmount = false //是否可以编辑加工费
	
	var isBatchOn = false //是否批量应用规格
	
	/*----------------------修改订单---------------------*/
	
	private var isModify = false //是否修改订单
	
	private var isCanChange = false  //是否可修改
	
	private var isOpenShareFeeCharge = false // 是否开启佣金
	private var isOpenShareFeeExtraCharge = false // 是否开启服务费
	
	
	private var initPlatePosition = 0 //默认选中第一个板号
	private var initSonPlatePosition = 0
	private var initParentPlatePosition = 0
	
	var device : BluetoothDevice? = null
	
	var actions : ArrayList<String> = arrayListOf()
	private var dialogAccount: AlertDialog?=null
	private var accountList: List<Account>? = null
	/**是否允许选择多账号 **/
	private var isMultipleAccount = false
	var ymPrintData = ""
	
	var woyouService: IWoyouService? = null

	
	/**
	 * 其他费用合计
	 */
	private fun getTotalExtraChargeAmount():Double {
		// Amounts are parsed one by one and summed; an empty list gives 0.0, and amounts "12.5"
		// and "3" give 15.5.
		var totalAmount = 0.00
		extraChargeList.forEach {
			totalAmount += NumberUtils.toDouble(it.amount)
		}
		return totalAmount
	}
	
	
	/**
	 * 采购费用合计
	 */
	private fun getTotalChargeAmount():Double {
		// Same summing rule as the other-charge total, applied to the purchase charges.
		var totalAmount = 0.00
		chargeList.forEach {
			totalAmount += NumberUtils.toDouble(it.amount)
		}
		return totalAmount
	}


	
	/**
	 * 注册SunMi打印服务
 	 */
	private fun initSunMi() {
		// woyouService stays null until the bind completes and goes back to null on disconnect, so
		// every print call must check it first.
		val connService = object : ServiceConnection {
			override fun onServiceDisconnected(name: ComponentName) {
				woyouService = null
			}

			override fun onServiceConnected(name: ComponentName, service: IBinder) {
				woyouService = IWoyouService.Stub.asInterface(service)
			}
		}
		val intent = Intent()
		// The package makes the intent explicit, which bindService requires on Android 5.0 and
		// later.
		intent.setPackage("woyou.aidlservice.jiuiv5")
		intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
		// Starting before binding keeps the service running after this activity unbinds.
		startService(intent)
		bindService(intent, connService, Context.BIND_AUTO_CREATE)
	}

}
