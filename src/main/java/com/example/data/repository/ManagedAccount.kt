/*
 * Holds one login account's credentials, role, display name, optional agent link, lock flag and
 * last-modified time.
 */
package com.example.data.repository

import com.example.UserRole

data class ManagedAccount(
    val username: String,
    var passwordPlain: String, // تخزين كنص جلي
    val role: UserRole,
    val displayName: String,
    val associatedAgentId: String? = null,
    val isLocked: Boolean = false,
    val lastModifiedAt: Long = System.currentTimeMillis()
)
