/*
 * Formats rows for a 58mm receipt. Width is measured with PrintUtils.width, so double-byte
 * characters count twice. Unlike PrintUtils, nothing is recorded; each method only returns its
 * line.
 */
package cn.solsarex.android.saas.sales.util.pritf;

import java.util.Arrays;

/**
 * 58mm 小票 (商米内置打印机) 的分栏排版: 每行 32 个半角宽, 每个方法返回排好的一行 (以换行结束)
 */
public class PrintUtils_2 {

    /** 一行的半角宽度 (58mm 纸, 普通字号) */
    public static final int LINE_WIDTH = 32;

    private static String spaces(int n) {
        char[] c = new char[Math.max(0, n)];
        Arrays.fill(c, ' ');
        return new String(c);
    }

    /** 按给定宽度分栏, 最后一栏右对齐; 放不下的栏后至少留一个空格 */
    private static String columns(int[] widths, String... cells) {
        StringBuilder sb = new StringBuilder();
        int used = 0;
        int target = 0;
        for (int i = 0; i < cells.length; i++) {
            String cell = cells[i] == null ? "" : cells[i];
            target += widths[i];
            // Here even a single cell would be right-aligned, but every caller passes at least
            // two.
            if (i == cells.length - 1) {
                sb.append(spaces(target - used - PrintUtils.width(cell))).append(cell);
            } else {
                sb.append(cell);
                used += PrintUtils.width(cell);
                int pad = Math.max(1, target - used);
                sb.append(spaces(pad));
                used += pad;
            }
        }
        return sb.append("\n").toString();
    }

    /** 左右两端 */
    public String append(String left, String right) {
        return columns(new int[]{16, 16}, left, right);
    }

    /** 四栏等宽 */
    public String append(String s1, String s2, String s3, String s4) {
        // Example: "a","bb","ccc","10" becomes "a" plus 7 spaces, "bb" plus 6, "ccc" plus 5, then
        // 32-24-2 = 6 spaces and "10".
        return columns(new int[]{8, 8, 8, 8}, s1, s2, s3, s4);
    }

    /** 名称与金额 */
    public String append1(String name, String value) {
        return columns(new int[]{18, 14}, name, value);
    }

    /** 三栏 */
    public String append1(String s1, String s2, String s3) {
        return columns(new int[]{12, 10, 10}, s1, s2, s3);
    }

    /** 四栏: 名称较宽 */
    public String append1(String s1, String s2, String s3, String s4) {
        // 11 + 7 + 7 + 7 = 32.
        return columns(new int[]{11, 7, 7, 7}, s1, s2, s3, s4);
    }
}
