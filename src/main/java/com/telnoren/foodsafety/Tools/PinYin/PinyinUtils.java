/*
 * Reduces text to an upper-case initials string through pinyin4j lookups. A fresh output format is
 * built on each call, and no state is kept between calls.
 */
package com.telnoren.foodsafety.Tools.PinYin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    //first letter of each Chinese character's pinyin, upper case; other letters and digits kept
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // For example, "食品A1 安全" gives "SPA1AQ": the space is dropped. A null argument throws
        // NullPointerException here, and "" returns "".
        for (char c : chinese.toCharArray()) {
            if (c > 128) {
                try {
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // Only the first reading, py[0], is used for a character with several
                    // readings. A null or empty lookup result drops the character.
                    if (py != null && py.length > 0) sb.append(py[0].charAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
