package com.example

/**
 * A member of the team chat; virtual members are system services and simulated staff.
 */
data class ChatMember(
    val id: String,
    val name: String,
    val role: String,
    val roleTitle: String,
    val department: String,
    val isOnline: Boolean,
    val isVirtual: Boolean
) {
    override fun toString(): String = "$name • $roleTitle"
}
