/*
 * Builds and parses the byte packets exchanged with the printer. Outgoing packets get a five-byte
 * header (0x1a, a type byte, a sequence byte, a little-endian length), the payload, then a
 * little-endian CRC32 of everything before it. parseReceivePacket checks that CRC and the sequence
 * byte, then unpacks status bits, a result code and any content into a ReceivePackageInfo.
 * parseStatus turns a single status byte into flags. Every method is static and keeps no state.
 */
package com.dorvinix.printerlib;

import com.dorvinix.printerlib.util.PrinterLog;

import java.util.List;
import java.util.zip.CRC32;

/**
 * 具体打印机协议类
 * 对各种消息、包的结构进行了封装，方便调用。
 *
 */
public class PrinterProtocol {

	/**
	 * Each of the eight bits maps to one flag, bit 0 first; for example 0x21 sets only the paper
	 * flag (bit 0) and the task-finished flag (bit 5). Bit 7 still works for negative bytes,
	 * because sign extension leaves a 1 in bit 0 after the shift.
	 */
	public static PrinterStatusInfo parseStatus(byte value) {
		PrinterStatusInfo printerStatusInfo = new PrinterStatusInfo();
		printerStatusInfo.isPaperDeplenish = (value & 0x01) == 1;
		printerStatusInfo.isOverHeat = ((value >> 0x01) & 0x01) == 1;
		printerStatusInfo.isCoverOpen = ((value >> 0x02) & 0x01) == 1;
		printerStatusInfo.isKnifeError = ((value >> 0x03) & 0x01) == 1;
		printerStatusInfo.isRecBufferError = ((value >> 0x04) & 0x01) == 1;
		printerStatusInfo.isFinshTaskFlag = ((value >> 0x05) & 0x01) == 1;
		printerStatusInfo.isHadPrinterError = ((value >> 0x06) & 0x01) == 1;
		printerStatusInfo.isPrinting = ((value >> 0x07) & 0x01) == 1;
		return printerStatusInfo;
	}

	/**
	 * 检查集合中是否存在指定的包
	 *
	 * @param set
	 *            包集合
	 * @param info
	 *            待检查包
	 * @return - boolean 存在返回true，否则返回false
	 */
	public static boolean containsPackage(List set, ReceivePackageInfo info) {
		// Null input gives false rather than an exception.
		if (set == null || info == null) {
			return false;
		}
		// Membership uses List.contains, so it depends on how ReceivePackageInfo defines equals.
		return set.contains(info);
	}

