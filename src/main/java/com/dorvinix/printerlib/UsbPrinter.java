/*
 * USB version of the remote printer front end. The constructor makes a plain PrinterDriver with no
 * address and a UsbTransport set up with the context, port 7072 and flag 0. open chooses the
 * device index, attaches that transport to the driver, connects and queries the printer type. The
 * other calls delegate to the driver as the remote version does.
 */
package com.dorvinix.printerlib;

import android.content.Context;

import com.dorvinix.printerlib.converter.HtmlPrintConverter;
import com.dorvinix.printerlib.converter.JsonPrintConverter;
import com.dorvinix.printerlib.printer.PrinterDriver;
import com.dorvinix.printerlib.transport.UsbTransport;
import com.dorvinix.printerlib.util.PrinterGlobals;
import com.dorvinix.printerlib.util.PrinterLog;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * USB连接时打印单据类
 *
 */
public class UsbPrinter {
	/* 单次最大数据量 */
	private static final int CHUNK_SIZE = 512;
	/* 起始偏移量 */
	private static final int DEFAULT_OFFSET = 0;

	/* 打印机对象 */
	private PrinterDriver printer;
	/* 打印机类型 默认热敏 */
	private VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;
	/* 打印机连通 */
	private boolean ready = false;
	private Context context;
	private UsbTransport usbTransport;

	/**
	 * The transport is attached to the driver only in open, so open must come before any sending
	 * or status calls.
	 */
	public UsbPrinter(Context context) {
		this.context = context;
		printer = new PrinterDriver(VAR.TransType.TRANS_USB, null);
		usbTransport = new UsbTransport();
		usbTransport.init(this.context);
		usbTransport.setPort(7072);
		usbTransport.setFlag(0);
	}


	// Json转成二进制打印数据
	public static byte[] JSON2PrintData(String jsonString) throws JSONException, IOException {
		JsonPrintConverter jsonPrinter = JsonPrintConverter.getInstance();
		return jsonPrinter.convert(jsonString);
	}

	// html转成二进制打印数据
	public static byte[] html2PrintData(String htmlString) throws XmlPullParserException, IOException {
		HtmlPrintConverter htmlPrinter = HtmlPrintConverter.getInstance();
		return htmlPrinter.convert(htmlString);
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

	// 完成打印

	public boolean finishSendData() {
		if (printer == null)
			return false;
		return printer.finishSend();
	}

	// 获取错误码

	public int getLastErrorCode() {
		return TErrCode.jmGetLastErrorCode();
	}

	// 返回打印机类型

	public VAR.PrinterType getPrinterType() {
		return printerType;
	}

	// 获取usb打印机状态

	public byte[] getUsbPrinterStatus(int timeout) {
		byte[] ret = null;
		if (printer != null) {
			// Raw status bytes are returned as is, not parsed into flags as the remote version
			// does.
			ret = printer.getStatus(timeout);
		}
		return ret;
	}

	// 是否已连接打印机

	public boolean isConnected() {
		// printer is assigned in the constructor and never cleared in this class.
		return printer.isConnected();
	}

	// 打开连接

	public boolean open(int deviceIndex, boolean isIdentify) {
		// The device must be chosen and the transport attached before open, which connects through
		// it.
		usbTransport.setDevice(deviceIndex);
		printer.setTransport(usbTransport);
		boolean ret = printer.open(isIdentify);
		if (ret) {
			// success

			int type;
			if(isIdentify){
				type = printer.queryType();
			}else{
				type = printer.queryTypeDefault();
			}
			// Accepts 0, 1, 2 and 4 (not 5, unlike the remote version); 4 maps to index 3, and 0
			// to 2 map to themselves.
			if ((type >= 0 && type <= 2) || type == 4) {
				this.printerType = VAR.PrinterType.values()[(type == 4) ? type - 1 : type];
				PrinterGlobals.printerOpened = true;
				PrinterLog.logStatus("-----Remote--open", "获取类型成功");
			} else {
				ret = false;
				printer.close();
				PrinterLog.logStatus("----Remote--open", "获取类型失败");
				TErrCode.setMessage("获取打印机类型失败");

			}
		}
		return ret;
	}

	public int recvData(byte[] buffer) {
		return printer.receive(buffer);
	}

	// 发数据

	public int sendData(byte[] data) {
		// -1 for null data; otherwise sent with CHUNK_SIZE 512 from offset 0.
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
