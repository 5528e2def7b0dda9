/*
 * Installs a UTC formatter with minute precision on the inbox style's singleton. It then checks
 * that parseToString returns exactly that formatter's output for a fixed instant.
 */
package com.pushwoosh.inbox.ui.utils;

import static org.junit.Assert.assertEquals;

import com.pushwoosh.inbox.ui.InboxDateFormatter;
import com.pushwoosh.inbox.ui.PushwooshInboxStyle;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** An inbox date is written by the inbox style's date formatter. */
public class DateExtensionTest {

    @Test
    public void dateIsWrittenByTheStylesFormatter() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Fixing UTC makes the expected string the same whatever the machine's default time zone
        // is.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The style is a shared singleton, so this formatter stays in place for anything that runs
        // later in the same process.
        PushwooshInboxStyle.INSTANCE.setDateFormatter(new InboxDateFormatter() {
            @Override
            public String transform(Date date) {
                return format.format(date);
            }
        });

        assertEquals("2026-01-02 03:04", DateExtensionKt.parseToString(new Date(1767323040000L)));
    }
}
