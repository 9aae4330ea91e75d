/*
 * Renders one row of the chat list, chosen by position from a shared item list, as either a system
 * notification card or a user message bubble. The branch depends on the message's group and sender
 * role. Within each branch, severity, role, urgency, pin and ownership pick colours and shapes.
 * The search state is read here to toggle a sender badge and is also passed, with the
 * media-viewing state and context, to the card-content composables that draw the card bodies. Each
 * element of the list must be a ChatMessage.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Item renderer for the chat message list.
 * Carries the captured state references from the composable scope.
 */
internal class ChatItemContent(
    private val items: List<Any?>,
    private val currentUser: String,
    private val searchQuery: MutableState<String>,
    private val isSearchGlobal: MutableState<Boolean>,
    private val currentRole: UserRole,
    private val viewingMediaMessage: MutableState<ChatMessage?>,
    private val context: Context
) {
    /**
     * Renders a single chat or notification item at index [index] of [items].
     */
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The cast throws if the element at this index is null or not a ChatMessage, so the list
        // must hold only messages and the index must be in range.
        val msg = items[index] as ChatMessage
        // A sender name equal to currentUser counts as own; the isMe flag alone also suffices.
        val isMe = msg.senderName == currentUser || msg.isMe

        // Any one of the three conditions is enough: a message in group "notifs" from a "TREASURY"
        // sender still renders as a notification card, not a bubble.
        if (msg.groupId == "notifs" || msg.senderRole == "SYSTEM" || msg.senderRole == "SENTINEL") {
            // Only "CRITICAL" and "HIGH" get distinct colours; any other severity value, including
            // an unknown one, falls through to the neutral slate fill.
            val containerCol = when (msg.severity) {
                "CRITICAL" -> Color(0xFF290D0D)
                "HIGH" -> Color(0xFF261807)
                else -> Color(0xFF0F172A)
            }
            val borderCol = when (msg.severity) {
                "CRITICAL" -> Color(0xFFDC2626)
                "HIGH" -> Color(0xFFF59E0B)
                else -> Color(0xFF334155)
            }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("chat_notif_item_${msg.id}"),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, borderCol),
                colors = CardDefaults.cardColors(containerColor = containerCol)
            ) {
                // The search state is handed down so the card body can react to the same query the
                // sender badge uses.
                NotifCardContent(msg, searchQuery, isSearchGlobal)
            }
        } else {
            // Roles other than the three listed, including "SYSTEM" if it ever reached here, get
            // the default green name colour.
            val roleColor = when (msg.senderRole) {
                "TREASURY" -> Color(0xFFFBBF24)
                "COMPLIANCE" -> Color(0xFFA78BFA)
                "SUPER_ADMIN" -> Color(0xFF60A5FA)
                else -> Color(0xFF34D399)
            }

            // Own messages align to the end edge and others to the start, giving the two-sided
            // chat layout.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = if (isMe) Alignment.End else Alignment.Start
            ) {
                // Sender row: optional global search badge, urgent badge, sender name and timestamp
                Row(
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Because both values are MutableState reads, this badge appears and
                    // disappears on recomposition as soon as the query or its global flag changes.
                    if (searchQuery.value.isNotBlank() && isSearchGlobal.value) {
                        Surface(
                            color = Color(0xFF1E293B),
                            shape = RoundedCornerShape(4.dp)
                        ) {
                            SenderBadgeContent(msg)
                        }
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    if (msg.isUrgent) {
                        Badge(containerColor = Color(0xFFDC2626)) { Text("URG", fontSize = 8.sp) }
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    Text(
                        text = msg.senderName,
                        color = roleColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = msg.timestamp,
                        color = Color(0xFF64748B),
                        fontSize = 10.sp
                    )
                }

                // Message bubble card
                val bubbleColor = when {
                    // Urgency is checked first, so an urgent message sent by the current user is
                    // red, not blue or green.
                    msg.isUrgent -> Color(0xFF3F0B0B)
                    // For the current user's own messages, the fill depends on the viewer's role:
                    // blue for SUPER_ADMIN, green otherwise.
                    isMe -> if (currentRole == UserRole.SUPER_ADMIN) Color(0xFF1E3A8A) else Color(0xFF064E3B)
                    else -> Color(0xFF111827)
                }
                // The small 2.dp corner sits at the bottom corner nearest the sender's side, for
                // example bottom-end for own messages.
                val shape = RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp,
                    bottomEnd = if (isMe) 2.dp else 12.dp,
                    bottomStart = if (isMe) 12.dp else 2.dp
                )
                // The border follows the priority urgent, then pinned, then own, so a pinned
                // urgent message shows the red border.
                val cardBorderCol = when {
                    msg.isUrgent -> Color(0xFFDC2626)
                    msg.isPinned -> Color(0xFF3B82F6)
                    isMe -> Color(0xFF2563EB)
                    else -> Color(0xFF334155)
                }
                // Width is capped at 310.dp, so long messages wrap instead of spanning the row.
                Card(
                    modifier = Modifier.widthIn(max = 310.dp),
                    shape = shape,
                    colors = CardDefaults.cardColors(containerColor = bubbleColor),
                    border = BorderStroke(1.dp, cardBorderCol)
                ) {
                    // The body receives the media-viewing state so that it can update it.
                    ChatMessageCardContent(msg, viewingMediaMessage, context)
                }
            }
        }
    }
}
