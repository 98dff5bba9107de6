package com.bratador.astifleetmanagement.view.timeutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The dates the home screen's cancel and delete confirmations name. */
public class TimeUtilsTest {

    @Test
    public void aRequestedDateIsNamedWithItsDay() {
        assertEquals("20 Dec Sunday", TimeUtils.formatWithDayName("20-12-2026"));
    }
}
