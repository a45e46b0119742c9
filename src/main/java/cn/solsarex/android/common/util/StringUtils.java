/*
 * Gives null-safe emptiness and blankness checks on text and on a TextView's current text, plus
 * form-validation variants that focus the view and show a toast when the check fails. The
 * remaining helpers strip whitespace, mask a card number down to its first and last four
 * characters, and join a list with a separator.
 */
package cn.solsarex.android.common.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The TextView itself must not be null; only its text is checked.
     */
    public static boolean isEmpty(TextView textView) {
        return isEmpty(textView.getText());
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(TextView textView) {
        return isNotEmpty(textView.getText());
    }

    /**
     * 判断字符串是否为空（null 或去除首尾空白后为空）
     */
    public static boolean isBlank(CharSequence text) {
        // trim drops characters up to and including the space character at both ends, so "  \t" is
        // blank while " a " is not.
        return text == null || isEmpty(text.toString().trim());
    }

    public static boolean isBlank(TextView textView) {
        return isBlank(textView.getText());
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isNotBlank(TextView textView) {
        return isNotBlank(textView.getText());
    }

    public static boolean isEmpty(TextView textView, String msg) {
        return isEmpty(textView, msg, false);
    }

    /**
     * 是否为空，并提示和设置焦点
     */
    public static boolean isEmpty(TextView textView, String msg, boolean isNeedShake) {
        // When the field is empty it optionally shakes, takes focus and shows a long toast through
        // ToastUtils.show; returning true lets a caller write if (isEmpty(view, msg)) return;.
        boolean shouldReturn = StringUtils.isEmpty(textView);
        if (shouldReturn) {
            if (isNeedShake) ShakeUtils.on(textView);
            textView.requestFocus();
            ToastUtils.show(msg);
        }
        return shouldReturn;
    }

    public static boolean isBlank(TextView textView, String msg) {
        return isBlank(textView, msg, false);
    }

    /**
     * 是否为空，并提示和设置焦点
     */
    public static boolean isBlank(TextView textView, String msg, boolean isNeedShake) {
        boolean shouldReturn = StringUtils.isBlank(textView);
        if (shouldReturn) {
            if (isNeedShake) ShakeUtils.on(textView);
            textView.requestFocus();
            ToastUtils.show(msg);
        }
        return shouldReturn;
    }

    /**
     * 去除字符串中 空字符、制表符、回车符、换行符
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \\s* branch matches every whitespace run, so "a b\tc\n" becomes "abc"; null
            // input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");

            dest = dest.replaceAll(" ", "");
        }
        return dest;
    }

    /**
     * 变换银行卡号
     *
     * @param bankNumber 银行卡号
     */
    public static String transformBankCardNumber(String bankNumber) {
        // Null and strings shorter than four characters give an empty string. For
        // "6222020012345678" the result is "6222***********5678"; with four to seven characters
        // the two ends overlap, so "12345" gives "1234***********2345".
        if (bankNumber != null && bankNumber.length() != 0 && bankNumber.length() >= 4) {
            String start = bankNumber.substring(0, 4);
            String end = bankNumber.substring(bankNumber.length() - 4);
            return start + "***********" + end;
        }
        return "";
    }

    public static String join(List<String> sources, String sign) {
        if (sources == null || sources.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes only between elements, so ["a","b","c"] with "," gives "a,b,c"; a
        // null element is appended as "null".
        for (int i = 0; i < sources.size(); i++) {
            sb.append(sources.get(i));
            if (i < sources.size() - 1) {
                sb.append(sign);
            }
        }
        return sb.toString();
    }

}
