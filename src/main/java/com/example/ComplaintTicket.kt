/*
 * Holds one complaint ticket's data: identity, category, priority and description are fixed at
 * construction, while status and the resolution fields are vars that can change later.
 */
package com.example

/**
 * Resolution fields start as null, empty strings or 0.0, and equals() compares every constructor
 * property, including the mutable ones.
 */
data class ComplaintTicket(
    val id: String,
    val orderId: String,
    val assignedAgentId: String = "agent_1 (القاهرة)",
    val complainantName: String,
    val complainantRole: String,
    val category: ComplaintCategory,
    val priority: ComplaintPriority,
    var status: ComplaintStatus,
    val description: String,
    val timestamp: String,
    val disputeAmountDollars: Double = 0.0,
    val clientPhone: String = "",
    var resolutionAction: ResolutionAction? = null,
    var resolutionNotes: String = "",
    var resolvedBy: String = "",
    var resolvedAt: String = "",
    var compensationAmountUsdt: Double = 0.0
)
