/*
 * Tests that TimeUtil.getDifferTime labels a recent "yyyy-MM-dd HH:mm:ss" time by its age and
 * gives older or time-less dates as the date alone, while empty or non-date text comes back as
 * given.
 */
package com.fenrevio.school.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class TimeUtilTest {

    /**
     * The moment millis before now, in the pattern the tests pass in, so each case has a known
     * age.
     */
    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void each_range() {
        long minute = 60000, hour = 60 * minute, day = 24 * hour;
        assertEquals("刚刚", TimeUtil.getDifferTime(ago(20000)));
        // The extra seconds or minute keep each age clear of a unit boundary, so a slow run still
        // gets the same number.
        assertEquals("5分钟前", TimeUtil.getDifferTime(ago(5 * minute + 20000)));
        assertEquals("3小时前", TimeUtil.getDifferTime(ago(3 * hour + minute)));
        assertEquals("2天前", TimeUtil.getDifferTime(ago(2 * day + hour)));
        String old = ago(40 * day);
        assertEquals(old.substring(0, 10), TimeUtil.getDifferTime(old));
    }

    @Test
    public void dates_without_time_empty_and_garbage_do_not_throw() {
        assertEquals("2015-11-01", TimeUtil.getDifferTime("2015-11-01"));
        assertEquals("2015-11-01", TimeUtil.getDifferTime("2015-11-1 12:00:00"));
        assertEquals("", TimeUtil.getDifferTime(""));
        assertEquals("昨天", TimeUtil.getDifferTime("昨天"));
    }
}
