/*
 * Holds the fixed pieces of the deposit screens' interface as composable lambdas, each stored once
 * in a singleton object so a caller can pass the same instance to a slot on every recomposition
 * instead of building a new lambda each time. Most entries are field labels, placeholders, leading
 * or trailing icons and button bodies. Entries with a RowScope receiver fit slots that lay their
 * children out in a row, such as a Material 3 button's content. No entry takes parameters: each
 * reads only literal text, color values defined elsewhere in the package and, in one case, the
 * agent account repository's balance when it runs.
 */
package com.example.deposit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Warning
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
import com.example.AgentAccountRepository
import java.util.Locale

/**
 * The backticked name with a dollar sign is a legal Kotlin identifier, and internal limits every
 * entry to the same module.
 */
internal object `ComposableSingletons$DepositUIKt` {
  internal val emptyConfirmButton: @Composable () -> Unit = {
  }

  /**
   * The null contentDescription makes accessibility services skip this decorative icon.
   * addressSearchIcon below has the same body but is a separate instance.
   */
  internal val orderSearchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = accentBlue)
  }

  /**
   * A plain Text with no styling, so it takes the label typography and colors that the enclosing
   * text field supplies.
   */
  internal val reviewAmountLabel: @Composable () -> Unit = {
    Text(text = "مبلغ الإيداع للاعتماد (USDT)")
  }

  internal val agentIdLabel: @Composable () -> Unit = {
    Text(text = "معرف الوكيل (Agent ID)")
  }

  internal val tronAddressLabel: @Composable () -> Unit = {
    Text(text = "عنوان محفظة TRON (يبدأ بحرف T)")
  }

  internal val depositAmountLabel: @Composable () -> Unit = {
    Text(text = "المبلغ بالإيداع (USDT)")
  }

  internal val reviewNoteLabel: @Composable () -> Unit = {
    Text(text = "ملاحظة المسؤول (سبب الاعتماد أو الرفض)")
  }

  internal val requestedAmountLabel: @Composable () -> Unit = {
    Text(text = "المبلغ المطلوب إيداعه (USDT)")
  }

  /**
   * The dollar sign is escaped so it stays literal text rather than starting a string template.
   */
  internal val transferAmountLabel: @Composable () -> Unit = {
    Text(text = "المبلغ المراد تحويله (\$ USD)")
  }

  internal val transferNoteLabel: @Composable () -> Unit = {
    Text(text = "ملاحظة التحويل (اختياري)")
  }

  /**
   * The explicit muted color and 12sp size override the field's default placeholder styling, so
   * this long hint stays small.
   */
  internal val orderSearchPlaceholder: @Composable () -> Unit = {
    Text(text = "بحث بالوكيل، عنوان TRON، هاش TXID، المعرف، أو المبلغ...", color = textMuted, fontSize = 12.sp)
  }

  internal val addressSearchPlaceholder: @Composable () -> Unit = {
    Text(text = "بحث باسم الوكيل، معرّف الوكيل، أو عنوان TRON...", color = textMuted, fontSize = 12.sp)
  }

  internal val addressSearchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = accentBlue)
  }

  /**
   * The padding gives the bold 11sp text a little room inside whatever container draws the badge.
   */
  internal val trc20Badge: @Composable () -> Unit = {
    Text(text = "TRC-20", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = accentBlue,
        fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * The 16dp icon plus a 4dp spacer sit before the text. Only the icon is tinted; the text takes
   * the button's content color.
   */
  internal val instantDepositButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Bolt, contentDescription = null, modifier = Modifier.size(16.dp),
        tint = primaryGreen)
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "إيداع فوري معتمد", fontSize = 12.sp)
  }

  /**
   * Unlike most button bodies here, the text sets its own color, so it ignores the button's
   * content color.
   */
  internal val recheckNowButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp),
        tint = accentBlue)
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "إعادة الفحص الآن", color = textLight, fontSize = 11.sp)
  }

  internal val bankDepositOrderButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "إنشاء طلب إيداع مصرفي معتمد", fontSize = 12.sp)
  }

  /**
   * Smaller 13dp icon and a 3dp gap keep this body compact next to 11sp bold text.
   */
  internal val fastConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(13.dp),
        tint = primaryGreen)
    Spacer(modifier = Modifier.width(3.dp))
    Text(text = "تأكيد فوري", color = primaryGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  internal val assignAddressButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null, tint = Color.White)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "تعيين عنوان إيداع TRON جديد لوكيل", color = Color.White, fontWeight = FontWeight.Bold)
  }

  internal val assignAddressNowButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "تعيين عنوان جديد الآن", fontSize = 12.sp)
  }

  internal val assignDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "إلغاء")
  }

  internal val saveAndActivateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "حفظ وتفعيل", fontWeight = FontWeight.Bold)
  }

  /**
   * Unlike the search icons, this icon carries a spoken description because it is the clickable
   * control that clears the field.
   */
  internal val orderSearchClearIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Clear, contentDescription = "مسح", tint = textMuted)
  }

  internal val addressSearchClearIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Clear, contentDescription = "مسح", tint = textMuted)
  }

  /**
   * A centered block for the case where an agent has no deposit address. It uses a 36dp icon, then
   * a bold heading and a muted explanation.
   */
  internal val noDepositAddressNotice: @Composable () -> Unit = {
    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
      Icon(imageVector = Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(36.dp),
          tint = warningAmber)
      Spacer(modifier = Modifier.height(8.dp))
      // textAlign Center is still needed: horizontalAlignment centers each Text's box, but wrapped
      // lines inside the box would otherwise align to the start.
      Text(text = "لم يتم تعيين محفظة إيداع مخصصة لهذا الوكيل بعد", color = textLight, fontSize = 15.sp,
          fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
      Spacer(modifier = Modifier.height(4.dp))
      // Same centering reason as the heading; this longer message is the one most likely to wrap.
      Text(text = "يرجى التواصل مع إدارة النظام لتعيين محفظة USDT TRC20 مخصصة لحسابك لتفعيل عمليات الإيداع وبدء العمل.",
          color = textMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
    }
  }

  /**
   * White icon and text assume a filled button background behind them.
   */
  internal val confirmReceiptButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Bolt, contentDescription = null, modifier = Modifier.size(16.dp),
        tint = Color.White)
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "تأكيد استلام الرصيد ⚡", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  internal val cancelOrderButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "إلغاء الطلب", color = textMuted, fontSize = 11.sp)
  }

  /**
   * Shows the agency balance, read from AgentAccountRepository each time this lambda composes.
   */
  internal val agencyBalanceSummary: @Composable () -> Unit = {
    Column(modifier = Modifier.padding(10.dp)) {
      Text(text = "رصيد الوكالة (الضمان/التأمين):", color = textMuted, fontSize = 10.sp)
      Spacer(modifier = Modifier.height(2.dp))
      // Locale.US fixes comma grouping and a period decimal whatever the device locale. For
      // example, 1234.5 becomes "1,234.50" and 0.0 becomes "0.00".
      val str = String.format(Locale.US, "%,.2f", AgentAccountRepository.agencyBalanceDollars)
      // The escaped dollar prefix turns "1,234.50" into "$1,234.50". A monospace font gives every
      // digit the same width, so the figure keeps its width when the value changes.
      Text(text = "\$" + str, color = accentBlue, fontSize = 15.sp, fontWeight = FontWeight.Black, fontFamily =
          FontFamily.Companion.Monospace)
    }
  }

  /**
   * Vertical centering keeps the 14dp icon level with the middle of the text when the text wraps.
   */
  internal val autoVerificationBanner: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.Bolt, contentDescription = null, modifier = Modifier.size(14.dp),
          tint = primaryGreen)
      Spacer(modifier = Modifier.width(6.dp))
      // A 14sp lineHeight on 10sp text spaces out the several lines this long message wraps onto.
      Text(text = "التحقق التلقائي نشط: عند إيداع أي مبلغ والتحقق منه من البلوكشين يتم رفع رصيد الوكيل وحساب الوكالة تلقائياً وفوراً بنفس قيمة المبلغ المودع.",
          color = primaryGreen, fontSize = 10.sp, lineHeight = 14.sp)
    }
  }

  /**
   * Warning row: the amber icon and amber text match, marking it as a caution.
   */
  internal val trc20OnlyWarning: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.Info, contentDescription = null, modifier = Modifier.size(20.dp),
          tint = warningAmber)
      Spacer(modifier = Modifier.width(8.dp))
      // 11sp text with 16sp lineHeight keeps the wrapped warning readable.
      Text(text = "أرسل فقط USDT عبر شبكة TRON (TRC20). إرسال أي عملة أخرى أو عبر شبكة مختلفة سيؤدي إلى فقدان دائم للأموال.",
          color = warningAmber, fontSize = 11.sp, lineHeight = 16.sp)
    }
  }

  /**
   * Security icon in green with muted text sets this apart from the amber warning above.
   */
  internal val onChainVerificationNotice: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.Security, contentDescription = null, modifier = Modifier.size(18.dp),
          tint = primaryGreen)
      Spacer(modifier = Modifier.width(8.dp))
      // The single quotes inside the string need no escaping in a Kotlin double-quoted literal.
      Text(text = "تحقق سيادي ومباشر: عند النقر على 'لقد قمت بالدفع'، يتولى النظام فحص كتل شبكة TRON ومطابقة وصول التحويل تلقائياً، دون طلب أو الاعتماد على تجزئة المعاملة من المستخدم لمنع التلاعب.",
          color = textMuted, fontSize = 10.sp, lineHeight = 15.sp)
    }
  }

  /**
   * Same layout as the other bolt-style bodies: 16dp icon, 4dp spacer, then white bold 11sp text
   * for a filled button.
   */
  internal val walletTransferButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.SwapHoriz, contentDescription = null, modifier = Modifier.size(16.dp),
        tint = Color.White)
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "تحويل بين المحافظ", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Dialog title slot: a 24dp icon and 16sp bold white text in one vertically centered row.
   */
  internal val walletTransferDialogTitle: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.SwapHoriz, contentDescription = null, modifier = Modifier.size(24.dp),
          tint = accentBlue)
      Spacer(modifier = Modifier.width(8.dp))
      Text(text = "تحويل بين محافظ العمل المترابطة", color = Color.White, fontSize = 16.sp, fontWeight =
          FontWeight.Bold)
    }
  }

  /**
   * Bold 12sp label for the approve action; rejectButtonLabel below uses the same size and weight.
   */
  internal val approveAndCreditButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "اعتماد وإضافة الرصيد", fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Bold unit text; the horizontal padding keeps it off the neighboring content in the slot that
   * hosts it.
   */
  internal val usdtUnitLabel: @Composable () -> Unit = {
    Text(text = "USDT", modifier = Modifier.padding(horizontal = 8.dp), color = accentBlue, fontWeight =
        FontWeight.Bold)
  }

  /**
   * Unstyled, like assignDialogCancelLabel, so it takes the button's content color;
   * transferDialogCancelLabel instead sets a muted color.
   */
  internal val simulateDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "إلغاء")
  }

  /**
   * The smallest icon (12dp) and 10sp text of the bolt bodies, sized for a compact per-address
   * action.
   */
  internal val depositToAddressButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Bolt, contentDescription = null, modifier = Modifier.size(12.dp),
        tint = accentBlue)
    Spacer(modifier = Modifier.width(3.dp))
    Text(text = "إيداع لهذا العنوان", color = accentBlue, fontSize = 10.sp)
  }

  internal val executeDepositButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "تنفيذ الإيداع", fontWeight = FontWeight.Bold)
  }

  /**
   * Refresh icon tinted blue with a 6dp gap; the text takes the button's content color.
   */
  internal val generateAddressButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(14.dp),
        tint = accentBlue)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "توليد عنوان TRON صالح عشوائياً", fontSize = 11.sp)
  }

  /**
   * Deactivate and activate labels share white 10sp styling, so switching between them keeps the
   * button's size.
   */
  internal val deactivateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "تعطيل", color = Color.White, fontSize = 10.sp)
  }

  internal val activateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "تفعيل", color = Color.White, fontSize = 10.sp)
  }

  /**
   * Decorative close icon with no description, tinted muted.
   */
  internal val closeDetailIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = textMuted)
  }

  internal val transferDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "إلغاء", color = textMuted)
  }

  internal val executeTransferButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "تنفيذ التحويل البيني", fontWeight = FontWeight.Bold)
  }

  /**
   * Muted 12sp text, larger than the 11sp cancelOrderButtonLabel.
   */
  internal val cancelDepositOrderButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "إلغاء طلب الإيداع", color = textMuted, fontSize = 12.sp)
  }

  internal val rejectButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "رفض العملية", fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Same icon, gap and white bold text as assignAddressButtonContent, shown here with the
   * order-creation wording.
   */
  internal val createOrderButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null, tint = Color.White)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "متابعة لإنشاء الطلب وتأكيد الدفع", color = Color.White, fontWeight = FontWeight.Bold)
  }
}
