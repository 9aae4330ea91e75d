/*
 * Holds one chat message as an immutable value; the attachment fields stay null when a message
 * carries no media.
 */
package com.example

/**
 * The defaults make a message a normal, unpinned, non-urgent one in the operations group from
 * someone other than the current user. Use copy() to change single fields.
 */
data class ChatMessage(
    val id: String,
    val groupId: String = "operations",
    val senderId: String = "",          // معرف المرسل المسجل
    val senderName: String,
    val senderRole: String,
    val text: String,
    val timestamp: String,
    val isMe: Boolean = false,          // تحديد إذا كانت الرسالة مني شخصياً
    val isUrgent: Boolean = false,
    val severity: String = "NORMAL",
    val txRef: String? = null,
    val isPinned: Boolean = false,
    
    // حقول الوسائط
    val attachmentUri: String? = null,
    val attachmentType: String? = null,
    val attachmentName: String? = null,
    val attachmentSizeStr: String? = null,
    val attachmentDurationStr: String? = null
)
