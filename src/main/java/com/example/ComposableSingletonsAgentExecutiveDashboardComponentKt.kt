/*
 * Holds fixed pieces of dashboard UI as top-level composable lambdas: icons, labels, badges and
 * button contents. Each value is built once and handed to screen code as a slot, so every caller
 * reuses the same lambda instance. The receiver type decides where each one fits. RowScope values
 * go into Row-based slots such as button content, ColumnScope into card bodies, LazyItemScope into
 * lazy list items, and plain lambdas anywhere. Only the balance badge reads changing data; every
 * other value shows hard-coded Arabic text, icons and colours.
 */
package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

/**
 * Back-arrow icon used to close the notifications view; it carries a content description because
 * it stands alone with no text beside it. The fourth positional argument is the tint.
 */
internal val closeNotificationsIcon: @Composable () -> Unit = @Composable {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        "إغلاق",
        Modifier.size(18.dp),
        Color(0xFF94A3B8)
    )
}

/**
 * Bold label for a Row-scoped slot, such as a dialog confirm button's content, which closes a
 * notice.
 */
internal val noticeDoneLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        "تم",
        fontWeight = FontWeight.Bold
    )
}

/**
 * Button content with an icon, a gap and a label. The icon's description is null because the text
 * beside it already names the action.
 */
