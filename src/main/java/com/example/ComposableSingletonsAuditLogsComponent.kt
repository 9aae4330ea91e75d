/*
 * Holds fixed pieces of Compose UI as lambda values in one object, so a caller can pass the same
 * instance into a slot each time instead of building a new lambda. The slots include a text-field
 * placeholder, leading or trailing icons, button content, a dialog title and field labels. None of
 * these lambdas reads parameters or state: each draws only constant text, icons, sizes and colors,
 * so they can run in any order and any number of times. Values typed with a RowScope receiver must
 * go where a row scope is given, such as button content, because their Icon, Spacer and Text are
 * placed side by side by that row.
 */
package com.example

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As an object, its properties are created once on first access and then shared by every caller.
 */
object `ComposableSingletons$AuditLogsComponentKt` {
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = "بحث بالاسم، الحدث، الـ IP، أو الـ JSON...",
            color = Color(0xFF64748B),
            fontSize = 12.sp
        )
    }
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search,
            contentDescription = "بحث",
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF38BDF8)
        )
    }
    /**
     * Unlike the decorative icons further down, this one has a contentDescription, so
     * accessibility services can announce it as an action.
     */
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close,
            contentDescription = "مسح",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF94A3B8)
        )
    }
    internal val dateRangeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.DateRange,
            contentDescription = "تحديد التاريخ",
            modifier = Modifier.size(20.dp)
        )
    }
    /**
     * The icon's contentDescription is null because the Text next to it already names the action.
     * The 4 dp Spacer separates icon and text inside the caller's row, and both use the same amber
     * color so they read as one label.
     */
    internal val resetAllLabel: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = Color(0xFFF59E0B)
        )
        androidx.compose.foundation.layout.Spacer(Modifier.width(4.dp))
        Text(text = "إعادة ضبط الكل",
            color = Color(0xFFF59E0B),
            fontSize = 11.sp
        )
    }
    /**
     * This and the next four values are identical 12 dp Close icons with no tint given. Each
     * therefore takes the Material3 default tint, which is the current content color of whatever
     * surrounds it.
     */
    internal val removeQueryFilterIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close,
            contentDescription = "إزالة",
            modifier = Modifier.size(12.dp)
        )
    }
    internal val removeActionTypeFilterIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close,
            contentDescription = "إزالة",
            modifier = Modifier.size(12.dp)
        )
    }
    internal val removeUsernameFilterIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close,
            contentDescription = "إزالة",
            modifier = Modifier.size(12.dp)
        )
    }
    internal val removeDateFilterIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close,
            contentDescription = "إزالة",
            modifier = Modifier.size(12.dp)
        )
    }
    internal val removeSeverityFilterIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close,
            contentDescription = "إزالة",
            modifier = Modifier.size(12.dp)
        )
    }
    internal val clearAllFiltersLabel: @Composable RowScope.() -> Unit = {
        Text(text = "مسح الكل",
            color = Color(0xFFF59E0B),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * No color is set on the icon or the text, so both follow the content color of the enclosing
     * button.
     */
    internal val exportReportLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.FileDownload,
            contentDescription = null,
            modifier = Modifier.size(13.dp)
        )
        androidx.compose.foundation.layout.Spacer(Modifier.width(4.dp))
        Text(text = "تصدير التقرير",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * The text sets no color, size or weight, so every style comes from the Text defaults and the
     * enclosing content.
     */
    internal val clearFiltersButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "مسح كافة الفلاتر")
    }
    internal val copyJsonIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ContentCopy,
            contentDescription = "نسخ JSON",
            modifier = Modifier.size(14.dp),
            tint = Color(0xFF94A3B8)
        )
    }
    /**
     * The slot type has no RowScope receiver, so this lambda builds its own Row to put the icon
     * and title side by side. CenterVertically lines the 20 dp icon up with the 15 sp text.
     */
    internal val customRangeDialogTitle: @Composable () -> Unit = {
        androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.CalendarMonth,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF38BDF8)
            )
            androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
            Text(
                text = "تحديد نطاق زمني مخصص",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
    /**
     * The label only shows the expected date format. Nothing here checks what is typed into the
     * field.
     */
    internal val fromDateLabel: @Composable () -> Unit = {
        Text(text = "من تاريخ (YYYY-MM-DD)",
            fontSize = 11.sp
        )
    }
    internal val toDateLabel: @Composable () -> Unit = {
        Text(text = "إلى تاريخ (YYYY-MM-DD)",
            fontSize = 11.sp
        )
    }
    /**
     * This and the next three preset labels share a 10 sp size and contain no date logic of their
     * own.
     */
    internal val todayRangeLabel: @Composable () -> Unit = {
        Text(text = "اليوم فقط (11)",
            fontSize = 10.sp
        )
    }
    internal val last3DaysRangeLabel: @Composable () -> Unit = {
        Text(text = "آخر 3 أيام",
            fontSize = 10.sp
        )
    }
    internal val last7DaysRangeLabel: @Composable () -> Unit = {
        Text(text = "آخر 7 أيام",
            fontSize = 10.sp
        )
    }
    internal val lastWeekRangeLabel: @Composable () -> Unit = {
        Text(text = "الأسبوع الماضي",
            fontSize = 10.sp
        )
    }
    /**
     * The bold weight sets the confirm label apart from the grey cancel label below it.
     */
    internal val applyRangeLabel: @Composable RowScope.() -> Unit = {
        Text(text = "تطبيق النطاق",
            fontWeight = FontWeight.Bold
        )
    }
    internal val cancelRangeLabel: @Composable RowScope.() -> Unit = {
        Text(text = "إلغاء",
            color = Color(0xFF94A3B8)
        )
    }
}
