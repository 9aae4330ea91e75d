// Local stand-in for the TronGrid HTTP API (TRC-20 transfers of an account); it is not the real
// service and touches no blockchain: it serves the transfers recorded through addTransfer or
// POST /tron/transfers.
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import java.security.SecureRandom

class TronGridStub {
    data class Transfer(
        val txId: String,
        val from: String,
        val to: String,
        val contract: String,
        val value: Long,
        val timestamp: Long,
        val confirmed: Boolean
    )

    private val held = mutableListOf<Transfer>()

    val transfers: List<Transfer> get() = synchronized(held) { held.toList() }

    /** Records a TRC-20 transfer and returns its transaction id. */
    fun addTransfer(
        to: String,
        valueSmallestUnits: Long,
        contract: String = USDT_CONTRACT,
        from: String = randomAddress(),
        timestamp: Long = System.currentTimeMillis(),
        txId: String = randomTxId(),
        confirmed: Boolean = true
    ): String {
        synchronized(held) { held += Transfer(txId, from, to, contract, valueSmallestUnits, timestamp, confirmed) }
        return txId
    }

    internal fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/tron").trimEnd('/')
        val parts = path.split('/')
        when {
            // TronGrid has no such endpoint; this one only records a transfer so that later GET
            // requests return it.
            path == "/transfers" && exchange.requestMethod == "POST" -> record(exchange)
            exchange.requestMethod == "GET" && parts.size == 6 && parts[1] == "v1" && parts[2] == "accounts" &&
                parts[4] == "transactions" && parts[5] == "trc20" -> list(exchange, parts[3])
            else -> exchange.fail(404, "no ${exchange.requestMethod} ${exchange.requestURI.path}")
        }
    }

    /**
     * One page as TronGrid serves it: newest first, limit per page (20 by default, 200 at most),
     * from min_timestamp on; while more remain, meta carries the page's last transaction id as the
     * fingerprint that asks for the next page.
     */
    private fun list(exchange: HttpExchange, address: String) {
        val query = exchange.queryParams()
        val contract = query["contract_address"]?.takeIf { it.isNotEmpty() }
        val onlyTo = query["only_to"] == "true"
        val onlyConfirmed = query["only_confirmed"] == "true"
        val limit = (query["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 200)
        val minTimestamp = query["min_timestamp"]?.toLongOrNull() ?: 0L
        val fingerprint = query["fingerprint"]
        val matching = transfers
            .filter { (it.to == address || (!onlyTo && it.from == address)) && (contract == null || it.contract == contract) }
            .filter { (it.confirmed || !onlyConfirmed) && it.timestamp >= minTimestamp }
            .sortedWith(compareByDescending<Transfer> { it.timestamp }.thenBy { it.txId })
        // An unknown fingerprint gives an empty page.
        val start = if (fingerprint == null) 0 else matching.indexOfFirst { it.txId == fingerprint }.let { if (it == -1) matching.size else it + 1 }
        val page = matching.drop(start).take(limit)
        val data = page
            .map { t ->
                val (symbol, name) = TOKENS[t.contract] ?: ("TRC20" to "TRC20 token")
                mapOf(
                    "transaction_id" to t.txId,
                    "token_info" to mapOf("symbol" to symbol, "address" to t.contract, "decimals" to 6, "name" to name),
                    "block_timestamp" to t.timestamp,
                    "from" to t.from,
                    "to" to t.to,
                    "type" to "Transfer",
                    "value" to t.value.toString()
                )
            }
        val meta = mutableMapOf<String, Any>("at" to System.currentTimeMillis(), "page_size" to data.size)
        // Here the fingerprint is simply the page's last transaction id, while TronGrid hands out
        // an opaque fingerprint string.
        if (start + page.size < matching.size) meta["fingerprint"] = page.last().txId
        exchange.respondJson(200, mapOf("success" to true, "data" to data, "meta" to meta))
    }

    private fun record(exchange: HttpExchange) {
        val body = StubJson.parseObject(exchange.readText())
        val to = body?.text("to")
        val value = body?.number("valueSmallestUnits")?.toLong()
        if (to.isNullOrBlank() || value == null) return exchange.fail(400, "to and valueSmallestUnits are required")
        val txId = addTransfer(
            to, value,
            contract = body.text("contract") ?: USDT_CONTRACT,
            from = body.text("from") ?: randomAddress(),
            timestamp = body.number("timestamp")?.toLong() ?: System.currentTimeMillis(),
            txId = body.text("txId") ?: randomTxId(),
            confirmed = body["confirmed"] as? Boolean ?: true
        )
        exchange.respondJson(200, mapOf("success" to true, "txId" to txId))
    }

    private companion object {
        const val USDT_CONTRACT = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
        const val BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"
        val TOKENS = mapOf(USDT_CONTRACT to ("USDT" to "Tether USD"))
        val random = SecureRandom()

        fun randomAddress(): String = "T" + (1..33).map { BASE58[random.nextInt(BASE58.length)] }.joinToString("")

        fun randomTxId(): String = (1..32).joinToString("") { "%02x".format(random.nextInt(256)) }
    }
}
