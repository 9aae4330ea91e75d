/*
 * Renders one lazy-list row as an order card and wires each card action to store that row's order
 * in a matching state holder. The holders are passed in, so their owner decides what a non-null
 * value triggers. The selected main tab decides whether the card shows deposit or withdrawal mode.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// محتوى عنصر الطلب في القائمة الرئيسية للطلبات
    class OrderItemContent(
        private val items: List<DepositWithdrawalOrder>,
        private val selectedMainTab: MutableIntState,
        private val orderToConfirmDeposit: MutableState<DepositWithdrawalOrder?>,
        private val orderToRejectDeposit: MutableState<DepositWithdrawalOrder?>,
        private val orderToConfirmWithdrawal: MutableState<DepositWithdrawalOrder?>,
        private val orderToRejectWithdrawal: MutableState<DepositWithdrawalOrder?>,
        private val orderToShareInChat: MutableState<DepositWithdrawalOrder?>,
        private val orderToDispute: MutableState<DepositWithdrawalOrder?>,
    ) {

        @Composable
        operator fun invoke(
            scope: LazyItemScope,
            index: Int,
        ) {
            // Throws if index is outside items, so the caller must pass only indices within items'
            // size.
            val order = items[index]
            // التبويب الأول هو تبويب الإيداع
            val isFirstTab = selectedMainTab.intValue == 0
            // Each lambda only sets its state to this order and never clears it, so resetting to
            // null happens wherever that state is read.
            CompactVerticalOrderCard(
                order,
                isFirstTab,
                { orderToConfirmDeposit.value = order },
                { orderToRejectDeposit.value = order },
                { orderToConfirmWithdrawal.value = order },
                { orderToRejectWithdrawal.value = order },
                { orderToShareInChat.value = order },
                { orderToDispute.value = order }
            )
        }

    }
