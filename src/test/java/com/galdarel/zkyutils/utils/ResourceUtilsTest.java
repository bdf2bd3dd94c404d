/*
 * Checks the phone-number rule (exactly eleven digits, the first being 1) and the display length
 * count, where null counts as zero.
 */
package com.galdarel.zkyutils.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResourceUtilsTest {

    @Test
    public void aPhoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(ResourceUtils.isValidPhoneNumber("13800138000"));
        for (String wrong : new String[]{null, "", "23800138000", "1380013800", "138001380000", "1380013800a", "138 0013 8000"}) {
            assertFalse(wrong, ResourceUtils.isValidPhoneNumber(wrong));
        }
    }

    @Test
    public void aChineseCharCountsAsTwo() {
        assertEquals(0, ResourceUtils.getCharLength(null));
        assertEquals(5, ResourceUtils.getCharLength("a1 b."));
        // Worked example: a and b count 1 each, and each of the two Chinese characters and the
        // full-width comma counts 2, for 8.
        assertEquals(8, ResourceUtils.getCharLength("ab中文，"));
    }
}
