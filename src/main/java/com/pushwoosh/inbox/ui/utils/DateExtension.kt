/*
 * Formats a Date as text using the inbox style's shared date formatter.
 */
package com.pushwoosh.inbox.ui.utils

import com.pushwoosh.inbox.ui.PushwooshInboxStyle
import java.util.Date

fun Date.parseToString(): String? {
    return PushwooshInboxStyle.dateFormatter.transform(this)
}
