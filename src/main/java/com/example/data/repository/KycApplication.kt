/*
 * Holds one identity-verification submission as an immutable value, with applicant and wallet
 * details, document data, photo references and review fields that stay null until set.
 */
package com.example.data.repository

/**
 * New instances start as PENDING_REVIEW with limitAssigned 500.0. The timestamp is taken at
 * construction, and copy() keeps it unless it is passed explicitly.
 */
data class KycApplication(
    val id: String,
    val username: String,
    val userDisplayName: String,
    val email: String,
    val walletAddress: String,
    val fullName: String,
    val nationality: String,
    val documentType: DocumentType,
    val documentNumber: String,
    val dateOfBirth: String,
    val residentialAddress: String,
    val frontPhotoUri: String = "",
    val backPhotoUri: String = "",
    val selfieUri: String = "",
    val status: KycStatus = KycStatus.PENDING_REVIEW,
    val submittedAt: String,
    val timestamp: Long = System.currentTimeMillis(),
    val reviewedBy: String? = null,
    val reviewedAt: String? = null,
    val rejectionReason: String? = null,
    val limitAssigned: Double = 500.0
)
