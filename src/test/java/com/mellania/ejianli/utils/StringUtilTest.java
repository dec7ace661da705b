/*
 * Checks StringUtil helpers for empty-like text, masked values, money formatting and taking a page
 * name from a URL.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void nullBlankAndTheWordNullAreEmpty() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        assertTrue(StringUtil.isNullOrEmpty(" "));
        // The literal word "null" counts as empty, but "0" does not.
        assertTrue(StringUtil.isNullOrEmpty("null"));
        assertFalse(StringUtil.isNullOrEmpty("0"));
    }

    @Test
    public void maskedValuesAreHiddenData() {
        assertTrue(StringUtil.isHideData("****"));
        assertFalse(StringUtil.isHideData("1500.5"));
        // Unlike isNullOrEmpty, null is not treated as hidden data.
        assertFalse(StringUtil.isHideData(null));
    }

    @Test
    public void toMoneyGroupsThousandsWithTwoDecimals() {
        // Groups thousands with commas and pads to two decimals, so 1234567.5 becomes
        // "1,234,567.50"; empty input gives "0.00".
        assertEquals("1,234,567.50", StringUtil.toMoney("1234567.5"));
        assertEquals("0.00", StringUtil.toMoney(""));
    }

    @Test
    public void htmlNameIsTheLastPathPartWithoutQuery() {
        // Drops the "?x=1" query and keeps the text after the last '/'.
        assertEquals("moban.html", StringUtil.getHtmlName("http://h/a/b/moban.html?x=1"));
    }
}
