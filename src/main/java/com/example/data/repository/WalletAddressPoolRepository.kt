/*
 * Keeps a list of TRON deposit-address entries in memory and mirrors it as one JSON string in
 * SharedPreferences. init loads and merges the stored list once. Every method that changes an
 * entry then calls persist. ensureSeeded adds a batch of generated addresses whenever no free
 * entry is left. All public methods are @Synchronized on the object, so they are serialised over
 * the shared entries list. Usernames are always trimmed and lowercased before they are compared or
 * stored. Until init has run, prefs is null, so changes stay in memory only.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.example.deposit.TronAddressValidator
import org.json.JSONArray
import org.json.JSONObject

/**
 * A persisted pool of TRON deposit addresses. Each address is reserved for at most one wallet
 * customer (by username) or one agent (by id); new valid addresses are added when the pool runs out.
 */
object WalletAddressPoolRepository {
    private const val PREFS_NAME = "uzx_wallet_address_pool"
    private const val KEY_POOL_JSON = "pool_json"
    /**
     * Number of addresses ensureSeeded adds in one batch, and only when no free entry remains.
     */
    private const val INITIAL_POOL_SIZE = 20

    /**
     * Stays null until init. While it is null, persist and load do nothing.
     */
    private var prefs: SharedPreferences? = null
    private val entries = mutableListOf<WalletAddressPoolEntry>()

    @Synchronized
    fun init(context: Context) {
        // A second call does nothing, so the stored pool is read only once per process.
        if (prefs != null) return
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val stored = load()
        val storedAddresses = stored.map { it.address }.toSet()
        // Reservations made before init are kept beside the stored ones.
        val earlier = entries.filter { it.address !in storedAddresses }
        entries.clear()
        // Stored entries come first, so indexOfFirst prefers them over entries that were added in
        // memory before init. An address that is both stored and held in memory keeps its stored
        // version.
        entries.addAll(stored + earlier)
        ensureSeeded()
        // Writes the merged and seeded list at once, so it reaches storage even if no later change
        // happens.
        persist()
    }

    @Synchronized
    fun getEntries(): List<WalletAddressPoolEntry> = entries.toList()

    @Synchronized
    fun reserveNextAvailableForAgent(agentId: String): String? {
        ensureSeeded()
        val index = entries.indexOfFirst { it.isFree() }
        // Null when no entry passes isFree, even after seeding.
        if (index == -1) return null
        // copy leaves every other field as it was. Only the agent id and updatedAt change.
        entries[index] = entries[index].copy(reservedForAgentId = agentId, updatedAt = System.currentTimeMillis())
        persist()
        return entries[index].address
    }

    @Synchronized
    fun reserveAddressForAgent(address: String, agentId: String) {
        // An unknown address becomes a new entry that is already reserved. A known one has its
        // agent id overwritten, whatever it held before. reservedForUsername is left untouched.
        val clean = address.trim()
        if (clean.isBlank()) return
        val index = entries.indexOfFirst { it.address == clean }
        if (index == -1) {
            entries.add(WalletAddressPoolEntry(address = clean, qrData = clean, reservedForAgentId = agentId))
        } else {
            entries[index] = entries[index].copy(reservedForAgentId = agentId, updatedAt = System.currentTimeMillis())
        }
        persist()
    }

    /** The customer's address: the one reserved already, else a free one not in the avoid set, else a new one. */
    @Synchronized
    fun reserveAddress(username: String, preferredAvoidAddresses: Set<String> = emptySet()): String {
        // Normalised so that "Alice " and "alice" resolve to the same entry.
        val user = username.trim().lowercase()
        // An existing reservation returns early, with no seeding and no write.
        entries.firstOrNull { it.reservedForUsername == user }?.let { return it.address }
        ensureSeeded()
        // The avoid set only rules out free pool entries here. It never releases or changes them.
        val index = entries.indexOfFirst { it.isFree() && it.address !in preferredAvoidAddresses }
        val address = if (index != -1) {
            entries[index] = entries[index].copy(reservedForUsername = user, updatedAt = System.currentTimeMillis())
            entries[index].address
        } else {
            // Regenerates until the address is in neither the pool nor the avoid set, so the new
            // entry is unique in the pool.
            var fresh = TronAddressValidator.generateValidSampleAddress()
            while (entries.any { it.address == fresh } || fresh in preferredAvoidAddresses) {
                fresh = TronAddressValidator.generateValidSampleAddress()
            }
            entries.add(WalletAddressPoolEntry(address = fresh, qrData = fresh, reservedForUsername = user))
            fresh
        }
        persist()
        return address
    }

