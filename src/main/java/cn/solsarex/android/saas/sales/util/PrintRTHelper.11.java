package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail;
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods;
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintRTHelper {

	private SaasSalesApp application;
	/**
	 * Shared by every instance and filled only once, on the first call whose static field is still
	 * null; later calls never re-read it from the app.
	 */
	private static UniversalPrinter rtPrinter;
	
	/** 打印调拨订单 */
	public void printAllocation(Context context, AllotOrderDetail allotOrderDetail) throws UnsupportedEncodingException{
		// On that first call the context must be an Activity, or the cast throws
		// ClassCastException.
		if (rtPrinter == null) {
			application = (SaasSalesApp) ((Activity) context).getApplication();
			rtPrinter = SaasSalesApp.Companion.getRtPrinter();
		}
		AllotPrintSettingEntity allotPrintSettingEntity = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();

		PrintUtils printUtils = new PrintUtils();
		//打印机
		EscCmd escCmd = new EscFactory().create();
		//打印机初始化
		escCmd.append(escCmd.getHeaderCmd());
		// Set before any text command so the Chinese labels are encoded as GBK; an encoding
		// failure surfaces as the declared UnsupportedEncodingException.
		escCmd.setChartsetName("GBK"); //设置打印命令编码格式
		CommonSetting commonSetting = new CommonSetting();
		escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        //标题
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);//居中
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
		// An empty custom title falls back to the saved company name followed by the order-type
		// suffix.
		if(TextUtils.isEmpty(allotPrintSettingEntity.getTitle_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "调拨单"));
        }else{
            escCmd.append(escCmd.getTextCmd(textSetting, allotPrintSettingEntity.getTitle_set()));
        }
        escCmd.append(escCmd.getLFCRCmd());
        // Reset the title style so the header lines print left-aligned at normal size and weight.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

		//调出仓 制单人
		List<String> dataList = new ArrayList<>();
		// A field prints only when its flag is exactly "1"; null or any other value hides it, and
		// calling equals on the literal avoids a null dereference.
		if ("1".equals(allotPrintSettingEntity.getIn_warehouse_set())) {
			dataList.add(String.format("调入仓：%s", allotOrderDetail.getIn_warehouse_name()));
		}
		if ("1".equals(allotPrintSettingEntity.getOut_warehouse_set())) {
			dataList.add(String.format("调出仓：%s", allotOrderDetail.getOut_warehouse_name()));
		}
		if ("1".equals(allotPrintSettingEntity.getCreate_user_set())) {
			dataList.add(String.format("制单人：%s", allotOrderDetail.getCreate_user_name()));
		}
		//打印时间
		if ("1".equals(allotPrintSettingEntity.getPrint_time_set())) {
			// Uses device local time at the moment of printing, not the order's time.
			dataList.add(String.format("打印时间：%s", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date())));
		}
		//业务日期
		if ("1".equals(allotPrintSettingEntity.getTdate_set())) {
			dataList.add(String.format("业务日期：%s", allotOrderDetail.getTdate()));
		}
		//业务编号
		if ("1".equals(allotPrintSettingEntity.getOrder_no_set())) {
			dataList.add(String.format("单号：%s", allotOrderDetail.getOrder_no()));
		}
        // Entries print two per line, and i++ skips the partner already used; with an odd count
        // the last one prints alone. Example: 5 entries give lines (0,1), (2,3), (4).
        for (int i =0; i < dataList.size(); i++) {
            if (i + 1 < dataList.size()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i), dataList.get(i + 1))));
                i++;
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i))));
            }
        }
		escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
		escCmd.append(escCmd.getLFCRCmd());
		//明细
		double totalWeight = 0;
		// With null or empty products no detail lines print and totalWeight stays 0.
		if(allotOrderDetail.getProducts() != null && allotOrderDetail.getProducts().size() > 0) {
			for(AllotOrderGoods allotOrderGoods : allotOrderDetail.getProducts()){
				// Reset per item, because the previous item leaves alignment right-aligned for its
				// cost line.
				textSetting.setAlign(0);
				textSetting.setDoubleHeight(SettingEnum.Enable);
				textSetting.setDoubleWidth(SettingEnum.Enable);
				//品名
				escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getName()));
				escCmd.append(escCmd.getLFCRCmd());

				textSetting.setDoubleHeight(SettingEnum.Disable);
				textSetting.setDoubleWidth(SettingEnum.Disable);
				//如果开启了板号的话
				String isOpenBoard = "";
				// The board suffix is added only when the setting is on and the item has a board
				// number. It is appended to whichever line prints, or printed alone if nothing
				// else does.
				if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(allotOrderGoods.getBoard_number())){
					isOpenBoard = "  板号: " + allotOrderGoods.getBoard_number();
				}

				//代卖商品打印柜号和货主，否则打印批次号和货主
				if ( NumberUtils.toInt(allotOrderGoods.getAgent_sell_id()) > 0) {
				    if(!TextUtils.isEmpty(allotOrderGoods.getContainer_no()) && !TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getContainer_no() + "  " + allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getContainer_no())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getContainer_no() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(isOpenBoard)){
                        escCmd.append(escCmd.getTextCmd(textSetting, isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }
				} else {
                    if(!TextUtils.isEmpty(allotOrderGoods.getBatch_number()) && !TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getBatch_number() + "  " + allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getBatch_number())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getBatch_number() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(isOpenBoard)){
                        escCmd.append(escCmd.getTextCmd(textSetting, isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }
                }

				//件数
				int packageValue;
				String packageStr;
				//重量
				String weight = "-";
				// Fixed multi-unit is checked before plain fixed. Multi-unit and fixed goods (when
				// fixed weight is off) add nothing to totalWeight and print "-" for weight.
				if(TransformUtil.INSTANCE.isFixedMultiUnit(allotOrderGoods.getIfFixed())){
					packageValue = (int)NumberUtils.toDouble(allotOrderGoods.getPackageValue());
					packageStr = NumberUtils.toStringDecimal(allotOrderGoods.getPackageValue()) + allotOrderGoods.getUnit_name();
				}else if(TransformUtil.INSTANCE.isFixed(allotOrderGoods.getIfFixed())){
					//定量商品
					packageValue = NumberUtils.toInt(allotOrderGoods.getPackageValue());
					packageStr = NumberUtils.toStringDecimal(allotOrderGoods.getPackageValue()) + allotOrderGoods.getPackage_unit_name();
					if(SystemSettingsUtils.isOpenFixedWeight()){
						//开启定量重量时加上重量
						totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(allotOrderGoods.getWeight()));
						weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(allotOrderGoods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
					}
				}else if(TransformUtil.INSTANCE.isBulk(allotOrderGoods.getIfFixed())){
					// Bulk and other goods use net weight, weight minus tare, before unit
					// conversion. Example: weight 12.5 and tare 0.5 add 12 before conversion.
					totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare())))));
					//散装商品不显示件数
					packageStr = "-";
					weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}else{
					packageValue = NumberUtils.toInt(allotOrderGoods.getPackageValue());
					totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare())))));
					packageStr = NumberUtils.toStringDecimal(allotOrderGoods.getPackageValue()) + allotOrderGoods.getPackage_unit_name();
					weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare())))))  + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}
				//数量 清空，重新存入
				dataList.clear();
				if ("1".equals(allotPrintSettingEntity.getPackage_set())) {
					dataList.add(String.format("数量：%s", packageStr));
				}
				//重量
				if ("1".equals(allotPrintSettingEntity.getWeight_set())) {
					dataList.add(String.format("重量：%s", weight));
				}
				//单价
                String costPriceStr = "";
                String priceStr = "";
				// The price unit follows the goods type: package unit, configured weight unit, or
				// unit_name. Any other type prints the label with an empty price.
				if(TransformUtil.INSTANCE.isFixed(allotOrderGoods.getIfFixed())){
					costPriceStr = NumberUtils.toStringDecimal(allotOrderGoods.getCost_price()) + "元/" + allotOrderGoods.getPackage_unit_name();
					priceStr = NumberUtils.toStringDecimal(allotOrderGoods.getPrice()) + "元/" + allotOrderGoods.getPackage_unit_name();
				}else if(TransformUtil.INSTANCE.isBulk(allotOrderGoods.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(allotOrderGoods.getIfFixed())){
					costPriceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, allotOrderGoods.getCost_price())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
					priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, allotOrderGoods.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}else if(TransformUtil.INSTANCE.isFixedMultiUnit(allotOrderGoods.getIfFixed())){
					costPriceStr = NumberUtils.toStringDecimal(allotOrderGoods.getCost_price()) + "元/" + allotOrderGoods.getUnit_name();
					priceStr = NumberUtils.toStringDecimal(allotOrderGoods.getPrice()) + "元/" + allotOrderGoods.getUnit_name();
				}
				//调拨前单价
				if ("1".equals(allotPrintSettingEntity.getCost_price_set())) {
					dataList.add(String.format("调拨前单价：%s", costPriceStr));
				}
				//调拨后单价
				if ("1".equals(allotPrintSettingEntity.getPrice_set())) {
					dataList.add(String.format("调拨后单价：%s", priceStr));
				}
		        for (int i =0; i < dataList.size(); i++) {
		            if (i + 1 < dataList.size()) {
		            	escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i), dataList.get(i + 1))));
		                i++;
		            } else {
		            	escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i))));
		            }
		        }
				// Right-aligns the cost line; the alignment stays right until the next item or
				// section resets it.
				textSetting.setAlign(2);
				if ("1".equals(allotPrintSettingEntity.getCost_set())) {
					escCmd.append(escCmd.getTextCmd(textSetting, String.format("调拨成本：%s", NumberUtils.toStringDecimal(allotOrderGoods.getTotalAmount()))));
				}
				// Every item ends with a line feed, even when the cost line is hidden.
				escCmd.append(escCmd.getLFCRCmd());
			}
		}
		// The package count comes from the order's own total, while the weight is the sum built
		// from the items above.
		if ("1".equals(allotPrintSettingEntity.getTotal_set())) {
			textSetting.setAlign(1);
			escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
			escCmd.append(escCmd.getLFCRCmd());
			textSetting.setAlign(0);
			// Example: a package total of 10 and a weight of 24.5 print "合计   10件24.5" followed by
			// the weight unit.
			escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(allotOrderDetail.getTotal_package()), NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.INSTANCE.getWeightUnit())));
			escCmd.append(escCmd.getLFCRCmd());
		}
		if ("1".equals(allotPrintSettingEntity.getNote_set())) {
			textSetting.setAlign(1);
			escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
			escCmd.append(escCmd.getLFCRCmd());
			textSetting.setAlign(0);
			escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注：%s", allotOrderDetail.getNote())));
			escCmd.append(escCmd.getLFCRCmd());
		}
		textSetting.setAlign(1);
		//页尾
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getAllCutCmd());
		//判断连接状态
		switch (rtPrinter.getConnectState()) {
	        case NoConnect:
	            //断开连接
	        	ToastUtils.show("蓝牙已断开，请重新连接...");
	    		PrintfSettingActivity.Companion.startActivity(context);
	            break;
	        case Connecting:
	            //连接中

				rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
	        	break;
	        case Connected:
	        	//连接成功
				rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
	        	break;
	        default:
	        	break;
	    }
	}
	
}
