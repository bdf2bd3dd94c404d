/*
 * One static helper that turns a string into pinyin with the pinyin4j library, character by
 * character.
 */
package com.telberio.doctor.sortedlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells text in pinyin: each Chinese character becomes its first reading in lower case without
 * tones ("张三" gives "zhangsan"); every other character is kept as it is.
 */
public class PinyinUtil {

    /**
     * The checked exception is declared because the library declares it for format combinations it
     * rejects.
     */
    public static String getPinyin(String text) throws BadHanyuPinyinOutputFormatCombination {
        // A new format object is built on every call, so no state is shared between calls.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            // The library returns null for characters that are not Chinese. A character with
            // several readings gives an array of them, and only the first is used.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
