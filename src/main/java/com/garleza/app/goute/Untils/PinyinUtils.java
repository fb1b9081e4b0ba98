/*
 * Converts Chinese characters to pinyin through pinyin4j, using one shared format that is
 * lowercase and without tones. Both conversions walk the text one character at a time and take the
 * reading returned by first(). A character with several readings gets the first one, and a
 * character with no reading is copied unchanged. getFirstLetter turns a pinyin string into an
 * uppercase index letter.
 */
package com.garleza.app.goute.Untils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 描述：汉字转拼音（城市排序和搜索用）
 */
public class PinyinUtils {

    /**
     * Shared by every conversion; the static block sets it up before any method can run.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** 全拼，非汉字原样保留，如 "北京" → "beijing" */
    public static String getPinYin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        for (char c : text.toCharArray()) {
            String py = first(c);
            sb.append(py != null ? py : String.valueOf(c));
        }
        return sb.toString();
    }

    /** 首字母大写，不是字母时返回 "#" */
    public static String getFirstLetter(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) return "#";
        char c = Character.toUpperCase(pinyin.charAt(0));
        // For example, "beijing" gives "B", while "3d" gives "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** 每个字的拼音首字母，如 "北京" → "bj" */
    public static String getPinYinHeadChar(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        for (char c : text.toCharArray()) {
            String py = first(c);
            // Keeps only the first letter of each reading, and characters without a reading stay
            // as they are; for example, "北京A" gives "bjA".
            sb.append(py != null ? py.charAt(0) : c);
        }
        return sb.toString();
    }

    private static String first(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // A null or empty array means the character has no reading, and an exception thrown by
            // the library is treated the same way.
            return all != null && all.length > 0 ? all[0] : null;
        } catch (Exception e) {
            return null;
        }
    }
}
