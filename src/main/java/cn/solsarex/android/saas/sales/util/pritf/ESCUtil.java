package cn.solsarex.android.saas.sales.util.pritf;

/**
 * ESC/POS 指令: 对齐, 字号, 走纸, 条码参数, 切纸
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;
    public static final byte LF = 0x0A;

    private ESCUtil() {
    }

    /** ESC a 0 */
    public static byte[] alignLeft() {
        return new byte[]{ESC, 'a', 0};
    }

    /** ESC a 1 */
    public static byte[] alignCenter() {
        return new byte[]{ESC, 'a', 1};
    }

    /** ESC a 2 */
    public static byte[] alignRight() {
        return new byte[]{ESC, 'a', 2};
    }

    /**
     * GS ! n: 1 至 8 为宽高同放大的倍数 (1 为普通字号, 2 为倍宽倍高); 9 为只倍高
     */
    public static byte[] fontSizeSetBig(int num) {
        byte size;
        if (num == 9) {
            size = 0x01;
        } else {
            int n = Math.max(1, Math.min(8, num)) - 1;
            size = (byte) ((n << 4) | n);
        }
        return new byte[]{GS, '!', size};
    }

    /** 走纸 lineNum 行 (LF) */
    public static byte[] nextLine(int lineNum) {
        byte[] result = new byte[Math.max(0, lineNum)];
        java.util.Arrays.fill(result, LF);
        return result;
    }

    /** GS h n: 条码高度 (点) */
    public static byte[] barcodeHeight(int height) {
        return new byte[]{GS, 'h', (byte) Math.max(1, Math.min(255, height))};
    }

    /** GS w n: 条码模块宽度 (2 至 6) */
    public static byte[] barcodeUnitWidth(int width) {
        return new byte[]{GS, 'w', (byte) Math.max(2, Math.min(6, width))};
    }

    /** GS H n: 条码下的可读文字位置 (0 不印, 1 上, 2 下, 3 上下) */
    public static byte[] barcodeReadableTextPosition(int position) {
        return new byte[]{GS, 'H', (byte) Math.max(0, Math.min(3, position))};
    }

    /** GS V 66 0: 走纸到切刀位置后切纸 */
    public static byte[] getCutPaperData() {
        return new byte[]{GS, 'V', 66, 0};
    }
}
