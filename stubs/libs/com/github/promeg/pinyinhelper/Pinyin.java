package com.github.promeg.pinyinhelper;

import java.nio.charset.Charset;

/**
 * Pinyin letters for text (replacement for TinyPinyin, written from its callers). A Chinese character of
 * GB2312 level 1 (the common characters, stored in pinyin order) gets the upper-case initial of its
 * reading, found from the GB2312 code where each initial's block starts; other characters stay as they are.
 */
public final class Pinyin {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** First GB2312 code of each initial's block; the last entry ends level 1. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private Pinyin() { }

    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) return String.valueOf(c);
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length == 2) {
            int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) return String.valueOf(INITIALS.charAt(i));
            }
        }
        return String.valueOf(c);
    }

    public static String toPinyin(String text, String separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) out.append(separator);
            out.append(toPinyin(text.charAt(i)));
        }
        return out.toString();
    }
}
