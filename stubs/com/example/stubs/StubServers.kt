// Local stand-ins, not the real services: one HTTP server on 127.0.0.1 that hosts the stand-ins
// for the central backend (/api), its AI chat endpoint (/api/ai), TronGrid (/tron) and the
// ntfy-style push relay (/push), so runs and tests never leave this machine.
package com.example.stubs

import com.example.data.repository.DomainConfig
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubServers private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService
) {
    val backend = CentralBackendStub()
    val aiChat = AiChatStub()
    val tronGrid = TronGridStub()
    val push = PushRelayStub()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/api", stubHandler(backend::handle))
        server.createContext("/api/ai", stubHandler(aiChat::handle))
        server.createContext("/tron", stubHandler(tronGrid::handle))
        server.createContext("/push", stubHandler(push::handle))
        server.executor = executor
        server.start()
    }

    /** The app's settings that point it at these stand-ins (set through AppNetworkConfig.updateConfig). */
    fun domainConfig(): DomainConfig = DomainConfig(
        apiBaseUrl = "$baseUrl/api",
        ntfyPushUrl = "$baseUrl/push",
        tronGridBaseUrl = "$baseUrl/tron/"
    )

    /** Ends the open push streams, then stops the server. */
    fun stop() {
        push.closeStreams()
        server.stop(1)
        executor.shutdownNow()
    }

    companion object {
        fun start(port: Int = 0): StubServers {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return StubServers(server, Executors.newCachedThreadPool())
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val stubs = start(args.firstOrNull()?.toInt() ?: 8099)
            val config = stubs.domainConfig()
            println("Stand-ins listening on ${stubs.baseUrl}")
            println("apiBaseUrl = ${config.apiBaseUrl}")
            println("ntfyPushUrl = ${config.ntfyPushUrl}")
            println("tronGridBaseUrl = ${config.tronGridBaseUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { stubs.stop() })
            CountDownLatch(1).await()
        }
    }
}

internal object StubJson {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    /** The JSON object in [text], or null when it is not one. */
    @Suppress("UNCHECKED_CAST")
    fun parseObject(text: String): Map<String, Any?>? =
        runCatching { adapter.fromJson(text) as? Map<String, Any?> }.getOrNull()

    fun write(value: Any?): String = adapter.toJson(value)
}

/** Runs [block] for each exchange; an uncaught error answers 500, and the exchange is always closed. */
internal fun stubHandler(block: (HttpExchange) -> Unit) = HttpHandler { exchange ->
    try {
        block(exchange)
    } catch (e: Exception) {
        runCatching { exchange.respondJson(500, mapOf("success" to false, "errorMessage" to e.toString())) }
    } finally {
        exchange.close()
    }
}

internal fun HttpExchange.readText(): String = requestBody.use { it.readBytes().toString(Charsets.UTF_8) }

internal fun HttpExchange.queryParams(): Map<String, String> =
    requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
        val key = pair.substringBefore('=')
        val value = if ('=' in pair) pair.substringAfter('=') else ""
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

internal fun HttpExchange.respond(status: Int, body: String, contentType: String) {
    val bytes = body.toByteArray(Charsets.UTF_8)
    responseHeaders.set("Content-Type", contentType)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
}

internal fun HttpExchange.respondJson(status: Int, value: Any?) =
    respond(status, StubJson.write(value), "application/json; charset=utf-8")

internal fun HttpExchange.fail(status: Int, message: String) =
    respondJson(status, mapOf("success" to false, "errorMessage" to message))

internal fun Map<String, Any?>.text(key: String): String? = this[key]?.toString()

internal fun Map<String, Any?>.number(key: String): Double? = when (val v = this[key]) {
    is Number -> v.toDouble()
    is String -> v.toDoubleOrNull()
    else -> null
}
