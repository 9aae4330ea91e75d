/*
 * Works like the deposit simulation, but a coin flip makes each order a deposit or a withdrawal.
 */
package com.example

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.delay
import kotlin.random.Random

// دالة محاكاة طلبات متنوعة
suspend fun simulateMixedOrders(context: Context) {
    repeat(5) {
        // Random.nextBoolean gives both types about even odds.
        val orderType = if (Random.nextBoolean()) OrderType.DEPOSIT else OrderType.WITHDRAWAL
        val amount = when (Random.nextDouble()) {
            in 0.0..0.5 -> Random.nextDouble(50.0, 500.0)
            in 0.5..0.8 -> Random.nextDouble(500.0, 5000.0)
            in 0.8..0.95 -> Random.nextDouble(5000.0, 15000.0)
            else -> Random.nextDouble(15000.0, 50000.0)
        }.let { Math.rint(it * 100.0) / 100.0 }

        OrderDisputeRepository.simulateIncomingOrder(orderType, amount)
        // The flag is true only for amounts of 2500 or more, so 2499.99 passes false and 2500.00
        // passes true.
        OrderAudioAlertManager.playNewOrderAlert(context, amount >= 2500)
        delay(400)
    }
    Toast.makeText(context, "✓ تمت محاكاة 5 طلبات متنوعة 🧪", Toast.LENGTH_SHORT).show()
}
