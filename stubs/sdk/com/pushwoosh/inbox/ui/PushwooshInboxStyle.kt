/*
 * Stand-in for the Pushwoosh inbox UI library (com.pushwoosh:pushwoosh-inbox-ui; no registry serves
 * its current API), written from the app's calls: the shared inbox style, of which the app uses the
 * date formatter.
 */
package com.pushwoosh.inbox.ui

import java.text.DateFormat
import java.util.Date

/**
 * Turns an inbox message's date into the text shown for it.
 */
interface InboxDateFormatter {
    fun transform(date: Date): String?
}

object PushwooshInboxStyle {

    /**
     * Short date and time in the device's locale unless the app sets another formatter.
     */
    var dateFormatter: InboxDateFormatter = object : InboxDateFormatter {
        override fun transform(date: Date): String? =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date)
    }
}
