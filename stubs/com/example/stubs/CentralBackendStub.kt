// Local stand-in for the app's central backend (CentralBackendApi under apiBaseUrl); it is not the
// real service. It keeps accounts, wallets, transactions, logouts and push devices in memory and
// answers from them.
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import java.time.LocalDate
import java.util.UUID

class CentralBackendStub {
    data class PushedTransaction(
        val senderUsername: String?,
        val recipientAddress: String,
        val amount: Double,
        val tokenSymbol: String?,
        val networkType: String?,
        val note: String?,
        val customId: String?
    )

    data class PushDevice(val userId: String, val topic: String, val platform: String?, val role: String?)

    private class Account(val userId: String, var password: String, var role: String)

    private class Wallet(
        val email: String,
        val displayName: String,
        val address: String,
        val network: String,
        var balance: Double,
        var day: LocalDate,
        var dayStartBalance: Double
    )

    private val lock = Any()
    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, String>()
    private val wallets = mutableMapOf<String, Wallet>()
    private val txs = mutableListOf<PushedTransaction>()
    private val devices = mutableListOf<PushDevice>()
    private val loggedOut = mutableListOf<String>()

    /** (password, role) stored for [username], or null. */
    fun credentials(username: String): Pair<String, String>? =
        synchronized(lock) { accounts[username]?.let { it.password to it.role } }

    fun walletBalance(username: String): Double? = synchronized(lock) { wallets[username]?.balance }

    val transactions: List<PushedTransaction> get() = synchronized(lock) { txs.toList() }
    val pushDevices: List<PushDevice> get() = synchronized(lock) { devices.toList() }
    val logouts: List<String> get() = synchronized(lock) { loggedOut.toList() }

    internal fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api").trimEnd('/')
        val method = exchange.requestMethod
        if (path == "/wallets/balance" && method == "GET") return balance(exchange)
        if (path !in POST_PATHS || method != "POST") return exchange.fail(404, "no $method $path")
        val body = StubJson.parseObject(exchange.readText()) ?: return exchange.fail(400, "a JSON object is expected")
        when (path) {
            "/auth/sync" -> sync(exchange, body)
            "/auth/verify" -> verify(exchange, body)
            "/auth/logout" -> logout(exchange, body)
            "/wallets/register" -> registerWallet(exchange, body)
            "/transactions" -> pushTransaction(exchange, body)
            "/push/devices" -> registerDevice(exchange, body)
        }
    }

    private fun sync(exchange: HttpExchange, body: Map<String, Any?>) {
        val username = body.text("username")
        val password = body.text("password")
        val role = body.text("role")
        if (username.isNullOrBlank() || password == null || role.isNullOrBlank()) {
            return exchange.fail(400, "username, password and role are required")
        }
        synchronized(lock) {
            val account = accounts.getOrPut(username) { Account(UUID.randomUUID().toString(), password, role) }
            account.password = password
            account.role = role
        }
        exchange.respondJson(200, mapOf("success" to true, "username" to username, "role" to role))
    }

    private fun verify(exchange: HttpExchange, body: Map<String, Any?>) {
        val username = body.text("username").orEmpty()
        val password = body.text("password")
        val answer = synchronized(lock) {
            val account = accounts[username]?.takeIf { it.password == password } ?: return@synchronized null
            val token = UUID.randomUUID().toString().replace("-", "")
            tokens[token] = username
            mapOf(
                "success" to true, "token" to token, "userId" to account.userId,
                "username" to username, "role" to account.role
            )
        }
        if (answer == null) exchange.fail(401, "invalid username or password") else exchange.respondJson(200, answer)
    }

    private fun logout(exchange: HttpExchange, body: Map<String, Any?>) {
        val username = body.text("username") ?: return exchange.fail(400, "username is required")
        synchronized(lock) {
            loggedOut += username
            tokens.values.removeAll { it == username }
        }
        exchange.respondJson(200, mapOf("success" to true))
    }

    private fun registerWallet(exchange: HttpExchange, body: Map<String, Any?>) {
        val username = body.text("username")
        val address = body.text("walletAddress")
        if (username.isNullOrBlank() || address.isNullOrBlank()) {
            return exchange.fail(400, "username and walletAddress are required")
        }
        val initial = body.number("initialBalance") ?: 0.0
        synchronized(lock) {
            wallets[username] = Wallet(
                body.text("email").orEmpty(), body.text("displayName").orEmpty(), address,
                body.text("network").orEmpty(), initial, LocalDate.now(), initial
            )
        }
        exchange.respondJson(200, mapOf("success" to true))
    }

    private fun balance(exchange: HttpExchange) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val answer = synchronized(lock) {
            val username = token?.let { tokens[it] } ?: exchange.queryParams()["username"]
            val wallet = username?.let { wallets[it] } ?: return@synchronized null
            rollDay(wallet)
            val change = wallet.balance - wallet.dayStartBalance
            mapOf(
                "totalBalanceUsd" to wallet.balance,
                "dailyChangeUsd" to change,
                "dailyChangePercent" to if (wallet.dayStartBalance != 0.0) change / wallet.dayStartBalance * 100 else 0.0,
                "address" to wallet.address,
                "network" to wallet.network
            )
        }
        if (answer == null) exchange.fail(404, "no wallet for this user") else exchange.respondJson(200, answer)
    }

    private fun pushTransaction(exchange: HttpExchange, body: Map<String, Any?>) {
        val recipient = body.text("recipientAddress")
        val amount = body.number("amount")
        if (recipient.isNullOrBlank() || amount == null) {
            return exchange.fail(400, "recipientAddress and amount are required")
        }
        val tx = PushedTransaction(
            body.text("senderUsername")?.takeIf { it.isNotBlank() }, recipient, amount, body.text("tokenSymbol"),
            body.text("networkType"), body.text("note"), body.text("customId")
        )
        val covered = synchronized(lock) {
            val sender = tx.senderUsername?.let { wallets[it] }
            // A ledger refuses a transfer that its sender's balance cannot cover.
            if (sender != null && sender.balance < amount) return@synchronized false
            txs += tx
            sender?.let { rollDay(it); it.balance -= amount }
            wallets.values.filter { it.address == recipient }.forEach { rollDay(it); it.balance += amount }
            true
        }
        if (covered) exchange.respondJson(200, mapOf("success" to true)) else exchange.fail(409, "insufficient balance")
    }

    private fun registerDevice(exchange: HttpExchange, body: Map<String, Any?>) {
        val userId = body.text("userId")
        val topic = body.text("topic")
        if (userId.isNullOrBlank() || topic.isNullOrBlank()) return exchange.fail(400, "userId and topic are required")
        synchronized(lock) { devices += PushDevice(userId, topic, body.text("platform"), body.text("role")) }
        exchange.respondJson(200, mapOf("success" to true))
    }

    /** On a wallet's first use of a new day, its balance then becomes that day's starting balance. */
    private fun rollDay(wallet: Wallet) {
        val today = LocalDate.now()
        if (wallet.day != today) {
            wallet.day = today
            wallet.dayStartBalance = wallet.balance
        }
    }

    private companion object {
        val POST_PATHS = setOf(
            "/auth/sync", "/auth/verify", "/auth/logout", "/wallets/register", "/transactions", "/push/devices"
        )
    }
}
