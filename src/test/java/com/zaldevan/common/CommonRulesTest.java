/*
 * Pins the input and formatting rules of the common library's utilities with sample values. These
 * cover Chinese ID numbers, passwords, names and mobile numbers; emoji filtering, price units and
 * host checks; the current process name; and file-size and duration text. Tests that need the
 * library configured call TestConfigProvider.configure first.
 */
package com.zaldevan.common;

import com.zaldevan.common.utils.CommonUtils;
import com.zaldevan.common.utils.FormatUtils;
import com.zaldevan.common.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void idCardsPasswordsNamesAndPhoneNumbers() {
        TestConfigProvider.configure("https://api.carapp.example/");
        // An 18-character ID ending in X and a 15-digit ID pass; month 13, a leading 0 and 16
        // digits fail.
        assertTrue(CommonUtils.IDCardValidate("11010519491231002X"));
        assertTrue(CommonUtils.IDCardValidate("110105491231002"));
        assertFalse(CommonUtils.IDCardValidate("11010519491331002X"));
        assertFalse(CommonUtils.IDCardValidate("01010519491231002X"));
        assertFalse(CommonUtils.IDCardValidate("1101051949123100"));

        // Six characters pass; five or thirteen characters fail, and so does an underscore.
        assertTrue(CommonUtils.checkPassword("abc123"));
        assertFalse(CommonUtils.checkPassword("abc12"));
        assertFalse(CommonUtils.checkPassword("abc123456789x"));
        assertFalse(CommonUtils.checkPassword("abc_123"));

        // Chinese, Latin letters and spaces pass; an all-blank name or one with punctuation fails.
        assertTrue(CommonUtils.checkPatientName("张三 Li"));
        assertFalse(CommonUtils.checkPatientName("   "));
        assertFalse(CommonUtils.checkPatientName("张三!"));

        // An 11-digit number starting with 1 passes; a 10-digit number or one starting with 2
        // fails.
        assertTrue(CommonUtils.isChinaMobileNumber("13800138000"));
        assertFalse(CommonUtils.isChinaMobileNumber("4008001234"));
        assertFalse(CommonUtils.isChinaMobileNumber("23800138000"));
    }

    @Test
    public void emojiAndPrices() {
        // Both a single-char symbol and a character made of a surrogate pair are removed, leaving
        // only the two Chinese characters.
        assertEquals("好车", StringUtils.filterEmoji("好\u2600车\uD83D\uDE97"));
        assertTrue(StringUtils.isContainEmoji("车\u2B50"));
        assertFalse(StringUtils.isContainEmoji("车 car"));
        // Null gives an empty string, not an exception.
        assertEquals("", StringUtils.filterEmoji(null));
        // The unit after the digits is dropped; empty text or text with no digits gives "".
        assertEquals("12", StringUtils.getPriceWithoutUnit("12万"));
        assertEquals("", StringUtils.getPriceWithoutUnit(""));
        assertEquals("", StringUtils.getPriceWithoutUnit("面议"));
        // Only the scheme differs between the two hosts: https passes, ftp fails.
        assertTrue(StringUtils.checkHostValid("https://api.carapp.example"));
        assertFalse(StringUtils.checkHostValid("ftp://api.carapp.example"));
    }

    @Test
    public void processNameIsReadWhole() throws Exception {
        TestConfigProvider.configure("https://api.carapp.example/");
        // /proc/self/cmdline holds NUL-separated arguments, and the first one is the process name;
        // /proc exists only on Linux, so this test needs Linux.
        String cmdline = new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")), "UTF-8");
        assertEquals(cmdline.substring(0, cmdline.indexOf('\0')), CommonUtils.getCurrentProcessName());
    }

    @Test
    public void fileSizesAndDurations() {
        // 1023 stays in bytes and 1024 becomes 1KB; 5 MiB plus 10 bytes gives 5MB, so the
        // remainder is dropped.
        assertEquals("1023B", FormatUtils.formatFileSize(1023L));
        assertEquals("1KB", FormatUtils.formatFileSize(1024L));
        assertEquals("5MB", FormatUtils.formatFileSize(5L * 1024 * 1024 + 10));
        assertEquals("2GB", FormatUtils.formatFileSize(2L * 1024 * 1024 * 1024));
        // 61 seconds is 1分1秒; 120 gives 2分, leaving out zero seconds; under a minute only 秒 is
        // shown.
        assertEquals("1分1秒", FormatUtils.formatTime(61));
        assertEquals("2分", FormatUtils.formatTime(120));
        assertEquals("59秒", FormatUtils.formatTime(59));
    }
}
