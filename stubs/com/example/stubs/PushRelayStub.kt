// Local stand-in for the ntfy push relay (ntfyPushUrl); it is not the real service. It holds
// GET /push/<topics>/raw streams open and fans each POST/PUT /push/<topic> body out to them, one
// line per message, keeping every publish in memory.
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import java.io.IOException
import java.util.Base64
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class PushRelayStub {
    data class Published(
        val id: String,
        val time: Long,
        val topic: String,
        val title: String?,
        val message: String,
        val priority: String?,
        val tags: List<String>,
        val click: String?
    )

    private class Stream(val topics: Set<String>) {
        val lines = LinkedBlockingQueue<String>()
    }

    private val lock = Object()
    private val streams = mutableListOf<Stream>()
    private val messages = mutableListOf<Published>()

    val published: List<Published> get() = synchronized(lock) { messages.toList() }

    /** Waits until at least [count] streams listen to [topic]; false when [timeoutMs] runs out first. */
    fun awaitSubscribers(topic: String, count: Int = 1, timeoutMs: Long = 10000): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(lock) {
            while (streams.count { topic in it.topics } < count) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) return false
                lock.wait(left)
            }
            return true
        }
    }

    /** Ends every open stream cleanly. */
    internal fun closeStreams() {
        synchronized(lock) { streams.forEach { it.lines.put(END) } }
    }

    internal fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.removePrefix("/push").trim('/').split('/')
        val method = exchange.requestMethod
        // Any non-empty name without a slash or comma is accepted as a topic here. ntfy itself
        // only accepts topic names of letters, digits, hyphens and underscores, up to 64
        // characters.
        when {
            method == "GET" && parts.size == 2 && parts[1] == "raw" && parts[0].isNotEmpty() ->
                subscribe(exchange, parts[0].split(',').filter { it.isNotEmpty() }.toSet())
            (method == "POST" || method == "PUT") && parts.size == 1 && parts[0].isNotEmpty() && ',' !in parts[0] ->
                publish(exchange, parts[0])
            else -> exchange.fail(404, "no $method ${exchange.requestURI.path}")
        }
    }

    private fun subscribe(exchange: HttpExchange, topics: Set<String>) {
        val stream = Stream(topics)
        exchange.responseHeaders.set("Content-Type", "text/plain; charset=utf-8")
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody
        synchronized(lock) {
            streams += stream
            lock.notifyAll()
        }
        try {
            while (true) {
                val line = stream.lines.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS) ?: ""
                if (line === END) break
                out.write("$line\n".toByteArray(Charsets.UTF_8))
                out.flush()
            }
        } catch (_: IOException) {
            // The listener went away.
        } catch (_: InterruptedException) {
        } finally {
            synchronized(lock) { streams -= stream }
        }
    }

    private fun publish(exchange: HttpExchange, topic: String) {
        val headers = exchange.requestHeaders
        // Only the Title, Priority, Tags and Click headers are read. ntfy also takes header
        // aliases such as X-Title or t, and query parameters, which this stub ignores.
        val message = Published(
            id = UUID.randomUUID().toString().replace("-", "").take(12),
            time = System.currentTimeMillis() / 1000,
            topic = topic,
            title = headers.getFirst("Title")?.let(::decodeHeader),
            message = exchange.readText(),
            priority = headers.getFirst("Priority"),
            tags = headers.getFirst("Tags")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty(),
            click = headers.getFirst("Click")
        )
        val line = message.message.replace(Regex("\r\n|\r|\n"), " ")
        synchronized(lock) {
            messages += message
            streams.filter { topic in it.topics }.forEach { it.lines.put(line) }
        }
        // Priority is echoed as the header's text, where ntfy answers with a number from 1 to 5.
        exchange.respondJson(
            200,
            mapOf(
                "id" to message.id, "time" to message.time, "event" to "message", "topic" to topic,
                "message" to message.message, "title" to message.title, "priority" to message.priority,
                "tags" to message.tags.takeIf { it.isNotEmpty() }, "click" to message.click
            )
        )
    }

    private companion object {
        const val KEEP_ALIVE_SECONDS = 20L
        val END = String(charArrayOf('\u0000'))
        val ENCODED_WORD = Regex("=\\?UTF-8\\?B\\?([A-Za-z0-9+/=]*)\\?=", RegexOption.IGNORE_CASE)

        /** Reads a header sent as an RFC 2047 "=?UTF-8?B?...?=" word, as ntfy does; others stay as sent. */
        fun decodeHeader(value: String): String =
            ENCODED_WORD.matchEntire(value)?.let { String(Base64.getDecoder().decode(it.groupValues[1]), Charsets.UTF_8) } ?: value
    }
}
