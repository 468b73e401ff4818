/*
 * Checks two Utils helpers: appendUrlValue, which turns one value into a form fragment, and
 * unixToReadableDate, which formats a millisecond timestamp.
 */
package com.mellavo.healthpassplus.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test // form values: encoded, trimmed, "none" when empty, "&" unless last
    public void appendUrlValueEncodes() throws Exception {
        assertEquals("=a+b&", Utils.appendUrlValue("a b", false));
        assertEquals("=a+b", Utils.appendUrlValue("a b", true));
        assertEquals("=none&", Utils.appendUrlValue(null, false));
        assertEquals("=none&", Utils.appendUrlValue("", false));
        // Surrounding whitespace, including the newline, is trimmed before encoding.
        assertEquals("=x&", Utils.appendUrlValue("  x\n", false));
        // "&" and "=" are percent-encoded, so a value cannot start a new field.
        assertEquals("=a%26b%3Dc", Utils.appendUrlValue("a&b=c", true));
    }

    @Test // 0 is unavailable, else "MMMM dd, yyyy - h:mm a" in the default zone
    public void unixToReadableDate() {
        // The JVM-wide default zone and locale are saved here and restored in finally, so other
        // tests keep their settings even when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Locale.setDefault(Locale.US);
            assertEquals("Unavailable", Utils.unixToReadableDate(0L));
            assertEquals("November 14, 2023 - 10:13 PM", Utils.unixToReadableDate(1700000000000L));
            assertEquals("January 02, 2024 - 9:05 AM", Utils.unixToReadableDate(1704186300000L));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
