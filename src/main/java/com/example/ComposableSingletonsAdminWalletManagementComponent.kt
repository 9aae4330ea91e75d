/*
 * Holds fixed pieces of admin wallet UI (button contents, dialog titles, field labels, a badge, an
 * empty-list card) as composable lambdas on one object. Each lambda is built once, when the object
 * first initializes, and the same instance is handed out on every recomposition. The RowScope
 * lambdas match the content slot of Material3 buttons, and the receiver-less ones fit title, label
 * and placeholder slots. They hold no state and need no call order; emptyTransfersItem is the only
 * property that reads another.
 */
package com.example

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CopyAll
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, state-free composable content used by the admin wallet management screens.
internal object `ComposableSingletons$AdminWalletManagementComponentKt` {
    /**
     * The 16dp icon and 4dp gap are shared with the other top-level action buttons. The icon has
     * no content description, so accessibility services skip it and read only the text beside it.
     */
    val addWalletButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, null, Modifier.size(16.0f.dp))
        Spacer(Modifier.width(4.0f.dp))
        Text("إدراج محفظة جديدة", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * Its font is one size smaller than the add button's, though the icon and gap match.
     */
    val interWalletTransferButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.SwapHoriz, null, Modifier.size(16.0f.dp))
        Spacer(Modifier.width(4.0f.dp))
        Text("تحويل بين المحافظ", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * The ColumnScope receiver is needed because it is passed straight into Card's content slot by
     * emptyTransfersItem.
     */
    val emptyTransfersCardContent: @Composable ColumnScope.() -> Unit = {
        Box(Modifier.fillMaxWidth().padding(24.0f.dp), contentAlignment = Alignment.Center) {
            // The colour literal recurs in the PIN hint, so changing one without the other splits
            // their look.
            Text("لا توجد تحويلات سابقة حتى الآن", color = Color(4284773515L), fontSize = 13.sp)
        }
    }
    /**
     * The card reads emptyTransfersCardContent only when this item composes, not while the object
     * initializes, so the two properties can be declared in either order.
     */
    val emptyTransfersItem: @Composable LazyItemScope.() -> Unit = {
        val cardColors = CardDefaults.cardColors(containerColor = Color(4279310375L))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.0f.dp),
            colors = cardColors,
            content = emptyTransfersCardContent
        )
    }
    /**
     * The title row uses a 26dp icon, larger than the 24dp icons in the other dialog titles.
     */
    val seedRevealTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // This accent colour value is repeated across titles, the copy icon, the reveal button
            // and the PIN label.
            Icon(Icons.Default.Fingerprint, null, Modifier.size(26.0f.dp), tint = Color(4281908728L))
            Spacer(Modifier.width(8.0f.dp))
            Text("مصادقة الكلمات المفتاحية الـ 12", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * The text here only describes protection and a fingerprint step; nothing in this lambda
     * encrypts, decrypts or checks biometrics.
     */
    val seedLockedNotice: @Composable () -> Unit = {
        Column(Modifier.padding(16.0f.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The lock tint is a value used nowhere else in this object.
            Icon(Icons.Default.Lock, null, Modifier.size(32.0f.dp), tint = Color(4294286859L))
            Spacer(Modifier.height(8.0f.dp))
            // Medium weight and a lighter colour set this line above the 11sp instruction below
            // it.
            Text("المفاتيح مشفرة بمعيار AES-256 GCM", color = Color(4291548641L), fontSize = 12.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.0f.dp))
            // The 4dp spacer above keeps the instruction close to the heading, while 8dp separates
            // the icon.
            Text("اضغط أدناه لمطابقة البصمة وفك التشفير في الذاكرة المؤقتة", color = Color(4287931320L), fontSize = 11.sp)
        }
    }
    /**
     * The text sets no size, so it takes whatever the enclosing button's text style gives.
     */
    val unlockSeedButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Fingerprint, null, Modifier.size(16.0f.dp))
        Spacer(Modifier.width(4.0f.dp))
        Text("فك التشفير بالبصمة", fontWeight = FontWeight.Bold)
    }
    /**
     * It shares the CopyAll icon with copyAddressIcon but carries its own text, so its icon stays
     * decorative.
     */
    val copySeedButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CopyAll, null, Modifier.size(16.0f.dp))
        Spacer(Modifier.width(4.0f.dp))
        Text("نسخ الكلمات", fontWeight = FontWeight.Bold)
    }
    /**
     * Close and both cancel buttons use the same colour literal as the field labels.
     */
    val seedCloseButton: @Composable RowScope.() -> Unit = {
        Text("إغلاق", color = Color(4287931320L))
    }
    /**
     * The 9sp text with small padding keeps the badge compact; it draws no background of its own.
     */
    val frozenBadge: @Composable () -> Unit = {
        Text(
            "مجمدة ❄️",
            Modifier.padding(horizontal = 5.0f.dp, vertical = 2.0f.dp),
            color = Color(4294888138L),
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * Unlike the button icons, this one has a content description, because it is shown without
     * text and would otherwise be silent to accessibility services.
     */
    val copyAddressIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CopyAll, "نسخ العنوان", Modifier.size(14.0f.dp), tint = Color(4281908728L))
    }
    /**
     * This per-wallet button uses a 14dp icon and 3dp gap, smaller than the 16dp/4dp top-level
     * buttons.
     */
    val walletTransferButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.SwapHoriz, null, Modifier.size(14.0f.dp))
        Spacer(Modifier.width(3.0f.dp))
        Text("تحويل", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * Icon and text are both tinted with the accent explicitly, so the colour does not depend on
     * the button's content colour.
     */
    val revealSeedButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Fingerprint, null, Modifier.size(14.0f.dp), tint = Color(4281908728L))
        Spacer(Modifier.width(3.0f.dp))
        Text("الكلمات الـ 12", color = Color(4281908728L), fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * Save buttons set only the weight and leave the colour to the button.
     */
    val addWalletSaveButton: @Composable RowScope.() -> Unit = {
        Text("حفظ وإدراج في المنظومة", fontWeight = FontWeight.Bold)
    }
    /**
     * Identical in content to feeCancelButton and transferCancelButton; each is kept separate, so
     * edits must be repeated.
     */
    val addWalletCancelButton: @Composable RowScope.() -> Unit = {
        Text("إلغاء", color = Color(4287931320L))
    }
    /**
     * The structure matches feeSettingsTitle and transferTitle: a 24dp tinted icon, 8dp gap, and
     * white 15sp bold text.
     */
    val addWalletTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Add, null, Modifier.size(24.0f.dp), tint = Color(4281908728L))
            Spacer(Modifier.width(8.0f.dp))
            Text("إدراج وإنشاء محفظة جديدة للنظام", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * Field labels share one colour literal, which the PIN label does not use.
     */
    val walletNameLabel: @Composable () -> Unit = {
        Text("اسم المحفظة / العقدة", color = Color(4287931320L))
    }
    /**
     * The label states the currency; the field it labels does no formatting here.
     */
    val openingBalanceLabel: @Composable () -> Unit = {
        Text("الرصيد الافتتاحي الأولي (USD)", color = Color(4287931320L))
    }
    /**
     * The label tells the user an empty address is allowed; generating one happens outside this
     * object.
     */
    val walletAddressLabel: @Composable () -> Unit = {
        Text("العنوان العام (اتركه فارغاً للتوليد التلقائي)", color = Color(4287931320L))
    }
    /**
     * Same plain bold text pattern as addWalletSaveButton.
     */
    val feeSaveButton: @Composable RowScope.() -> Unit = {
        Text("حفظ وتفعيل فوراً", fontWeight = FontWeight.Bold)
    }
    val feeCancelButton: @Composable RowScope.() -> Unit = {
        Text("إلغاء", color = Color(4287931320L))
    }
    /**
     * Follows the same row pattern as the other dialog titles.
     */
    val feeSettingsTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Tune, null, Modifier.size(24.0f.dp), tint = Color(4281908728L))
            Spacer(Modifier.width(8.0f.dp))
            Text("إعدادات عمولة التحويل بين المحافظ", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * The three fee-mode labels share padding, size and weight, so they render as equal-sized
     * options.
     */
    val percentagePlusFixedLabel: @Composable () -> Unit = {
        Text("نسبة + ثابت", Modifier.padding(6.0f.dp), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
    val percentageOnlyLabel: @Composable () -> Unit = {
        Text("نسبة فقط", Modifier.padding(6.0f.dp), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * This label only shows text; choosing it sets no fee value here.
     */
    val zeroFeeLabel: @Composable () -> Unit = {
        Text("مجاني 0%", Modifier.padding(6.0f.dp), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * The label names a percentage but the input field decides what it accepts.
     */
    val feePercentageLabel: @Composable () -> Unit = {
        Text("النسبة المئوية (%)", color = Color(4287931320L))
    }
    val fixedFeeLabel: @Composable () -> Unit = {
        Text("الرسم الثابت للشبكة (USD)", color = Color(4287931320L))
    }
    /**
     * Same title row pattern as addWalletTitle, with the swap icon.
     */
    val transferTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.SwapHoriz, null, Modifier.size(24.0f.dp), tint = Color(4281908728L))
            Spacer(Modifier.width(8.0f.dp))
            Text("تحويل منظومي بين المحافظ", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
    val transferAmountLabel: @Composable () -> Unit = {
        Text("المبلغ المحول (USD)", color = Color(4287931320L))
    }
    /**
     * This label takes the accent colour instead of the shared label colour, marking the PIN field
     * apart.
     */
    val transferPinLabel: @Composable () -> Unit = {
        Text("رمز أمان التأكيد (PIN)", color = Color(4281908728L))
    }
    /**
     * The hint text is smaller (11sp) and uses the empty-transfers colour.
     */
    val transferPinHint: @Composable () -> Unit = {
        Text("أدخل رمز الأمان المعتمد", color = Color(4284773515L), fontSize = 11.sp)
    }
    /**
     * No size is set, so the button's text style applies.
     */
    val transferConfirmButton: @Composable RowScope.() -> Unit = {
        Text("تنفيذ التحويل الفوري ⚡", fontWeight = FontWeight.Bold)
    }
    val transferCancelButton: @Composable RowScope.() -> Unit = {
        Text("إلغاء", color = Color(4287931320L))
    }
}
