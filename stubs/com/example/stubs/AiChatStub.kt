// Local stand-in for the backend's AI chat endpoint (POST <apiBaseUrl>/ai/chat); it is not the real
// service and runs no AI model: it answers each message by echoing what it was sent.
package com.example.stubs

import com.sun.net.httpserver.HttpExchange

class AiChatStub {
    data class ChatRequest(val message: String, val context: String?)

    private val received = mutableListOf<ChatRequest>()

    val requests: List<ChatRequest> get() = synchronized(received) { received.toList() }

    internal fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path.trimEnd('/') != "/api/ai/chat" || exchange.requestMethod != "POST") {
            return exchange.fail(404, "no ${exchange.requestMethod} ${exchange.requestURI.path}")
        }
        val body = StubJson.parseObject(exchange.readText())
        val message = body?.text("message") ?: return exchange.fail(400, "message is required")
        val request = ChatRequest(message, body.text("context"))
        synchronized(received) { received += request }
        val where = request.context?.takeIf { it.isNotBlank() }?.let { " ($it)" }.orEmpty()
        exchange.respondJson(200, mapOf("reply" to "Sentinel stand-in$where received: \"$message\""))
    }
}
