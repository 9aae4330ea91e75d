/*
 * Carries an auth outcome: success flag plus optional token, user details and error.
 */
package com.example.data.remote

data class ServerAuthResult(
    val success: Boolean,
    val token: String? = null,
    val userId: String? = null,
    val username: String? = null,
    val role: String? = null,
    val errorMessage: String? = null
)
