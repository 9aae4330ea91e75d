/*
 * Pushes five simulated deposit orders, 400 ms apart, into OrderDisputeRepository, playing an
 * alert for each, then shows a toast.
 */
package com.example

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.delay
import kotlin.random.Random

// دالة محاكاة الطلبات الدفعية - 5 طلبات سريعة
suspend fun simulateDepositOrders(context: Context) {
    repeat(5) {
        val orderType = OrderType.DEPOSIT
        // Tiers have roughly 50/30/15/5% odds, and 0.5 hits the first range. Rounding to cents
        // turns 123.456 into 123.46.
        val amount = when (Random.nextDouble()) {
            in 0.0..0.5 -> Random.nextDouble(50.0, 500.0)
            in 0.5..0.8 -> Random.nextDouble(500.0, 5000.0)
            in 0.8..0.95 -> Random.nextDouble(5000.0, 15000.0)
            else -> Random.nextDouble(15000.0, 50000.0)
        }.let { Math.rint(it * 100.0) / 100.0 }

        OrderDisputeRepository.simulateIncomingOrder(orderType, amount)
        OrderAudioAlertManager.playNewOrderAlert(context, amount >= 2500)
        delay(400)
    }
    Toast.makeText(context, "✓ تمت محاكاة 5 طلبات دفعية 🧪", Toast.LENGTH_SHORT).show()
}
