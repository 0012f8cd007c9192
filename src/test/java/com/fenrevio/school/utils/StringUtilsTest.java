/*
 * Unit tests fixing which inputs four StringUtils checks accept: mobile numbers, bank card
 * numbers, e-mail addresses and 18-character ID card numbers.
 */
package com.fenrevio.school.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void tel_is_eleven_digits_starting_with_1() {
        // One valid number, then one fault each: first digit not 1, ten digits, twelve digits, and
        // a letter at the end.
        assertTrue(StringUtils.Tel("13812345678"));
        assertFalse(StringUtils.Tel("23812345678"));
        assertFalse(StringUtils.Tel("1381234567"));
        assertFalse(StringUtils.Tel("138123456789"));
        assertFalse(StringUtils.Tel("1381234567a"));
    }

    @Test
    public void bank_card_passes_luhn() {
        assertTrue(StringUtils.checkBankCard("4111111111111111"));
        assertTrue(StringUtils.checkBankCard("6222020200112233446"));
        // Each rejected number differs from an accepted one above only in its last digit, so only
        // the checksum fails.
        assertFalse(StringUtils.checkBankCard("4111111111111112"));
        assertFalse(StringUtils.checkBankCard("6222020200112233445"));
    }

    @Test
    public void email() {
        assertTrue(StringUtils.isEmail("zhang.san@example.com.cn"));
        assertFalse(StringUtils.isEmail("zhangsan@example"));
        assertFalse(StringUtils.isEmail("zhang san@example.com"));
        assertFalse(StringUtils.isEmail("@example.com"));
    }

    @Test
    public void id_card_needs_real_birth_date_and_check_digit() throws Exception {
        assertTrue(StringUtils.IDCardValidate("11010519491231002X"));
        // A lowercase x as last character is expected to pass like an uppercase X.
        assertTrue(StringUtils.IDCardValidate("11010519491231002x"));
        assertFalse(StringUtils.IDCardValidate("110105194912310021")); // wrong check digit
        assertFalse(StringUtils.IDCardValidate("11010519900230001X")); // 30 February
        assertFalse(StringUtils.IDCardValidate("110105209901010012")); // born in the future
        // Only 17 characters, one short of the accepted form.
        assertFalse(StringUtils.IDCardValidate("11010519491231002"));
    }
}
