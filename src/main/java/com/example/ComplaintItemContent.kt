/*
 * Renders one complaint ticket from a lazy list, chosen by index, as a ComplaintCard. The resolve
 * and share actions write that ticket into the two MutableState holders passed in, so any
 * composable reading them recomposes with it. The view-order action passes the ticket's orderId to
 * the optional callback.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComplaintItemContent(
    private val items: List<ComplaintTicket>,
    private val currentUser: String,
    private val currentRole: UserRole,
    private val onViewOrder: ((String) -> Unit)?,
    private val ticketToResolve: MutableState<ComplaintTicket?>,
    private val ticketToShareInChat: MutableState<ComplaintTicket?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope, 
        index: Int
    ) {
        // The index must lie in 0 until items.size, or the list throws IndexOutOfBoundsException.
        val ticket = items[index]
        
        fun setTicketToResolve(ticket: ComplaintTicket) {
            ticketToResolve.value = ticket
        }
        fun setTicketToShareInChat(ticket: ComplaintTicket) {
            ticketToShareInChat.value = ticket
        }

        // Each local function captures this item's ticket, so the card's callbacks act on the row
        // they belong to.
        fun resolveTicket() {
            setTicketToResolve(ticket)
        }
        fun shareTicketInChat() {
            setTicketToShareInChat(ticket)
        }

        fun viewOrder() {
            // When onViewOrder is null, the view-order action does nothing.
            onViewOrder?.invoke(ticket.orderId)
        }

        ComplaintCard(
            ticket = ticket,
            currentUser = currentUser,
            currentRole = currentRole,
            onResolve = ::resolveTicket,
            onShareInChat = ::shareTicketInChat,
            onViewOrder = ::viewOrder
        )
    }
}
