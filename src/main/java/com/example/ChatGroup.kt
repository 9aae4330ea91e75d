package com.example

/**
 * A chat channel; a system group (the notifications channel) is read-only.
 */
data class ChatGroup(
    val id: String,
    val name: String,
    val tag: String,
    val description: String,
    val isSystem: Boolean,
    val memberIds: MutableList<String>
) {
    val isNotificationOnly: Boolean get() = isSystem
}
