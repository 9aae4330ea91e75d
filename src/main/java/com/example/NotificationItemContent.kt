/*
 * Builds one notification row from the item at index and passes NotificationItemCard two actions:
 * one that only marks it read, and one that also routes it to the first destination it matches.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Row content for one notification in the notification center list.
@Composable
fun LazyItemScope.NotificationItemContent(
    items: List<AppNotification>,
    index: Int,
    onNavigateToOrder: ((String) -> Unit)?,
    onDismiss: () -> Unit,
    onNavigateToDispute: ((String) -> Unit)?,
    onNavigateToChat: ((String) -> Unit)?,
    context: Context
) {
    val notif = items[index]
    // Remembered per notif, so the lambda keeps its identity across recompositions until the item
    // changes.
    val markRead = remember(notif) { { NotificationRepository.markAsRead(notif.id) } }
    // Every callback and the context are keys, so a changed callback gives a new lambda instead of
    // a stale capture.
    val onCheck = remember(notif, onNavigateToOrder, onDismiss, onNavigateToDispute, onNavigateToChat, context) {
        {
            NotificationRepository.markAsRead(notif.id)
            // Checks run in order: order, then dispute, then chat; a null callback makes that
            // branch fall through, and each taken branch dismisses before it navigates.
            if (notif.relatedOrderId != null && onNavigateToOrder != null) {
                onDismiss()
                onNavigateToOrder(notif.relatedOrderId)
            } else if (notif.relatedComplaintId != null && onNavigateToDispute != null) {
                onDismiss()
                onNavigateToDispute(notif.relatedComplaintId)
            } else if (notif.actionText == "فتح الدردشة" && onNavigateToChat != null) {
                onDismiss()
                onNavigateToChat("operations")
            } else {
                Toast.makeText(
                    context,
                    "تم التحقق من الإشعار بنجاح",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    NotificationItemCard(notif, markRead, onCheck)
}
