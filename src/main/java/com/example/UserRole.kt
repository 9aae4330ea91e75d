package com.example

/**
 * Who signs in: SUPER_ADMIN is the control panel's admin, AGENT an agent, NONE a wallet customer.
 * Stored by name.
 */
enum class UserRole {
    SUPER_ADMIN,
    AGENT,
    NONE
}
