package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Tapping a chip copies its text into inputMessage. Rows have no key, so they are tracked
 * by position; the click lambda is rebuilt only when that slot's text changes.
 */
internal inline fun LazyListScope.QuickReplyItemContent(items: List<String>, inputMessage: MutableState<String>) = items(items.size, key = null, contentType = { null }, itemContent = { index ->
                val messageText = items[index]
                Surface(
                    onClick = remember(messageText) { { inputMessage.value = messageText } },
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFF1E293B),
                    border = BorderStroke(1.dp, Color(0xFF334155))
                ) {
                    Text(text = messageText)
                }
            })
