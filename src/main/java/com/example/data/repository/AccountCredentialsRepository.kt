/*
 * Keeps the app's login accounts in a Compose state list, stored as one JSON string in private
 * SharedPreferences and copied to CentralBackendApi. init must run first: it opens the
 * preferences, loads the stored list or the two built-in admin entries, matches agent accounts to
 * AgentManagementRepository.agents, saves, and sends every account to the backend. Each public
 * method calls ensureLoaded, changes the list in place, then rewrites the whole JSON array.
 * authenticate checks local usernames first, then agent ids or names, and only then asks the
 * backend, caching any password it accepts.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf
import com.example.AgentManagementRepository
import com.example.UserRole
import com.example.data.remote.CentralBackendApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object AccountCredentialsRepository {
    private const val PREFS_NAME = "uzx_account_credentials"
    private const val KEY_ACCOUNTS_JSON = "accounts_json"

    /**
     * Built-in entries used when nothing usable is stored; ensureCoreAccounts also reapplies their
     * fields on every init, keeping only the stored password.
     */
    private val defaultAccounts = listOf(
        ManagedAccount("superadmin", "CHANGE_ME_ADMIN_PASSWORD", UserRole.SUPER_ADMIN, "???????????? ?????????? ???????????? (Super Admin)"),
        ManagedAccount("admin", "CHANGE_ME_ADMIN_PASSWORD", UserRole.SUPER_ADMIN, "???????? ???????????????? ??????????????")
    )

    /**
     * Live state list shared by all methods; getAccounts returns this same instance, so Compose
     * readers see every change without a reload.
     */
    val accounts = mutableStateListOf<ManagedAccount>()
    /**
     * Stays null until init, and while it is null persistAccounts writes nothing and
     * loadAccountsFromPrefs returns an empty list.
     */
    private var prefs: SharedPreferences? = null

    /**
     * If a public method runs before init, the list fills with the defaults, and because
     * ensureLoaded skips a non-empty list, the stored accounts are then never read.
     */
    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        ensureLoaded()
        ensureCoreAccounts()
        syncAgentAccountsWithProfiles()
        pruneOrphanAgentAccounts()
        // Saved every time because ensureCoreAccounts changes the list without persisting it.
        persistAccounts()
        syncAllAccountsToBackend()
    }

    fun getAccounts(): List<ManagedAccount> {
        ensureLoaded()
        return accounts
    }

    private fun ensureLoaded() {
        // Loading happens only while the list is empty, so if pruning ever empties it, the next
        // call reloads from preferences or the defaults.
        if (accounts.isNotEmpty()) return
        val loaded = loadAccountsFromPrefs()
        if (loaded.isNotEmpty()) {
            accounts.addAll(loaded)
        } else {
            // A missing or unparsable stored array ends here, giving the two default admin
            // accounts.
            accounts.addAll(defaultAccounts)
        }
    }

    private fun ensureCoreAccounts() {
        val superAdmin = defaultAccounts.first { it.username == "superadmin" }
        val admin = defaultAccounts.first { it.username == "admin" }

        val saIdx = accounts.indexOfFirst { it.username == "superadmin" }
        if (saIdx != -1) {
            // Every field except the password comes from the default entry, so a stored lock flag,
            // display name or role on superadmin is reset at each init.
            accounts[saIdx] = superAdmin.copy(passwordPlain = accounts[saIdx].passwordPlain)
        } else {
            accounts.add(superAdmin)
        }

        val adminIdx = accounts.indexOfFirst { it.username == "admin" }
        if (adminIdx != -1) {
            accounts[adminIdx] = admin.copy(passwordPlain = accounts[adminIdx].passwordPlain)
        } else {
            accounts.add(admin)
        }
    }

    fun syncAgentAccountsWithProfiles() {
        ensureLoaded()
        val agents = AgentManagementRepository.agents
        var modified = false

        agents.forEach { agent ->
            val normalizedUser = agent.id.trim().lowercase()
            val existingIdx = accounts.indexOfFirst {
                it.username == normalizedUser ||
                it.associatedAgentId?.trim()?.lowercase() == normalizedUser
            }

            if (existingIdx == -1) {
                accounts.add(
                    ManagedAccount(
                        username = normalizedUser,
                        passwordPlain = "CHANGE_ME_AGENT_PASSWORD",
                        role = UserRole.AGENT,
                        displayName = agent.name,
                        associatedAgentId = agent.id,
                        lastModifiedAt = System.currentTimeMillis()
                    )
                )
                modified = true
            } else {
                val existing = accounts[existingIdx]
                // The copy keeps the old lastModifiedAt, so the comparison below sees only real
                // changes in username, role, name or id, and the timestamp moves only then.
                val updated = existing.copy(
                    username = normalizedUser,
                    role = UserRole.AGENT,
                    displayName = agent.name,
                    associatedAgentId = agent.id
                )
                if (updated != existing) {
                    accounts[existingIdx] = updated.copy(lastModifiedAt = System.currentTimeMillis())
                    modified = true
                }
            }
        }

        if (modified) {
            persistAccounts()
        }
    }

    fun pruneOrphanAgentAccounts() {
        ensureLoaded()
        val validIds = AgentManagementRepository.agents.map { it.id.trim().lowercase() }.toSet()
        // With no agent profiles loaded nothing is pruned, so an empty agent list cannot remove
        // every agent login.
        if (validIds.isEmpty()) return

        val before = accounts.size
        // Only AGENT accounts can be removed; SUPER_ADMIN and NONE accounts always stay.
        accounts.removeAll { account ->
            if (account.role != UserRole.AGENT) return@removeAll false
            // A blank agent reference falls back to the username
            val refId = (account.associatedAgentId?.trim()?.lowercase()?.takeIf { it.isNotBlank() }
                ?: account.username.trim().lowercase())
            refId !in validIds
        }
        if (accounts.size != before) {
            persistAccounts()
        }
    }

    private fun persistAccounts() {
        // Before init this returns without writing, and the change lives only in memory.
        val localPrefs = prefs ?: return
        val arr = JSONArray()
        accounts.forEach { acc ->
            val obj = JSONObject().apply {
                put("username", acc.username)
                put("passwordPlain", acc.passwordPlain)
                put("role", acc.role.name)
                put("displayName", acc.displayName)
                // Null is written as an empty string; loading turns a blank value back into null.
                put("associatedAgentId", acc.associatedAgentId ?: "")
                put("isLocked", acc.isLocked)
                put("lastModifiedAt", acc.lastModifiedAt)
            }
            arr.put(obj)
        }
        localPrefs.edit().putString(KEY_ACCOUNTS_JSON, arr.toString()).apply()
    }

    private fun loadAccountsFromPrefs(): List<ManagedAccount> {
        val jsonString = prefs?.getString(KEY_ACCOUNTS_JSON, null) ?: return emptyList()
        return try {
            val arr = JSONArray(jsonString)
            val list = mutableListOf<ManagedAccount>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val u = obj.optString("username").trim().lowercase()
                val p = obj.optString("passwordPlain")
                // Entries with a blank username or password are dropped rather than loaded.
                if (u.isBlank() || p.isBlank()) continue
                val roleStr = obj.optString("role", "NONE")
                // An unknown role name falls back to UserRole.NONE instead of failing the whole
                // load.
                val role = try { UserRole.valueOf(roleStr) } catch (_: Throwable) { UserRole.NONE }
                list.add(
                    ManagedAccount(
                        username = u,
                        passwordPlain = p,
                        role = role,
                        displayName = obj.optString("displayName", u),
                        associatedAgentId = obj.optString("associatedAgentId").takeIf { it.isNotBlank() },
                        isLocked = obj.optBoolean("isLocked", false),
                        lastModifiedAt = obj.optLong("lastModifiedAt", System.currentTimeMillis())
                    )
                )
            }
            list
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Returns the role and stored username on success, or null; the username is trimmed and
     * lowercased, the password only trimmed.
     */
    suspend fun authenticate(inputUser: String, inputPass: String): Pair<UserRole, String>? {
        ensureLoaded()
        syncAgentAccountsWithProfiles()

        val normalizedUser = inputUser.trim().lowercase()
        val normalizedPass = inputPass.trim()

        // Takes the first unlocked account with this username; a locked one is skipped, so the
        // agent path and the lock check below decide.
        val matchedAccount = accounts.find {
            it.username.lowercase() == normalizedUser && !it.isLocked
        }

        if (matchedAccount != null && matchedAccount.passwordPlain == normalizedPass) {
            return Pair(matchedAccount.role, matchedAccount.username)
        }

        val agentProfile = AgentManagementRepository.agents.find {
            it.id.lowercase() == normalizedUser || it.name.lowercase() == normalizedUser
        }

        if (agentProfile != null) {
            // Compares against the exact agent id, without the trimming and lowercasing used in
            // syncAgentAccountsWithProfiles.
            val associatedAcc = accounts.find { it.associatedAgentId == agentProfile.id }
            if (associatedAcc != null && !associatedAcc.isLocked && associatedAcc.passwordPlain == normalizedPass) {
                return Pair(UserRole.AGENT, associatedAcc.username)
            }
        }

        // Fall back to the central backend and cache the verified credentials locally
        if (accounts.any { it.username.lowercase() == normalizedUser && it.isLocked }) {
            // A locked local account also blocks the backend check, so the remote path cannot get
            // around the lock.
            return null
        }
        return try {
            // A backend role other than "super_admin" maps to AGENT.
            val (success, synchronizedRoleStr) = CentralBackendApi.verifyCredentials(normalizedUser, normalizedPass)
            if (success && synchronizedRoleStr != null) {
                val synchronizedRole = if (synchronizedRoleStr == "super_admin") UserRole.SUPER_ADMIN else UserRole.AGENT
                val index = accounts.indexOfFirst { it.username.lowercase() == normalizedUser }
                // An existing account keeps its stored role and only takes the new password, while
                // the returned pair uses the backend role.
                if (index != -1) {
                    accounts[index] = accounts[index].copy(
                        passwordPlain = normalizedPass,
                        lastModifiedAt = System.currentTimeMillis()
                    )
                } else {
                    accounts.add(
                        ManagedAccount(
                            username = normalizedUser,
                            passwordPlain = normalizedPass,
                            role = synchronizedRole,
                            displayName = normalizedUser,
                            lastModifiedAt = System.currentTimeMillis()
                        )
                    )
                }
                persistAccounts()
                Pair(synchronizedRole, normalizedUser)
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    fun updatePassword(username: String, newPasswordPlain: String): Boolean {
        ensureLoaded()
        // A password of only spaces is rejected here too, since it is blank before trimming.
        if (newPasswordPlain.isBlank()) return false
        val normalizedUser = username.trim().lowercase()
        val index = accounts.indexOfFirst { it.username.lowercase() == normalizedUser }
        if (index != -1) {
            // Setting a password also unlocks the account.
            accounts[index] = accounts[index].copy(
                passwordPlain = newPasswordPlain.trim(),
                isLocked = false,
                lastModifiedAt = System.currentTimeMillis()
            )
            persistAccounts()

            // The role is read here: the list may change before the background sync runs.
            val roleStr = if (accounts[index].role == UserRole.SUPER_ADMIN) "super_admin" else "agent"
            GlobalScope.launch(Dispatchers.IO) {
                CentralBackendApi.syncCredentials(normalizedUser, newPasswordPlain.trim(), roleStr)
            }
            // True means the local save happened; the backend call runs later and its result is
            // not reported.
            return true
        }
        return false
    }

    fun registerAccount(
        username: String,
        passwordPlain: String,
        role: UserRole,
        displayName: String,
        agentId: String? = null
    ) {
        ensureLoaded()
        val normalizedUser = username.trim().lowercase()
        val index = accounts.indexOfFirst { it.username.lowercase() == normalizedUser }
        val acc = ManagedAccount(
            username = normalizedUser,
            passwordPlain = passwordPlain.trim(),
            role = role,
            displayName = displayName,
            associatedAgentId = agentId,
            isLocked = false,
            lastModifiedAt = System.currentTimeMillis()
        )
        // An existing entry is replaced whole, so its lock flag and agent link are overwritten by
        // the arguments.
        if (index != -1) {
            accounts[index] = acc
        } else {
            accounts.add(acc)
        }
        persistAccounts()

        GlobalScope.launch(Dispatchers.IO) {
            // NONE and AGENT both reach the backend as "agent", the same mapping updatePassword
            // uses.
            val roleStr = if (role == UserRole.SUPER_ADMIN) "super_admin" else "agent"
            CentralBackendApi.syncCredentials(normalizedUser, passwordPlain.trim(), roleStr)
        }
    }

    fun toggleAccountLock(username: String) {
        ensureLoaded()
        val normalizedUser = username.trim().lowercase()
        val index = accounts.indexOfFirst { it.username.lowercase() == normalizedUser }
        if (index != -1) {
            val current = accounts[index]
            // Only the flag flips; lastModifiedAt keeps its old value, and an unknown username is
            // ignored.
            accounts[index] = current.copy(isLocked = !current.isLocked)
            persistAccounts()
        }
    }

    private fun syncAllAccountsToBackend() {
        GlobalScope.launch(Dispatchers.IO) {
            // A copy: the list may change on the main thread while this runs.
            accounts.toList().forEach { account ->
                try {
                    val roleStr = if (account.role == UserRole.SUPER_ADMIN) "super_admin" else "agent"
                    CentralBackendApi.syncCredentials(account.username, account.passwordPlain, roleStr)
                } catch (_: Exception) {
                }
            }
        }
    }
}
