/*
 * Maps a lazy-list index to a content type by applying contentType to the agent at that index.
 */
package com.example.deposit

import com.example.AgentProfile

/**
 * 代理列表项的 contentType：按索引取出代理后交给 contentType 函数。
 */
class SimulateDepositContentType(
        private val contentType: (AgentProfile) -> Any?,
        private val items: List<AgentProfile>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
