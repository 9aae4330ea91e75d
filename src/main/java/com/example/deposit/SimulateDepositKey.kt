/*
 * Maps a lazy-list index to an item key by applying key to the agent at that index.
 */
package com.example.deposit

import com.example.AgentProfile

/**
 * 代理列表项的 key：按索引取出代理后交给 key 函数。
 */
class SimulateDepositKey(
        private val key: (AgentProfile) -> Any,
        private val items: List<AgentProfile>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
