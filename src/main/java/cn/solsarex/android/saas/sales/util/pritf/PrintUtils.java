/*
 * Lays out receipt lines as fixed-width columns measured in GBK bytes. Every public method ends in
 * line, which adds the newline and records the result in text. Most methods go through columns:
 * some pass fixed widths directly, some use average for equal widths, and some use firstWide for a
 * wide first column. Nothing clears text, so one instance collects every line it has formatted.
 */
package cn.solsarex.android.saas.sales.util.pritf;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * 小票的分栏排版: 每行 48 个半角宽 (一个汉字占 2 个), 每个方法返回排好的一行 (以换行结束),
 * 同时把它记下; toString() 是记下的全部行.
 */
public class PrintUtils {

    /** 一行的半角宽度 (80mm 纸, 普通字号) */
    public static final int LINE_WIDTH = 48;
    /** 倍宽字号时一行的宽度 */
    public static final int LINE_WIDTH_LARGE = 24;

    private static final Charset GBK = Charset.forName("GBK");

    private final StringBuilder text = new StringBuilder();

    /** 文字所占的半角宽度 */
    public static int width(String s) {
        // 'A' counts as 1 and a Chinese character such as '中' counts as 2.
        return s == null ? 0 : s.getBytes(GBK).length;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String spaces(int n) {
        char[] c = new char[Math.max(0, n)];
        Arrays.fill(c, ' ');
        return new String(c);
    }

    private String line(String s) {
        String result = s + "\n";
        text.append(result);
        return result;
    }

    /**
     * 按给定宽度分栏, 每栏左对齐, 最后一栏右对齐; 放不下的栏后至少留一个空格
     */
    private String columns(int[] widths, String... cells) {
        // Example with widths {20,14,14} and cells "Apple","2","10.00": "Apple" gets 15 spaces
        // (used 20), "2" gets 13 (used 34), and the last cell gets 48-34-5 = 9 spaces before it.
        StringBuilder sb = new StringBuilder();
        int used = 0;
        int target = 0;
        for (int i = 0; i < cells.length; i++) {
            String cell = nonNull(cells[i]);
            target += widths[i];
            // A single cell takes the left-aligned branch and is padded to its width. Only with
            // two or more cells is the last one right-aligned.
            if (i == cells.length - 1 && cells.length > 1) {
                // If earlier cells overflowed, this count is negative, spaces yields none, and the
                // line runs past its width.
                sb.append(spaces(target - used - width(cell)));
                sb.append(cell);
            } else {
                sb.append(cell);
                used += width(cell);
                int pad = target - used;
                // An overflowing cell still gets one space, which pushes the following columns
                // right.
                if (pad <= 0) pad = 1;
                sb.append(spaces(pad));
                used += pad;
            }
        }
        return line(sb.toString());
    }

    /** n 栏等宽 */
    private String average(int lineWidth, String... cells) {
        // No cells gives an empty line, which is still recorded.
        if (cells.length == 0) return line("");
        int[] widths = new int[cells.length];
        Arrays.fill(widths, lineWidth / cells.length);
        // The remainder goes to the last column: 48 over five cells gives 9, 9, 9, 9, 12.
        widths[cells.length - 1] += lineWidth % cells.length;
        return columns(widths, cells);
    }

    /** 首栏占 first 宽, 其余等分 */
    private String firstWide(int first, String... cells) {
        int[] widths = new int[cells.length];
        widths[0] = first;
        // Callers pass four or five cells, so rest is never zero here.
        int rest = cells.length - 1;
        // Example: first 18 with four cells gives (48-18)/3 = 10 each; first 12 with five cells
        // gives 36/4 = 9 each.
        for (int i = 1; i < cells.length; i++) widths[i] = (LINE_WIDTH - first) / rest;
        widths[cells.length - 1] += (LINE_WIDTH - first) % rest;
        return columns(widths, cells);
    }

    /** 一行文字 */
    public String append(String s) {
        return line(nonNull(s));
    }

    /** 左右两端; 一行放不下时分两行, 右边的靠右 */
    public String append(String left, String right) {
        left = nonNull(left);
        right = nonNull(right);
        int gap = LINE_WIDTH - width(left) - width(right);
        // Example: left 30 wide and right 20 wide leave a gap of -2, so left goes on its own line
        // and right follows after 28 spaces.
        if (gap < 1) {
            line(left);
            // Both lines are recorded. The returned string repeats them, because the result of the
            // first line call is not kept.
            return left + "\n" + line(spaces(LINE_WIDTH - width(right)) + right);
        }
        return line(left + spaces(gap) + right);
    }

    /** 左, 中, 右三栏 */
    public String append(String left, String middle, String right) {
        // 20 + 14 + 14 = 48.
        return columns(new int[]{20, 14, 14}, left, middle, right);
    }

    /** 四栏: 名称较宽 */
    public String append(String s1, String s2, String s3, String s4) {
        return firstWide(18, s1, s2, s3, s4);
    }

    /** 五栏: 名称较宽 */
    public String append(String s1, String s2, String s3, String s4, String s5) {
        return firstWide(12, s1, s2, s3, s4, s5);
    }

    /** 两栏: 名称与金额 */
    public String append1(String name, String value) {
        // 28 + 20 = 48; the value sits right-aligned at the end.
        return columns(new int[]{28, 20}, name, value);
    }

    /** 四栏: 名称较宽 */
    public String append1(String s1, String s2, String s3, String s4) {
        return firstWide(15, s1, s2, s3, s4);
    }

    /** 五栏等宽 (数量, 重量, 单价, 佣金, 小计) */
    public String append1(String s1, String s2, String s3, String s4, String s5) {
        return average(LINE_WIDTH, s1, s2, s3, s4, s5);
    }

    /** 四栏: 账户与三项收入 */
    public String append2(String s1, String s2, String s3, String s4) {
        return firstWide(12, s1, s2, s3, s4);
    }

    /** 五栏等宽 (收入, 支出, 结余, 盘点, 盘差) */
    public String append4(String s1, String s2, String s3, String s4, String s5) {
        return average(LINE_WIDTH, s1, s2, s3, s4, s5);
    }

    /** 五栏等宽 (期初, 入库, 出库, 剩余, 差额) */
    public String append5(String s1, String s2, String s3, String s4, String s5) {
        return average(LINE_WIDTH, s1, s2, s3, s4, s5);
    }

    /** 四栏: 日期较宽 */
    public String append8(String s1, String s2, String s3, String s4) {
        // 12 + 14 + 10 + 12 = 48.
        return columns(new int[]{12, 14, 10, 12}, s1, s2, s3, s4);
    }

    /** 退货的四栏等宽 */
    public String appendReturnOrder(String s1, String s2, String s3, String s4) {
        return average(LINE_WIDTH, s1, s2, s3, s4);
    }

    /** 三栏等宽 (数量, 重量, 金额) */
    public String YBXappend(String s1, String s2, String s3) {
        return average(LINE_WIDTH, s1, s2, s3);
    }

    /** 等宽分栏 */
    public String appendAverage(String s1) {
        return average(LINE_WIDTH, s1);
    }

    public String appendAverage(String s1, String s2) {
        return average(LINE_WIDTH, s1, s2);
    }

    public String appendAverage(String s1, String s2, String s3) {
        return average(LINE_WIDTH, s1, s2, s3);
    }

    public String appendAverage(List<String> cells) {
        // A null list gives an empty recorded line.
        return average(LINE_WIDTH, cells == null ? new String[0] : cells.toArray(new String[0]));
    }

    /** 倍宽字号下的等宽分栏 */
    public String appendAverageLager(String s1, String s2) {
        // Uses 24 columns, for double-width printing.
        return average(LINE_WIDTH_LARGE, s1, s2);
    }

    public String appendAverageLager(String s1, String s2, String s3) {
        return average(LINE_WIDTH_LARGE, s1, s2, s3);
    }

    /** 销售单商品的等宽分栏 */
    public String saleOrderAppendAverage(String s1, String s2) {
        return average(LINE_WIDTH, s1, s2);
    }

    public String saleOrderAppendAverage(String s1, String s2, String s3) {
        return average(LINE_WIDTH, s1, s2, s3);
    }

    public String saleOrderAppendAverage(String s1, String s2, String s3, String s4) {
        return average(LINE_WIDTH, s1, s2, s3, s4);
    }

    public String saleOrderAppendAverage(String s1, String s2, String s3, String s4, String s5) {
        return average(LINE_WIDTH, s1, s2, s3, s4, s5);
    }

    /** 整行虚线 */
    public String appendDottedLine() {
        char[] c = new char[LINE_WIDTH];
        Arrays.fill(c, '-');
        return line(new String(c));
    }

    /** 虚线中间是标题 */
    public String appendDottedLine(String title) {
        title = nonNull(title);
        // A title as wide as the line, or wider, gets no dashes. Example: an 8-wide title leaves
        // 40, so 20 dashes go on each side; an odd remainder puts the extra dash on the right.
        int rest = Math.max(0, LINE_WIDTH - width(title));
        char[] l = new char[rest / 2];
        char[] r = new char[rest - rest / 2];
        Arrays.fill(l, '-');
        Arrays.fill(r, '-');
        return line(new String(l) + title + new String(r));
    }

    @Override
    public String toString() {
        // Every line formatted so far, in order.
        return text.toString();
    }
}