internal val walletTransferButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        Icons.Default.Send,
        null,
        Modifier.size(13.dp)
    )
    // Fixed 4 dp gap so the icon and label don't touch; the commission calculator button below
    // uses the same spacing and text size, so the two buttons match.
    Spacer(Modifier.width(4.dp))
    Text(
        "تحويل محافظ",
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Same icon, gap and label layout as the transfer button, so both can sit side by side with equal
 * styling.
 */
internal val commissionCalculatorButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        Icons.Default.Calculate,
        null,
        Modifier.size(13.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text(
        "حاسبة العمولات",
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Chip label for the deposit mode. The 1.5% is literal display text and takes no part in any
 * calculation here, so a rate change elsewhere won't update it.
 */
internal val calculatorDepositChipLabel: @Composable () -> Unit = @Composable {
    Text(
        "إيداع 📥 (1.5% ربح)",
        Modifier.padding(6.dp),
        Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

/**
 * Withdrawal counterpart of the deposit chip, with identical padding and style so the two chips
 * line up; its 1.5% is also fixed text.
 */
internal val calculatorWithdrawalChipLabel: @Composable () -> Unit = @Composable {
    Text(
        "سحب 🚀 (1.5% ربح)",
        Modifier.padding(6.dp),
        Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

/**
 * Content for the button that copies the current receiving node's address. The copy itself is done
 * by the caller's click handler, not here.
 */
internal val copyReceivingNodeAddressContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        Icons.Default.ContentCopy,
        null,
        Modifier.size(14.dp),
        tint = Color(0xFF94A3B8)
    )
    Spacer(Modifier.width(6.dp))
    Text(
        "نسخ عنوان عقدة الاستقبال الحالية",
        color = Color(0xFFCBD5E1),
        fontSize = 11.sp
    )
}

/**
 * Logout button content; its larger 16 dp icon and 12 sp text mark it as the most prominent action
 * in this set.
 */
internal val agentLogoutButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        Icons.AutoMirrored.Filled.Logout,
        null,
        Modifier.size(16.dp)
    )
    Spacer(Modifier.width(8.dp))
    Text(
        "تسجيل الخروج من حساب الوكيل",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Standalone menu icon for opening the side drawer, so it keeps a content description for
 * accessibility.
 */
internal val drawerMenuIcon: @Composable () -> Unit = @Composable {
    Icon(
        Icons.Default.Menu,
        "القائمة الجانبية",
        Modifier.size(20.dp),
        Color.White
    )
}

/**
 * Plain grey close label for a Row-scoped slot, with no icon.
 */
internal val deskCloseLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        "إغلاق",
        color = Color(0xFF94A3B8)
    )
}

/**
 * Balance badge, and the only value here that reads account data. The figure is taken from
 * AgentAccountRepository each time the lambda composes.
 */
internal val agencyBalanceBadge: @Composable () -> Unit = @Composable {
    Row(
        Modifier.padding(
            horizontal = 8.dp,
            vertical = 5.dp
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "الرصيد:",
            color = Color(0xFF94A3B8),
            fontSize = 10.sp
        )
        // Locale.US fixes a comma as the grouping mark and a dot as the decimal point, whatever
        // the device locale. For example, 1234567.891 is shown as $1,234,567.89. The monospace
        // font keeps the digits at equal width.
        Spacer(Modifier.width(4.dp))
        // Agency balance in dollars, grouped with two decimals
        Text(
            "$" + String.format(
                Locale.US,
                "%,.2f",
                AgentAccountRepository.agencyBalanceDollars
            ),
            color = Color(0xFF10B981),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = FontFamily.Monospace
        )
    }
}

/**
 * Smaller 17 dp copy of the drawer icon, for a compact header. Apart from size it matches
 * drawerMenuIcon.
 */
internal val compactDrawerMenuIcon: @Composable () -> Unit = @Composable {
    Icon(
        Icons.Default.Menu,
        "القائمة الجانبية",
        Modifier.size(17.dp),
        Color.White
    )
}

/**
 * Down-arrow shown while the header is collapsed; its description refers to restoring the full
 * header.
 */
internal val restoreHeaderIcon: @Composable () -> Unit = @Composable {
    Icon(
        Icons.Default.KeyboardArrowDown,
        "استعادة الهيدر الكامل",
        Modifier.size(19.dp),
        Color(0xFF38BDF8)
    )
}

/**
 * Dialog title row that pairs a wallet icon with the title for changing the active receiving node.
 */
internal val activateNodeDialogTitle: @Composable () -> Unit = @Composable {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Default.AccountBalanceWallet,
            null,
            tint = Color(0xFF38BDF8)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            "تغيير عقدة الاستقبال النشطة",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Field label for the calculator amount, which names USD as the unit.
 */
internal val calculatorAmountLabel: @Composable () -> Unit = @Composable {
    Text(
        "المبلغ المطلوب حسابه (USD)",
        color = Color(0xFF94A3B8)
    )
}

/**
 * Badge whose compliance figure is a fixed string, not a measured value.
 */
internal val slaComplianceBadge: @Composable () -> Unit = @Composable {
    Text(
        "SLA COMPLIANT 99.98%",
        Modifier.padding(
            horizontal = 8.dp,
            vertical = 4.dp
        ),
        color = Color(0xFF6EE7B7),
        fontSize = 10.sp,
        fontWeight = FontWeight.Black,
        fontFamily = FontFamily.Monospace
    )
}

/**
 * Card body with its own padded Column. It has a ColumnScope receiver so it can be passed straight
 * in as Card content.
 */
internal val liquidityNodesIntroContent: @Composable ColumnScope.() -> Unit = @Composable {
    Column(
        Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.VerifiedUser,
                null,
                Modifier.size(20.dp),
                Color(0xFF10B981)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "إدارة عقد السيولة والمحافظ المصرفية للوكيل",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
        // Small vertical gap that separates the heading row from the explanation paragraph.
        Spacer(Modifier.height(6.dp))
        // Long explanatory paragraph; the 18 sp line height keeps its wrapped Arabic lines
        // readable at 11 sp.
        Text(
            "المحفظة المعينة كـ [عقدة نشطة للاستقبال] هي المحفظة المعتمدة آلياً في شبكة التوزيع لاستقبال مبالغ الإيداعات بالدولار وتحديث الرصيد الاحتياطي للوكالة فورياً.",
            color = Color(0xFF94A3B8),
            fontSize = 11.sp,
            lineHeight = 18.sp
        )
    }
}

/**
 * Lazy list item that wraps liquidityNodesIntroContent in a bordered, rounded dark card. The
 * content value is read only when this lambda runs.
 */
internal val liquidityNodesIntroCard: @Composable LazyItemScope.() -> Unit = @Composable {
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0C1322)),
        border = BorderStroke(
            1.dp,
            Color(0xFF1E293B)
        ),
        content = liquidityNodesIntroContent
    )
}

/**
 * Small copy icon with a description, for use on its own as an icon button.
 */
internal val copyAddressIcon: @Composable () -> Unit = @Composable {
    Icon(
        Icons.Default.ContentCopy,
        "نسخ",
        Modifier.size(13.dp),
        Color(0xFF38BDF8)
    )
}

/**
 * Green badge that marks the node currently active for receiving.
 */
internal val activeNodeBadge: @Composable () -> Unit = @Composable {
    Text(
        "عقدة نشطة 🟢",
        Modifier.padding(
            horizontal = 8.dp,
            vertical = 3.dp
        ),
        color = Color(0xFF6EE7B7),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Row-scoped label for the action that makes a node the active one.
 */
internal val activateNodeLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        "تنشيط العقدة",
        color = Color(0xFF38BDF8),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Badge whose commission rate and SLA are fixed display text.
 */
internal val commissionSlaBadge: @Composable () -> Unit = @Composable {
    Text(
        "عمولة 1.50% SLA",
        Modifier.padding(
            horizontal = 6.dp,
            vertical = 2.dp
        ),
        color = Color(0xFF6EE7B7),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Button content with a lock icon for withdrawing to a cold wallet.
 */
internal val coldWalletWithdrawContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        Icons.Default.Lock,
        null,
        Modifier.size(14.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(
        "سحب للمحفظة الباردة",
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Row-scoped label for the audit report export action. It supplies text only; the export is
 * handled by the caller.
 */
internal val exportAuditReportLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        "تصدير تقرير التدقيق",
        color = Color(0xFF38BDF8),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
