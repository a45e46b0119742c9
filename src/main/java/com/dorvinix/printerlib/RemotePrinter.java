/*
 * Front end for a printer reached over a chosen transport and address, delegating to a
 * PrinterDriver. Construction creates a 24-pin driver; open connects, asks the printer for its
 * type and records it in printerType without replacing the driver object. The start, send,
 * continue, finish, clean-cache and close calls delegate to the driver and give false or -1 when
 * no driver exists. Static helpers turn bitmaps, image files, JSON and HTML into print bytes, and
 * start or cancel discovery of a WiFi printer's IP.
 */
package com.dorvinix.printerlib;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.converter.HtmlPrintConverter;
import com.dorvinix.printerlib.converter.JsonPrintConverter;
import com.dorvinix.printerlib.printer.Dot24Printer;
import com.dorvinix.printerlib.printer.Dot9Printer;
import com.dorvinix.printerlib.printer.PrinterDriver;
import com.dorvinix.printerlib.printer.ThermalPrinter;
import com.dorvinix.printerlib.util.PrinterLog;
import com.dorvinix.printerlib.util.WifiPrinterIPUtil;
import com.dorvinix.printerlib.util.PrinterGlobals;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class RemotePrinter {

	/* 单次最大数据量 */
	private static final int CHUNK_SIZE = 512;
	/* 起始偏移量 */
	private static final int DEFAULT_OFFSET = 0;

	/* 打印机对象 */
	private PrinterDriver printer = null;
	/* 打印机类型 默认24针 */
	private VAR.PrinterType printerType = VAR.PrinterType.PT_DOT24;
	private VAR.TransType transType = VAR.TransType.TRANS_WIFI;
	/* 默认IP及端口号 */
	private String address = "192.168.43.250:9100";

	/**
	 * printerType still holds its PT_DOT24 default here, so every new instance starts with a
	 * Dot24Printer whatever device is attached.
	 */
	public RemotePrinter(VAR.TransType transType, String address) {
		this.transType = transType;
		this.address = address;
		setPrinterType(printerType);
	}

	/**
	 * The driver is built only to use its convert method; types with no case give null.
	 */
	public static byte[] ConvertImage(VAR.PrinterType type, Bitmap bitmap) {
		PrinterDriver printer = createWifiPrinter(type);
		if (printer != null) {
			return printer.convert(bitmap);
		}
		return null;
	}

	public static byte[] ConvertImage(VAR.PrinterType type, String filePath) {
		PrinterDriver printer = createWifiPrinter(type);
		if (printer != null) {
			return printer.convert(filePath);
		}
		return null;
	}

	// Json转成二进制打印数据
	public static byte[] JSON2PrintData(String jsonString) throws JSONException, IOException {
		JsonPrintConverter jsonPrinter = JsonPrintConverter.getInstance();
		return jsonPrinter.convert(jsonString);
	}

	/**
	 * Like createWifiPrinter, but uses this instance's transport and address; unhandled types give
	 * null.
	 */
	private PrinterDriver createPrinter(VAR.PrinterType type) {
		PrinterDriver printer = null;
		switch (type) {
			case PT_DOT24:
				printer = new Dot24Printer(this.transType, this.address);
				break;
			case PT_DOT9:
				printer = new Dot9Printer(this.transType, this.address);
				break;
			case PT_THERMAL:
				printer = new ThermalPrinter(this.transType, this.address);
				break;
			default:
				break;

		}
		return printer;
	}

	private void resetPrinter() {
		printer = null;
	}

	public static void cancelGetWifiPrinterIP() {
		WifiPrinterIPUtil.getInstance().cancel();
	}

	// 切换打印机对象；已是九针打印机时返回false
	private boolean setPrinterType(VAR.PrinterType type) {
		this.printerType = type;
		switch (type) {
			case PT_DOT24:
				if (!(printer instanceof Dot24Printer)){
					printer = null;
					printer = new Dot24Printer(this.transType, this.address);
					return true;
				}
				return true;
			case PT_DOT9:
				if (!(printer instanceof Dot9Printer)){
					printer = null;
					printer = new Dot9Printer(this.transType, this.address);
					return true;
				}
				break;
			case PT_THERMAL:
				if (!(printer instanceof ThermalPrinter)){
					printer = null;
					printer = new ThermalPrinter(this.transType, this.address);
					return true;
				}
				return true;
			default:
				break;
		}
		return false;
	}

	public static void getWifiPrinterIP(int maxTryCount, WifiPrinterIPUtil.RefleshHandler handler) {
		WifiPrinterIPUtil.getInstance().start(maxTryCount, handler);
	}

	// html转成二进制打印数据
	public static byte[] html2PrintData(String htmlString) throws XmlPullParserException, IOException {
		HtmlPrintConverter htmlPrinter = HtmlPrintConverter.getInstance();
		return htmlPrinter.convert(htmlString);
	}

	/**
	 * Same mapping as createPrinter, with WiFi and the fixed default address instead of instance
	 * fields.
	 */
	private static PrinterDriver createWifiPrinter(VAR.PrinterType type) {
		PrinterDriver printer = null;
		switch (type) {
			case PT_DOT24:
				printer = new Dot24Printer(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
				break;
			case PT_DOT9:
				printer = new Dot9Printer(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
				break;
			case PT_THERMAL:
				printer = new ThermalPrinter(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
				break;
			default:
				break;

		}
		return printer;
	}

	public boolean cleanPrinterCache() {
		if (printer == null)
			return false;
		return printer.cleanCache();
	}

	// 关闭与打印机的连接

	public boolean close() {
		if (printer == null)
			return false;
		return printer.close();
	}

	// 继续打印

	public boolean continueSendData() {
		if (printer == null)
			return false;
		return printer.continueSend();
	}

	// 释放资源

	@Override
	protected void finalize() throws Throwable {
		// Only drops the driver reference; the connection is closed only through close().
		resetPrinter();
		super.finalize();
	}
	// 完成打印

	public boolean finishSendData() {
		if (printer == null)
			return false;
		return printer.finishSend();
	}

	// 获取错误码

	public int getLastErrorCode() {
		// Static lookup, so the code reflects the last error recorded by any instance, not just
		// this one.
		return TErrCode.jmGetLastErrorCode();
	}

	public String getPrinterModel() {
		return printer.getModel();
	}

	// 获取打印机状态

	public PrinterStatusInfo getPrinterStatus() {
		PrinterStatusInfo printerStatusInfo = null;
		if (printer != null) {
			// Only the first status byte is parsed; null comes back when there is no driver or no
			// reply.
			byte[] value = printer.getStatus();
			if (value != null) {
				byte printerStatusByte = value[0];
				printerStatusInfo = PrinterProtocol.parseStatus(printerStatusByte);
			}
		}
		return printerStatusInfo;
	}

	// 返回打印机类型

	public VAR.PrinterType getPrinterType() {
		return printerType;
	}

	// 是否已连接打印机

	public boolean isConnected() {
		if (printer == null)
			return false;
		return printer.isConnected();
	}

	// 打开连接

	public boolean open(boolean isIdentify) {
		// Whether the driver identifies the printer or assumes a default is chosen by isIdentify,
		// in both open and the type query below.
		boolean result = printer.open(isIdentify);
		if (result) {
			int type;
			if(isIdentify){
				type = printer.queryType();
			}else{
				type = printer.queryTypeDefault();
			}
			// Accepted codes are 0, 1, 2, 4 and 5. Codes 0 to 2 index PrinterType directly; 4 and
			// 5 both map to index 3, so code 5 gives values()[3].
			if ((type >= 0 && type <= 2) || type == 4 || type == 5) {
				this.printerType = VAR.PrinterType.values()[type != 4 && type != 5 ? type : 3];
				// Sets the shared PrinterGlobals.printerOpened flag, visible beyond this instance.
				PrinterGlobals.printerOpened = true;
				PrinterLog.logStatus("-----Remote--open", "获取类型成功");
			} else {
				// An unrecognised type fails the whole open: the connection is closed and an error
				// message recorded.
				result = false;
				printer.close();
				PrinterLog.logStatus("----Remote--open", "获取类型失败");
				TErrCode.setMessage("获取打印机类型失败");
			}
		}
		return result;
	}

	public int recvData(byte[] buffer) {
		return printer.receive(buffer);
	}

	// 发数据

	public int sendData(byte[] data) {
		// -1 for a missing driver or null data; otherwise the driver's result, called with
		// CHUNK_SIZE 512 and offset 0.
		int ret = -1;
		if (printer != null && data != null) {
			ret = printer.sendData(data, CHUNK_SIZE, DEFAULT_OFFSET);
		}
		return ret;
	}

	// 开始发送

	public boolean startSendData() {
		if (printer == null)
			return false;
		return printer.startSend();
	}
}