    @Synchronized
    fun getReservedAddress(username: String): String? {
        // A read-only lookup, with no seeding or persist. Returns null when the user holds no
        // entry.
        val user = username.trim().lowercase()
        return entries.firstOrNull { it.reservedForUsername == user }?.address
    }

    /** Makes address the customer's one address; an address bound before is released. */
    @Synchronized
    fun bindAddress(username: String, address: String) {
        val user = username.trim().lowercase()
        val clean = address.trim()
        if (user.isBlank() || clean.isBlank()) return
        // Already bound: returns without touching updatedAt and without writing.
        if (entries.any { it.reservedForUsername == user && it.address == clean }) return
        val now = System.currentTimeMillis()
        // Clears every entry held by this user, so at most one entry is theirs afterwards.
        for (i in entries.indices) {
            if (entries[i].reservedForUsername == user) entries[i] = entries[i].copy(reservedForUsername = null, updatedAt = now)
        }
        val index = entries.indexOfFirst { it.address == clean }
        if (index == -1) {
            entries.add(WalletAddressPoolEntry(address = clean, qrData = clean, reservedForUsername = user))
        } else {
            // The agent reservation on this entry, if any, is kept beside the username.
            entries[index] = entries[index].copy(reservedForUsername = user, updatedAt = now)
        }
        persist()
    }

    /**
     * Free means ACTIVE and held by neither a customer nor an agent.
     */
    private fun WalletAddressPoolEntry.isFree() =
        status == "ACTIVE" && reservedForUsername == null && reservedForAgentId == null

    /**
     * Does not persist. Every caller persists after its own change.
     */
    private fun ensureSeeded() {
        if (entries.any { it.isFree() }) return
        repeat(INITIAL_POOL_SIZE) {
            val address = TronAddressValidator.generateValidSampleAddress()
            entries.add(WalletAddressPoolEntry(address = address, qrData = address))
        }
    }

    private fun persist() {
        val p = prefs ?: return
        val arr = JSONArray()
        entries.forEach { e ->
            arr.put(
                JSONObject()
                    .put("address", e.address)
                    .put("qrData", e.qrData)
                    .put("status", e.status)
                    .put("reservedForUsername", e.reservedForUsername ?: "")
                    .put("reservedForAgentId", e.reservedForAgentId ?: "")
                    .put("createdAt", e.createdAt)
                    .put("updatedAt", e.updatedAt)
            )
        }
        // apply writes asynchronously. The in-memory list is already current when this returns.
        p.edit().putString(KEY_POOL_JSON, arr.toString()).apply()
    }

    private fun load(): List<WalletAddressPoolEntry> {
        val json = prefs?.getString(KEY_POOL_JSON, null) ?: return emptyList()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                val address = o.optString("address").takeIf { it.isNotBlank() } ?: return@mapNotNull null
                WalletAddressPoolEntry(
                    address = address,
                    qrData = o.optString("qrData", address),
                    status = o.optString("status", "ACTIVE"),
                    reservedForUsername = o.optString("reservedForUsername").takeIf { it.isNotBlank() },
                    reservedForAgentId = o.optString("reservedForAgentId").takeIf { it.isNotBlank() },
                    createdAt = o.optLong("createdAt"),
                    updatedAt = o.optLong("updatedAt")
                )
            }
        } catch (_: Exception) {
            // Malformed JSON yields an empty pool. init then seeds afresh and persist overwrites
            // the stored string.
            emptyList()
        }
    }
}
