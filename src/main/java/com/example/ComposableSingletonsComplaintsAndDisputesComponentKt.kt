/*
 * Holds fixed pieces of UI as composable lambdas kept in vals of one internal object, so each
 * lambda is built once when the object is first accessed and the same instance is returned on
 * every read. Lambdas typed as () -> Unit fit plain slots such as placeholders, labels and icons.
 * Those with a RowScope receiver can only be invoked inside a Row scope, such as row-style button
 * content. None takes parameters or reads state, so each draws the same output on every
 * recomposition, and no call order matters. All visible text is hardcoded in string literals
 * rather than loaded from resources.
 */
package com.example

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the complaints and disputes screen.
internal object `ComposableSingletons$ComplaintsAndDisputesComponentKt` {

    // Search field placeholder
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(
            "\u0628\u062d\u062b \u0628\u0631\u0642\u0645 \u0627\u0644\u0634\u0643\u0648\u0649\u060c \u0631\u0642\u0645 \u0627\u0644\u0637\u0644\u0628\u060c \u0627\u0644\u0634\u0627\u0643\u064a \u0623\u0648 \u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0646\u0632\u0627\u0639...",
            color = Color(0xFF64748B),
            fontSize = 12.sp
        )
    }

    // Search field leading icon
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Search,
            "\u0628\u062d\u062b",
            Modifier.size(18.dp),
            tint = Color(0xFF38BDF8)
        )
    }

    // Search field clear icon
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            "\u0645\u0633\u062d",
            Modifier.size(16.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    /**
     * The null content description marks this icon as decorative, so accessibility services skip
     * it. At 12.dp it is the smallest icon here, and it reuses the search icon's tint value.
     */
    internal val orderReceiptIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Receipt,
            null,
            Modifier.size(12.dp),
            tint = Color(0xFF38BDF8)
        )
    }

    // Urgent badge
    internal val urgentBadge: @Composable () -> Unit = {
        Text(
            "\u0639\u0627\u062c\u0644 \u062c\u062f\u0627\u064b",
            Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Icon, spacer and text are placed along the row in source order, mirrored in right-to-left
     * layouts. The icon passes no tint, so Material 3 colors it from the current
     * LocalContentColor, as it does the text.
     */
    internal val shareInChatLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Forum, null, Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text(
            "\u0645\u0634\u0627\u0631\u0643\u0629 \u0628\u0627\u0644\u062f\u0631\u062f\u0634\u0629",
            fontSize = 11.sp
        )
    }

    /**
     * Shares the 14.dp icon and 4.dp gap of shareInChatLabel, and only the icon and the bold
     * weight differ. Keeping the two labels in step therefore means editing both.
     */
    internal val resolveOptionsLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Gavel, null, Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text(
            "\u062e\u064a\u0627\u0631\u0627\u062a \u062d\u0644 \u0627\u0644\u0634\u0643\u0648\u0649",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The 16.dp icon and 6.dp gap make this label larger than the two row labels above. With no
     * fontSize, the text takes its size from the LocalTextStyle supplied by the host component.
     */
    internal val approveAndCloseLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Check, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            "\u0627\u0639\u062a\u0645\u0627\u062f \u0648\u0625\u063a\u0644\u0627\u0642 \u0627\u0644\u0634\u0643\u0648\u0649",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * This is identical to the other two cancel labels, but each is a separate instance, so editing
     * one leaves the others unchanged. The gray matches the clear icon's tint.
     */
    internal val resolveDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u0625\u0644\u063a\u0627\u0621", color = Color(0xFF94A3B8))
    }

    /**
     * Sets a fixed 11.sp but no color, so the color follows the surrounding content color. The
     * same pattern is repeated by every field label from orderIdLabel down to descriptionLabel.
     */
    internal val compensationAmountLabel: @Composable () -> Unit = {
        Text(
            "\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0639\u0648\u064a\u0636 \u0623\u0648 \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062d\u0648\u0644 (USDT)",
            fontSize = 11.sp
        )
    }

    /**
     * Uses the same color value as searchPlaceholder, but at 11.sp instead of 12.sp, so this hint
     * renders one step smaller than the search hint.
     */
    internal val resolutionNotesPlaceholder: @Composable () -> Unit = {
        Text(
            "\u0623\u062f\u062e\u0644 \u062d\u064a\u062b\u064a\u0627\u062a \u0648\u062a\u0641\u0627\u0635\u064a\u0644 \u0642\u0631\u0627\u0631 \u0627\u0644\u062d\u0644 \u0648\u0627\u0644\u062a\u0633\u0648\u064a\u0629...",
            color = Color(0xFF64748B),
            fontSize = 11.sp
        )
    }

    /**
     * This is a bold row label with no icon, unlike the three icon-and-text row labels above.
     */
    internal val sendToChannelLabel: @Composable RowScope.() -> Unit = {
        Text(
            "\u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0634\u0643\u0648\u0649 \u0644\u0644\u0642\u0646\u0627\u0629",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Reads nothing and takes no parameters, so it renders the same on every call. Its explicit
     * color overrides whatever content color the enclosing row supplies.
     */
    internal val shareDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u0625\u0644\u063a\u0627\u0621", color = Color(0xFF94A3B8))
    }

    /**
     * This uses the same placeholder color and size as resolutionNotesPlaceholder.
     */
    internal val shareNotePlaceholder: @Composable () -> Unit = {
        Text(
            "\u0623\u0636\u0641 \u0645\u0644\u0627\u062d\u0638\u0629 \u0644\u0644\u0632\u0645\u0644\u0627\u0621 \u0623\u0648 \u0627\u0644\u0645\u062d\u0642\u0642\u064a\u0646...",
            color = Color(0xFF64748B),
            fontSize = 11.sp
        )
    }

    /**
     * Only the color is set, so font size and weight come from the host's LocalTextStyle, letting
     * this label match whatever row it is placed in.
     */
    internal val newComplaintCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u0625\u0644\u063a\u0627\u0621", color = Color(0xFF94A3B8))
    }

    /**
     * The string mixes escaped characters with a plain Latin part in parentheses. Text lays out
     * the mixed-direction run through the platform's bidirectional text handling, so no manual
     * reordering is needed.
     */
    internal val orderIdLabel: @Composable () -> Unit = {
        Text(
            "\u0631\u0642\u0645 \u0627\u0644\u0637\u0644\u0628 (Order ID)",
            fontSize = 11.sp
        )
    }

    /**
     * Like compensationAmountLabel, it carries the USDT suffix as plain text inside the literal,
     * so changing the unit shown means editing this string directly.
     */
    internal val disputeAmountLabel: @Composable () -> Unit = {
        Text(
            "\u0645\u0628\u0644\u063a \u0627\u0644\u0646\u0632\u0627\u0639 (USDT)",
            fontSize = 11.sp
        )
    }

    /**
     * The slash is plain text inside one label string. No code here splits on it or treats it as a
     * separator.
     */
    internal val complainantNameLabel: @Composable () -> Unit = {
        Text(
            "\u0627\u0633\u0645 \u0627\u0644\u0634\u0627\u0643\u064a/\u0627\u0644\u0639\u0645\u064a\u0644",
            fontSize = 11.sp
        )
    }

    /**
     * Nothing here formats or checks a phone number. The lambda only draws the label text at the
     * shared field-label size.
     */
    internal val clientPhoneLabel: @Composable () -> Unit = {
        Text(
            "\u0647\u0627\u062a\u0641 \u0627\u0644\u0639\u0645\u064a\u0644",
            fontSize = 11.sp
        )
    }

    /**
     * No maxLines or overflow is set, so Text keeps its default soft wrapping and continues this
     * long label onto further lines when the slot is too narrow.
     */
    internal val descriptionLabel: @Composable () -> Unit = {
        Text(
            "\u0634\u0631\u062d \u0648\u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0634\u0643\u0648\u0649 \u0648\u0627\u0644\u062a\u0648\u062c\u064a\u0647 \u0627\u0644\u0645\u0637\u0644\u0648\u0628 \u0644\u0644\u0648\u0643\u064a\u0644",
            fontSize = 11.sp
        )
    }

    /**
     * This uses the same placeholder color and size as resolutionNotesPlaceholder.
     */
    internal val descriptionPlaceholder: @Composable () -> Unit = {
        Text(
            "\u0627\u0643\u062a\u0628 \u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0646\u0632\u0627\u0639 \u0648\u0627\u0644\u0645\u0628\u0627\u0644\u063a \u0627\u0644\u0645\u062a\u0623\u062b\u0631\u0629 \u0648\u0627\u0644\u062a\u0648\u062c\u064a\u0647 \u0627\u0644\u0645\u0637\u0644\u0648\u0628 \u0644\u0644\u0648\u0643\u064a\u0644...",
            color = Color(0xFF64748B),
            fontSize = 11.sp
        )
    }
}
