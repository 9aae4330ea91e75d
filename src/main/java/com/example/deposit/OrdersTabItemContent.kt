/*
 * Renders one orders-list row: it looks up the order by index and gives AdminOrderRow callbacks
 * that pass that order to the constructor's handlers.
 */
package com.example.deposit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 订单页签列表项内容：按索引取出订单，渲染 AdminOrderRow。
 */
class OrdersTabItemContent(
        private val items: List<PaymentOrder>,
        private val onOrderClick: (PaymentOrder) -> Unit,
        private val onFastConfirmOrder: (PaymentOrder) -> Unit
) {
    /** 作为 LazyListScope.items 的内容块调用，index 为列表项索引。 */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, so the lazy list's item count has to equal items.size.
        val order = items[index]
        val onCardClick: () -> Unit = { onOrderClick(order) }
        val onFastConfirm: () -> Unit = { onFastConfirmOrder(order) }
        AdminOrderRow(order, onCardClick, onFastConfirm)
    }
}
