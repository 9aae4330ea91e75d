/*
 * Scrolls to index count minus one for the selected group's messages; with 5 messages it targets
 * index 4, and with zero it does not scroll.
 */
package com.example

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToLatestGroupMessage(
    listState: LazyListState,
    selectedGroupId: MutableState<String>
) {
    val count = ChatRepository.messages.count { it.groupId == selectedGroupId.value }
    if (count > 0) listState.animateScrollToItem(count - 1)
}
