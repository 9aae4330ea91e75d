/*
 * Adds one full-width rounded card per ChatMember to a lazy list, showing the member's toString
 * text; rows carry no key, so they are tracked by position.
 */
package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The content type comes from ChatItemContentType built with NullContentType and the same list,
 * and each row reads its member by index.
 */
internal inline fun LazyListScope.ChatMemberItemContent(items: List<ChatMember>) = items(items.size, key = null, contentType = ChatItemContentType(NullContentType, items), itemContent = { index ->
                val member = items[index]
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFF0F172A),
                    border = BorderStroke(1.dp, Color(0xFF1E293B))
                ) {
                    Text(text = member.toString())
                }
            })
