/*
 * Collects printer bytes in one in-memory buffer. Commands go in as raw bytes and text as GBK or
 * UTF-8, and byte_output returns everything gathered so far. The static WrapEPrintContent builds a
 * cloud-print packet in fixed order: optional deflate compression, then optional repeating-key
 * XOR, then the header, a newline and the body.
 */
package cn.solsarex.android.saas.sales.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

/**
 * 拼接发给打印机的字节: 指令与文字 (小票打印机用 GBK, 云打印用 UTF-8)
 */
public class ByteHelper {

    private static final String CHARSET = "GBK";
    private static final String CLOUD_CHARSET = "UTF-8";

    /**
     * The buffer has no reset, so bytes from earlier appends stay in every later byte_output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** 依次加上指令 */
    public void append(byte[]... commands) {
        for (byte[] command : commands) {
            // Null commands are skipped, so optional commands can be passed straight in.
            if (command != null) out.write(command, 0, command.length);
        }
    }

    /** 加上文字 (GBK) */
    public void append(String text) throws UnsupportedEncodingException {
        if (text != null) append(text.getBytes(CHARSET));
    }

    /** 加上 PrintUtils 排好的全部文字 */
    public void append(PrintUtils printUtils) throws UnsupportedEncodingException {
        if (printUtils != null) append(printUtils.toString());
    }

    /** 加上云打印的文字 (UTF-8) */
    public void appendCloud(String text) throws UnsupportedEncodingException {
        if (text != null) append(text.getBytes(CLOUD_CHARSET));
    }

    /** 已拼接的全部字节 */
    public byte[] byte_output() {
        return out.toByteArray();
    }

    /** 字节列表转数组 */
    public byte[] byte_output(List<Byte> bytes) {
        // A null list gives an empty array, and null elements become 0.
        if (bytes == null) return new byte[0];
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; i++) {
            Byte b = bytes.get(i);
            result[i] = b == null ? 0 : b;
        }
        return result;
    }

    /** 当前时间戳 (秒) */
    public static String GetTimestamp() {
        // Milliseconds are divided down to whole seconds: 1700000000123 becomes "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 云打印的数据包: 一行头 (header, 换行结束) 加内容. encrypt 且有 key 时内容与 key 逐字节异或,
     * compress 时内容先经 deflate 压缩.
     */
    public static byte[] WrapEPrintContent(byte[] key, byte[] header, boolean encrypt, boolean compress, byte[] content) {
        byte[] body = content == null ? new byte[0] : content;
        try {
            if (compress) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
                deflater.write(body);
                // close() finishes the deflate stream and flushes its last block; reading zipped
                // before that would give a cut-off body.
                deflater.close();
                body = zipped.toByteArray();
            }
        } catch (IOException e) {
            // On failure the whole packet is null, so callers have to check for it.
            return null;
        }
        if (encrypt && key != null && key.length > 0) {
            // Cloning keeps the XOR from changing the caller's content array when no compression
            // made a new one.
            body = body.clone();
            // The key repeats over the body: with a 3-byte key, body byte 4 is XORed with key[1].
            for (int i = 0; i < body.length; i++) body[i] ^= key[i % key.length];
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        if (header != null) result.write(header, 0, header.length);
        // The newline is written even without a header, so the body always follows exactly one
        // '\n'.
        result.write('\n');
        result.write(body, 0, body.length);
        return result.toByteArray();
    }
}
