package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail;
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one printer shared by every instance; it is fetched from the app on first use and not
 * fetched again while non-null.
 */
public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    public void printPurchaseReturnOrder(Context context, BuyReturnDetail purchaseReturnOrderDetail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // The context must be an Activity, or this cast throws; the cast runs only while no
            // printer is cached.
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils py = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());   //初始化
        // The encoding is set before any text command so the Chinese labels below are encoded as
        // GBK.
        cmd.setChartsetName("GBK");       //设置编码

        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        // 对齐方式: 0 左, 1 居中, 2 右
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        cmd.append(cmd.getTextCmd(textSetting, String.format("%s采购退货单", SpUtils.getString("sp_company_name"))));       //打印一级大号字
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The list always has 5 entries, or 6 when a batch number is present, so indexes 0 to 3
        // always exist.
        List<String> topInfos = new ArrayList<>();
        if(TextUtils.isEmpty(purchaseReturnOrderDetail.getBatch_number())){
            topInfos.add(String.format("供应商：%s", purchaseReturnOrderDetail.getSupplier_name()));
        }else{
            topInfos.add(String.format("批次号：%s", purchaseReturnOrderDetail.getBatch_number()));
            topInfos.add(String.format("供应商：%s", purchaseReturnOrderDetail.getSupplier_name()));
        }
        topInfos.add(String.format("采购员：%s", purchaseReturnOrderDetail.getBuy_user_name()));
        topInfos.add(String.format("门店：%s", SpUtils.getString("sp_shop_name")));
        topInfos.add(String.format("日期：%s", purchaseReturnOrderDetail.getTdate()));   //日期和单号不居中，左右显示
        topInfos.add(String.format("订单号：%s", purchaseReturnOrderDetail.getOrder_no()));

        // Entries print two per line through py.append; with 5 entries the fifth prints alone and
        // needs its own line feed.
        cmd.append(cmd.getTextCmd(textSetting, py.append(topInfos.get(0), topInfos.get(1))));
        if(topInfos.size() > 2){
            if(topInfos.size() == 3){
                cmd.append(cmd.getTextCmd(textSetting, topInfos.get(2)));
                cmd.append(cmd.getLFCRCmd());
            }else{
                cmd.append(cmd.getTextCmd(textSetting, py.append(topInfos.get(2), topInfos.get(3))));
            }
        }
        if(topInfos.size() > 4){
            if(topInfos.size() == 5){
                cmd.append(cmd.getTextCmd(textSetting, topInfos.get(4)));
                cmd.append(cmd.getLFCRCmd());
            }else{
                cmd.append(cmd.getTextCmd(textSetting, py.append(topInfos.get(4), topInfos.get(5))));
            }
        }


        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        //商品详情
        if (purchaseReturnOrderDetail.getProducts() != null && purchaseReturnOrderDetail.getProducts().size() > 0) {
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, py.append("数量","重量","退款金额")));

            // Sums only weights that are printed: bulk items, plain items, and fixed items when
            // fixed weight is switched on; fixed multi-unit items add nothing.
            double totalWeight = 0.0;
            for(GoodsBuyReturnItem product : purchaseReturnOrderDetail.getProducts()){
                cmd.append(cmd.getTextCmd(textSetting, product.getName()));
                cmd.append(cmd.getLFCRCmd());
                String a=null;
                String b=null;
                String c=null;

                // Branch order matters: the multi-unit check comes before the bulk and fixed
                // checks. Columns a, b and c are quantity, weight and refund amount, with "-"
                // where one does not apply.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) {
                    // Multi-unit items use unit_name, while the other quantity branches use
                    // package_unit_name.
                    a=NumberUtils.toStringDecimal(product.getPackageValue())+product.getUnit_name();
                    b="-";
                } else  if (TransformUtil.INSTANCE.isBulk(product.getIfFixed())) {
                    a="-";
                    b=NumberUtils.toStringDecimal(product.getWeightWithUnit())+ SystemSettingsUtils.INSTANCE.getWeightUnit();
                    totalWeight += NumberUtils.toDouble(product.getWeightWithUnit());
                } else if(TransformUtil.INSTANCE.isFixed(product.getIfFixed())){
                    a=NumberUtils.toStringDecimal(product.getPackageValue())+product.getPackage_unit_name();
                    b = SystemSettingsUtils.isOpenFixedWeight() ? NumberUtils.toStringDecimal(product.getWeightWithUnit())+SystemSettingsUtils.INSTANCE.getWeightUnit():"-";
                    totalWeight += SystemSettingsUtils.isOpenFixedWeight() ?  NumberUtils.toDouble(product.getWeightWithUnit()):0;
                }else{
                    a=NumberUtils.toStringDecimal(product.getPackageValue())+product.getPackage_unit_name();
                    b=NumberUtils.toStringDecimal(product.getWeightWithUnit())+SystemSettingsUtils.INSTANCE.getWeightUnit();

                    totalWeight += NumberUtils.toDouble(product.getWeightWithUnit());
                }

                c=NumberUtils.toStringDecimal(product.getAmount());
                cmd.append(cmd.getTextCmd(textSetting, py.append(a,b,c)));
            }

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setAlign(0);

            // An exact zero means no weighed item was printed, so the total line leaves out the
            // weight part. Otherwise 3 items, 10 packages and 25.5 weight print as "合计  3种
            // 10件/25.5" followed by the weight unit.
            if (totalWeight == 0) {
                cmd.append(cmd.getTextCmd(textSetting, py.appendAverage(String.format("合计  %s种  %s件", purchaseReturnOrderDetail.getProducts().size(),NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_package())),  NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_amount()))));
            } else {
                cmd.append(cmd.getTextCmd(textSetting, py.appendAverage(String.format("合计  %s种  %s件/%s%s",purchaseReturnOrderDetail.getProducts().size(),NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_package()), NumberUtils.toStringDecimal(totalWeight),SystemSettingsUtils.INSTANCE.getWeightUnit()),  NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_amount()))));
            }

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        //本单实退金额
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
        cmd.append(cmd.getTextCmd(textSetting, String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getReceived_amount()))));
        cmd.append(cmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(0);

        // If owed equals total, the order is all credit. If owed is above 0, it is partial: with
        // total 100, owed 30 and received 70 this prints the account name with 70, then
        // "部分赊账(30)". Otherwise it prints only the account and received amount. The comparisons
        // use exact double equality.
        cmd.append(cmd.getTextCmd(textSetting, String.format("付款方式: %s",
                NumberUtils.toDouble(purchaseReturnOrderDetail.getOwed_amount()) == NumberUtils.toDouble(purchaseReturnOrderDetail.getTotal_amount())? "赊账" :
                        NumberUtils.toDouble(purchaseReturnOrderDetail.getOwed_amount()) > 0? String.format("%s(%s)", purchaseReturnOrderDetail.getAccount_name(), NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getReceived_amount())) + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getOwed_amount()))
                        : String.format("%s(%s)", purchaseReturnOrderDetail.getAccount_name(), NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getReceived_amount())))));

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", purchaseReturnOrderDetail.getNote())));
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        // Blank lines move the paper forward before the full cut is sent.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getAllCutCmd());

        // Commands go out only while Connecting or Connected; when not connected the user is sent
        // to printer settings, and for any other state the built commands are dropped without a
        // message.
        switch (rtPrinter.getConnectState()){
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

}