	/**
	 * Type byte fixed at 0x17. The length field counts payload plus the four CRC bytes but not the
	 * header: a 3-byte payload gives a 12-byte packet with length 7 (bytes 0x07, 0x00) and the CRC
	 * in bytes 8 to 11. paramBytes must not be null, since its length sizes the array.
	 */
	public static byte[] buildPacket(byte[] paramBytes, int nSeq) {
		byte[] sendBytes = new byte[9 + paramBytes.length];
		int len = 4 + paramBytes.length;
		// Packet Header
		sendBytes[0] = 0x1a;
		sendBytes[1] = 0x17;
		// Only the low 8 bits of nSeq are kept, so 256 is sent as 0.
		sendBytes[2] = (byte) nSeq;
		sendBytes[3] = (byte) (len & 0xff);
		// Length is stored as 16-bit little-endian; higher bits are dropped.
		sendBytes[4] = (byte) ((len >> 8) & 0xff);
		// Command
		System.arraycopy(paramBytes, 0, sendBytes, 5, paramBytes.length);
		// CRC
		CRC32 crc32 = new CRC32();
		try {
			// The CRC covers the header and payload, i.e. everything except the four bytes
			// reserved for it.
			crc32.update(sendBytes, 0, sendBytes.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crc32Value = crc32.getValue();
		PrinterLog.log("addHeadMessage", "-------------- 包序号：" + nSeq);
		PrinterLog.log("addHeadMessage", "-------------- crc：" + crc32Value);
		// Stored lowest byte first, matching how parseReceivePacket reassembles a received CRC.
		sendBytes[paramBytes.length + 5] = (byte) (crc32Value & 0xff);
		sendBytes[paramBytes.length + 6] = (byte) ((crc32Value >> 8) & 0xff);
		sendBytes[paramBytes.length + 7] = (byte) ((crc32Value >> 16) & 0xff);
		sendBytes[paramBytes.length + 8] = (byte) ((crc32Value >> 24) & 0xff);
		return sendBytes;
	}
    
    /**
     * 构建一个发送包（可自定义包类型）
     *
     * @param paramBytes
     *            负载数据（命令与命令参数）
     * @param nSeq
     *            序列号
     * @param packageType
     *            包类型
     * @return - 构建好的数据包
     */
    public static byte[] buildPacketWithType(byte[] paramBytes, int nSeq,
            int packageType) {
        // Same layout as buildPacket, except byte 1 comes from packageType; buildPacket is this
        // method with type 0x17.
        byte[] sendBytes = new byte[9 + paramBytes.length];
        int len = 4 + paramBytes.length;
        // Packet Header
        sendBytes[0] = 0x1a;
        sendBytes[1] = (byte) packageType;
        sendBytes[2] = (byte) nSeq;
        sendBytes[3] = (byte) (len & 0xff);
        sendBytes[4] = (byte) ((len >> 8) & 0xff);
        // Command
        System.arraycopy(paramBytes, 0, sendBytes, 5, paramBytes.length);
        // CRC
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(sendBytes, 0, sendBytes.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long crc32Value = crc32.getValue();
        PrinterLog.log("addHeadMessage", "-------------- 包序号：" + nSeq);
        PrinterLog.log("addHeadMessage", "-------------- crc：" + crc32Value);
        sendBytes[paramBytes.length + 5] = (byte) (crc32Value & 0xff);
        sendBytes[paramBytes.length + 6] = (byte) ((crc32Value >> 8) & 0xff);
        sendBytes[paramBytes.length + 7] = (byte) ((crc32Value >> 16) & 0xff);
        sendBytes[paramBytes.length + 8] = (byte) ((crc32Value >> 24) & 0xff);
        return sendBytes;
    }

	/**
	 * 解析接收数据包
	 *
	 * @param receiveBuffer
	 *            接收到的数据包
	 * @param serialNum
	 *            包序号
	 * @return - 解析结果
	 */
	public static ReceivePackageInfo parseReceivePacket(
			byte[] receiveBuffer, int serialNum) {
		// Stays null, and is returned as null, when either the CRC or the sequence check fails.
		ReceivePackageInfo info = null;
		int len = receiveBuffer.length;
		// 验证CRC
		CRC32 crc32 = new CRC32();
		try {
			// receiveBuffer must be exactly one packet, since its last four bytes are taken as the
			// CRC.
			crc32.update(receiveBuffer, 0, len - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crc32Value = crc32.getValue();
		// Reassembles the little-endian CRC; the & 0xffL masks stop negative bytes from
		// sign-extending.
		long crc32Value2 = (receiveBuffer[len - 4] & 0xffL)
				+ ((receiveBuffer[len - 3] & 0xffL) << 8)
				+ ((receiveBuffer[len - 2] & 0xffL) << 16)
				+ ((receiveBuffer[len - 1] & 0xffL) << 24);
		if (crc32Value == crc32Value2) // CRC check success!
		{
			// The sequence byte is compared unsigned; a byte of 0xFF (-1) is accepted whatever
			// serialNum is.
			if ((receiveBuffer[2] & 0xFF) == serialNum
					|| receiveBuffer[2] == -1)// 确认与发送包序号一致
			{
				// Type 25 is the default and becomes 32 only when content bytes are present.
				info = new ReceivePackageInfo();
				info.packageType = 25; // 接收消息包类型为0x0019
				// Status
				info.isConnect = (receiveBuffer[6] & 0x01) == 1;
				info.isMoneyBoxOpen = ((receiveBuffer[6] >> 0x01) & 0x01) == 1;
				info.isCoverOpen = ((receiveBuffer[6] >> 0x02) & 0x01) == 1;
				info.isPaperDeplenish = ((receiveBuffer[6] >> 0x03) & 0x01) == 1;
				info.isPaperDeplenishLater = ((receiveBuffer[6] >> 0x04) & 0x01) == 1;
				info.isKnifeError = ((receiveBuffer[6] >> 0x05) & 0x01) == 1;
				info.isOtherError = ((receiveBuffer[6] >> 0x06) & 0x01) == 1;

				// Result
				switch (receiveBuffer[5]) {
					case 0x00:
						info.result = 17;
						break;
					case 0x01:
						info.result = 18;
						break;
					case 0x02:
						info.result = 19;
						break;
					case 0x03:
						info.result = 20;
						break;
					case 0x04:
						info.result = 21;
						break;
					case 0x05:
						info.result = 22;
						break;

					default:
						break;
				}
				// Content exists only for result 0x00 and packets longer than header, status and
				// CRC: bytes 7 to len-5. A 15-byte packet gives 4 content bytes.
				if (receiveBuffer[5] == 0x00) {
					if (len > 11) {
						byte[] buffer3 = new byte[len - 11];
						for (int i = 7; i < len - 4; i++)
							buffer3[i - 7] = receiveBuffer[i];
						info.contentData = buffer3;
						info.packageType = 32; // 接收消息包类型为0x0020
					}
				}
				// CRC
				info.CRC = new byte[] { receiveBuffer[len - 4],
						receiveBuffer[len - 3], receiveBuffer[len - 2],
						receiveBuffer[len - 1] };
			}
		}
		return info;
	}
}
