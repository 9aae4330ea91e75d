/*
 * Renders one clickable tab per chat group in a lazy list, styled from three facts: whether it is
 * the selected group, whether it is notification-only, and what ChatRepository.messages holds for
 * it. Clicking a tab turns off global search, clears the query and selects the group, all through
 * shared mutable state. Keys come from group ids through index-based helpers, so ids must be
 * unique within items.
 */
package com.example

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

public fun LazyListScope.chatGroupList(
    items: List<ChatGroup>,
    selectedGroupId: MutableState<String>,
    isSearchGlobal: MutableState<Boolean>,
    searchQuery: MutableState<String>
) {
    items(
        count = items.size,
        key = groupTabsKeyAt({ group: ChatGroup -> group.id }, items),
        contentType = groupTabsContentTypeAt(::groupTabsDefaultContentType, items)
    ) { index ->
        val group = items[index]
        val isSelected = group.id == selectedGroupId.value
        // Both values rescan every message for each composed tab, so the cost grows with tabs
        // times messages. An urgent message always counts toward messageCount too, so hasUrgent
        // implies a count above zero.
        val messageCount = ChatRepository.messages.count { it.groupId == group.id }
        val hasUrgent = ChatRepository.messages.any { it.groupId == group.id && it.isUrgent }

        // Icons are chosen by fixed group ids, and any other id gets the forum icon.
        val icon = when (group.id) {
            "notifs" -> Icons.Default.Notifications
            "compliance" -> Icons.Default.Shield
            "treasury" -> Icons.Default.AccountBalance
            "operations" -> Icons.Default.FlashOn
            else -> Icons.Default.Forum
        }

        // The branches are checked in order, so notification-only wins over selection: a selected
        // notification-only group still gets the notification accent.
        val accentColor = when {
            group.isNotificationOnly -> Color(0xFFF87171)
            isSelected -> Color(0xFF60A5FA)
            else -> Color(0xFF94A3B8)
        }

        // One click sets all three states, switching off global search and emptying the query
        // along with selecting the group.
        Surface(
            onClick = {
                isSearchGlobal.value = false
                searchQuery.value = ""
                selectedGroupId.value = group.id
            },
            modifier = Modifier
                .animateContentSize()
                .testTag("chat_group_tab_${group.id}"),
            shape = RoundedCornerShape(10.dp),
            color = when {
                // Of the four container cases, a selected notification-only group matches this
                // first branch and never reaches the plain selected one.
                isSelected && group.isNotificationOnly -> Color(0xFF7F1D1D)
                isSelected -> Color(0xFF1E3A8A)
                group.isNotificationOnly -> Color(0xFF2A1515)
                else -> Color(0xFF161F30)
            },
            border = BorderStroke(
                width = 1.dp,
                color = when {
                    // Urgency colors the border only for unselected tabs, because both selected
                    // branches are tested before hasUrgent.
                    isSelected && group.isNotificationOnly -> Color(0xFFEF4444)
                    isSelected -> Color(0xFF3B82F6)
                    hasUrgent -> Color(0xFFDC2626)
                    else -> Color(0xFF26334D)
                }
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 14.dp, vertical = 8.dp)
                    .animateContentSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    icon,
                    null,
                    tint = accentColor,
                    modifier = Modifier.size(15.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    group.name,
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                    color = if (isSelected) Color(0xFF37474F) else Color(0xFF546E7A)
                )
                // The dot appears only when the group has messages, and its color shows urgency.
                // Since urgency implies a message, an urgent group always shows the dot.
                if (messageCount > 0) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(RoundedCornerShape(50))
                            .background(if (hasUrgent) Color(0xFFFF5252) else Color(0xFF4CAF50))
                    )
                }
            }
        }
    }
}
