/*
 * Implements the deposit DAO on Room's connection API. Each write runs on a writer connection in
 * its own transaction through performSuspending, each one-shot read runs on a read-only
 * connection, and each Flow read goes through createFlow, which runs its query again whenever a
 * named table is written. Statements are prepared for each call and closed in finally blocks.
 * Insert and update adapters share the binding helpers for addresses and orders, and two converter
 * methods decode rows by looking up columns by name. The two multi-step methods wrap the
 * interface's default bodies in a transaction, so their reads and writes share one connection.
 */
package com.example.deposit

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements DepositDao over a RoomDatabase. Every insert uses INSERT OR REPLACE, as WalletDao_Impl
 * does, so a row that collides on its id or on a unique column (tronAddress, txHash, reference)
 * replaces the stored one. Updates match the row by id and leave the table unchanged when none
 * matches.
 */
class DepositDao_Impl(
  __db: RoomDatabase,
) : DepositDao {
  /**
   * The database that every query, flow and transaction in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * The insert adapters, one per table, are built once in init and reused; each holds its SQL text
   * and binds one entity per call.
   */
  private val __insertAdapterOfAgentDepositAddress: EntityInsertAdapter<AgentDepositAddress>

  private val __insertAdapterOfPaymentOrder: EntityInsertAdapter<PaymentOrder>

  private val __insertAdapterOfAgentLedgerEntry: EntityInsertAdapter<AgentLedgerEntry>

  private val __insertAdapterOfDepositAuditLog: EntityInsertAdapter<DepositAuditLog>

  /**
   * Only addresses and orders have update adapters; this class only ever inserts ledger entries
   * and audit rows.
   */
  private val __updateAdapterOfAgentDepositAddress:
      EntityDeleteOrUpdateAdapter<AgentDepositAddress>

  private val __updateAdapterOfPaymentOrder: EntityDeleteOrUpdateAdapter<PaymentOrder>

  init {
    this.__db = __db
    // The address insert binds its 11 columns through the shared helper, so the insert and the
    // update bind identical positions.
    this.__insertAdapterOfAgentDepositAddress = object :
        EntityInsertAdapter<AgentDepositAddress>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `agent_deposit_addresses` (`id`,`agentId`,`network`,`token`,`tokenContract`,`tronAddress`,`status`,`createdAt`,`updatedAt`,`activatedAt`,`deactivatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AgentDepositAddress) {
        __bindAgentDepositAddress(statement, entity)
      }
    }
    // The order insert has 19 placeholders, which match positions 1 to 19 of __bindPaymentOrder.
    this.__insertAdapterOfPaymentOrder = object : EntityInsertAdapter<PaymentOrder>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `payment_orders` (`id`,`agentId`,`depositAddressId`,`depositAddress`,`network`,`token`,`tokenContract`,`requestedAmount`,`receivedAmount`,`status`,`txHash`,`detectedAt`,`verifiedAt`,`createdAt`,`updatedAt`,`expiresAt`,`confirmationState`,`failureReason`,`metadata`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PaymentOrder) {
        __bindPaymentOrder(statement, entity)
      }
    }
    // Ledger binding is written inline because no update adapter shares it; every field is bound
    // directly, with no NULL branch.
    this.__insertAdapterOfAgentLedgerEntry = object : EntityInsertAdapter<AgentLedgerEntry>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `agent_ledger_entries` (`id`,`agentId`,`paymentOrderId`,`type`,`amount`,`currency`,`reference`,`description`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AgentLedgerEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.agentId)
        statement.bindText(3, entity.paymentOrderId)
        statement.bindText(4, entity.type)
        statement.bindLong(5, entity.amount)
        statement.bindText(6, entity.currency)
        statement.bindText(7, entity.reference)
        statement.bindText(8, entity.description)
        statement.bindLong(9, entity.createdAt)
      }
    }
    // The audit insert writes seven columns whose names differ from the entity's property names.
    this.__insertAdapterOfDepositAuditLog = object : EntityInsertAdapter<DepositAuditLog>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `deposit_audit_logs` (`id`,`adminUser`,`action`,`targetType`,`targetId`,`details`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      // The properties actor, entityType, entityId and timestamp are stored in the columns
      // adminUser, targetType, targetId and createdAt.
      protected override fun bind(statement: SQLiteStatement, entity: DepositAuditLog) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.actor)
        statement.bindText(3, entity.action)
        statement.bindText(4, entity.entityType)
        statement.bindText(5, entity.entityId)
        statement.bindText(6, entity.details)
        statement.bindLong(7, entity.timestamp)
      }
    }
    // UPDATE OR ABORT makes a constraint conflict fail the statement instead of deleting the other
    // row, unlike the INSERT OR REPLACE used by the insert adapters.
    this.__updateAdapterOfAgentDepositAddress = object :
        EntityDeleteOrUpdateAdapter<AgentDepositAddress>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `agent_deposit_addresses` SET `id` = ?,`agentId` = ?,`network` = ?,`token` = ?,`tokenContract` = ?,`tronAddress` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ?,`activatedAt` = ?,`deactivatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AgentDepositAddress) {
        __bindAgentDepositAddress(statement, entity)
        // Position 12 is the WHERE clause's id, after the 11 SET positions.
        statement.bindText(12, entity.id)
      }
    }
    // This has the same shape as the address update: 19 SET positions from __bindPaymentOrder,
    // then the id at position 20 for the WHERE clause.
    this.__updateAdapterOfPaymentOrder = object : EntityDeleteOrUpdateAdapter<PaymentOrder>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `payment_orders` SET `id` = ?,`agentId` = ?,`depositAddressId` = ?,`depositAddress` = ?,`network` = ?,`token` = ?,`tokenContract` = ?,`requestedAmount` = ?,`receivedAmount` = ?,`status` = ?,`txHash` = ?,`detectedAt` = ?,`verifiedAt` = ?,`createdAt` = ?,`updatedAt` = ?,`expiresAt` = ?,`confirmationState` = ?,`failureReason` = ?,`metadata` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PaymentOrder) {
        __bindPaymentOrder(statement, entity)
        statement.bindText(20, entity.id)
      }
    }
  }

  /**
   * Binds positions 1 to 11 in the column order of the insert and update queries.
   */
  private fun __bindAgentDepositAddress(statement: SQLiteStatement, entity: AgentDepositAddress) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.agentId)
    statement.bindText(3, entity.network)
    statement.bindText(4, entity.token)
    statement.bindText(5, entity.tokenContract)
    statement.bindText(6, entity.tronAddress)
    statement.bindText(7, entity.status)
    statement.bindLong(8, entity.createdAt)
    statement.bindLong(9, entity.updatedAt)
    // activatedAt and deactivatedAt are nullable, so each one binds NULL rather than a number when
    // unset.
    val _tmpActivatedAt: Long? = entity.activatedAt
    if (_tmpActivatedAt == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpActivatedAt)
    }
    val _tmpDeactivatedAt: Long? = entity.deactivatedAt
    if (_tmpDeactivatedAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpDeactivatedAt)
    }
  }

  /**
   * Binds positions 1 to 19 in the column order of the insert and update queries. The nullable
   * fields are bound as NULL when unset.
   */
  private fun __bindPaymentOrder(statement: SQLiteStatement, entity: PaymentOrder) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.agentId)
    statement.bindText(3, entity.depositAddressId)
    statement.bindText(4, entity.depositAddress)
    statement.bindText(5, entity.network)
    statement.bindText(6, entity.token)
    statement.bindText(7, entity.tokenContract)
    statement.bindLong(8, entity.requestedAmount)
    statement.bindLong(9, entity.receivedAmount)
    statement.bindText(10, entity.status)
    // Because SQLite treats NULLs as distinct in a unique index, any number of orders without a
    // hash can be stored side by side.
    val _tmpTxHash: String? = entity.txHash
    if (_tmpTxHash == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpTxHash)
    }
    val _tmpDetectedAt: Long? = entity.detectedAt
    if (_tmpDetectedAt == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpDetectedAt)
    }
    val _tmpVerifiedAt: Long? = entity.verifiedAt
    if (_tmpVerifiedAt == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpVerifiedAt)
    }
    statement.bindLong(14, entity.createdAt)
    statement.bindLong(15, entity.updatedAt)
    statement.bindLong(16, entity.expiresAt)
    val _tmpConfirmationState: String? = entity.confirmationState
    if (_tmpConfirmationState == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpConfirmationState)
    }
    val _tmpFailureReason: String? = entity.failureReason
    if (_tmpFailureReason == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpFailureReason)
    }
    val _tmpMetadata: String? = entity.metadata
    if (_tmpMetadata == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpMetadata)
    }
  }

  /**
   * The insert runs in its own write transaction on a writer connection.
   */
  public override suspend fun insertAddress(address: AgentDepositAddress): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAgentDepositAddress.insert(_connection, address)
  }

  /**
   * Because the update aborts on a conflict, it fails with a constraint error if the new
   * tronAddress is already held by another row.
   */
  public override suspend fun updateAddress(address: AgentDepositAddress): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAgentDepositAddress.handle(_connection, address)
  }

  public override suspend fun getAddressById(id: String): AgentDepositAddress? {
    val _sql: String = "SELECT * FROM agent_deposit_addresses WHERE id = ? LIMIT 1"
    // The read runs on a read-only connection without a transaction and returns null when step
    // finds no row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // _argIndex counts SQLite's bind positions, which start at 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: AgentDepositAddress?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositAgentDepositAddress(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getActiveByTronAddress(tronAddress: String): AgentDepositAddress? {
    // The address is compared exactly as given, with no trimming or case folding.
    val _sql: String =
        "SELECT * FROM agent_deposit_addresses WHERE tronAddress = ? AND status = ? LIMIT 1"
    // A row that has this address but any status other than ACTIVE yields null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tronAddress)
        _argIndex = 2
        _stmt.bindText(_argIndex, "ACTIVE")
        val _result: AgentDepositAddress?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositAgentDepositAddress(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAddressForAgent(agentId: String): Flow<AgentDepositAddress?> {
    // The most recently updated address of the agent, whatever its status.
    val _sql: String =
        "SELECT * FROM agent_deposit_addresses WHERE agentId = ? ORDER BY updatedAt DESC LIMIT 1"
    // createFlow runs the query again and emits whenever agent_deposit_addresses is written,
    // including when the agent's address changes status.
    return createFlow(__db, false, arrayOf("agent_deposit_addresses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, agentId)
        val _result: AgentDepositAddress?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositAgentDepositAddress(_stmt)
        } else {
          _result = null
        }
        // Null is emitted, not skipped, while the agent has no address.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveAddressForAgent(agentId: String): Flow<AgentDepositAddress?> {
    // An agent may hold several ACTIVE addresses; the most recently activated one is returned.
    val _sql: String =
        "SELECT * FROM agent_deposit_addresses WHERE agentId = ? AND status = ? ORDER BY activatedAt DESC LIMIT 1"
    // SQLite sorts NULL below every value, so under DESC an ACTIVE row with no activatedAt is
    // returned only when no other ACTIVE row of the agent has one.
    return createFlow(__db, false, arrayOf("agent_deposit_addresses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, agentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, "ACTIVE")
        val _result: AgentDepositAddress?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositAgentDepositAddress(_stmt)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getActiveAddressForAgentSync(agentId: String): AgentDepositAddress? {
    // Same query as getActiveAddressForAgent, read once.
    val _sql: String =
        "SELECT * FROM agent_deposit_addresses WHERE agentId = ? AND status = ? ORDER BY activatedAt DESC LIMIT 1"
    // This reads on a read-only connection with no transaction, for callers that need the value
    // once rather than as a stream.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, agentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, "ACTIVE")
        val _result: AgentDepositAddress?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositAgentDepositAddress(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows come newest first by createdAt; an empty table emits an empty list.
   */
  public override fun getAllAddresses(): Flow<List<AgentDepositAddress>> {
    val _sql: String = "SELECT * FROM agent_deposit_addresses ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("agent_deposit_addresses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<AgentDepositAddress> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDepositAgentDepositAddress(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertPaymentOrder(order: PaymentOrder): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPaymentOrder.insert(_connection, order)
  }

  /**
   * Fails with a constraint error, changing nothing, if the new txHash is held by another order.
   */
  public override suspend fun updatePaymentOrder(order: PaymentOrder): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPaymentOrder.handle(_connection, order)
  }

  public override suspend fun getOrderById(orderId: String): PaymentOrder? {
    val _sql: String = "SELECT * FROM payment_orders WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        val _result: PaymentOrder?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositPaymentOrder(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOrderByTxHash(txHash: String): PaymentOrder? {
    // An exact match, as the unique index on txHash compares.
    val _sql: String = "SELECT * FROM payment_orders WHERE txHash = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, txHash)
        val _result: PaymentOrder?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDepositPaymentOrder(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getOrdersForAgent(agentId: String): Flow<List<PaymentOrder>> {
    val _sql: String = "SELECT * FROM payment_orders WHERE agentId = ? ORDER BY createdAt DESC"
    // Every write to payment_orders triggers a new emission, not only writes to this agent's rows.
    return createFlow(__db, false, arrayOf("payment_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, agentId)
        val _result: MutableList<PaymentOrder> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDepositPaymentOrder(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Orders of all agents, newest first, emitted again on every change to payment_orders.
   */
  public override fun getAllOrders(): Flow<List<PaymentOrder>> {
    val _sql: String = "SELECT * FROM payment_orders ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("payment_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<PaymentOrder> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDepositPaymentOrder(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingOrders(): List<PaymentOrder> {
    // VERIFYING is pending too: triggerBlockchainVerification marks the order so before it
    // reconciles.
    val _sql: String = "SELECT * FROM payment_orders WHERE status IN (?, ?) ORDER BY createdAt ASC"
    // The two statuses are bound as parameters; rows come oldest first by createdAt, and an empty
    // list means that no order is pending.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, "WAITING_PAYMENT")
        _argIndex = 2
        _stmt.bindText(_argIndex, "VERIFYING")
        val _result: MutableList<PaymentOrder> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDepositPaymentOrder(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ledger rows are written only through this insert; no update or delete for them exists in this
   * class.
   */
  public override suspend fun insertLedgerEntry(entry: AgentLedgerEntry): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAgentLedgerEntry.insert(_connection, entry)
  }

  /**
   * Every entry type of the agent is summed, with no filter on type. For example, entries of
   * 10,000,000 and 2,500,000 give a balance of 12,500,000.
   */
  public override fun getAgentBalance(agentId: String): Flow<Long> {
    val _sql: String = "SELECT SUM(amount) FROM agent_ledger_entries WHERE agentId = ?"
    // The balance emits again whenever agent_ledger_entries is written, so a confirmation or an
    // approval shows up in the stream.
    return createFlow(__db, false, arrayOf("agent_ledger_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, agentId)
        val _result: Long
        // SUM over no rows yields one NULL row, which reads as a balance of 0.
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertAuditLog(log: DepositAuditLog): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDepositAuditLog.insert(_connection, log)
  }

  public override fun getRecentAuditLogs(): Flow<List<DepositAuditLog>> {
    // The row cap of 100 is bound as a parameter rather than written into the SQL text.
    val _sql: String = "SELECT * FROM deposit_audit_logs ORDER BY createdAt DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("deposit_audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, 100L)
        // The column indexes are looked up once per query, before the loop, because every row
        // shares them; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdminUser: Int = getColumnIndexOrThrow(_stmt, "adminUser")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<DepositAuditLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: DepositAuditLog
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdminUser: String
          _tmpAdminUser = _stmt.getText(_columnIndexOfAdminUser)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // The constructor is called positionally, so its parameter order must match the column
          // order read above.
          _item =
              DepositAuditLog(_tmpId,_tmpAdminUser,_tmpAction,_tmpTargetType,_tmpTargetId,_tmpDetails,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the interface's body in one transaction, so the order, the ledger entry and the audit row
   * are written together or not at all.
   */
  public override suspend fun confirmPaymentTransaction(
    orderId: String,
    receivedAmount: Long,
    txHash: String,
    confirmedTime: Long,
  ): Boolean = performInTransactionSuspending(__db) {
    // super@DepositDao_Impl calls the interface's default body. Inside the transaction, that
    // body's getOrderById, update and inserts all run on the transaction's connection, and an
    // exception in any of them rolls all of them back.
    super@DepositDao_Impl.confirmPaymentTransaction(orderId, receivedAmount, txHash, confirmedTime)
  }

  /**
   * Runs the interface's body in one transaction, as confirmPaymentTransaction does.
   */
  public override suspend fun resolveManualReview(
    orderId: String,
    adminUser: String,
    decision: String,
    creditAmount: Long,
    note: String,
  ): Boolean = performInTransactionSuspending(__db) {
    // A false return commits nothing, because no write has happened by then; an exception after
    // the order update rolls that update back together with the ledger and audit writes.
    super@DepositDao_Impl.resolveManualReview(orderId, adminUser, decision, creditAmount, note)
  }

  /**
   * Reads the current row of a SELECT * on agent_deposit_addresses.
   */
  private fun __entityStatementConverter_comExampleDepositAgentDepositAddress(
    statement: SQLiteStatement,
  ): AgentDepositAddress {
    // This runs once per row, so a list query repeats these name lookups for every row it reads.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(statement, "agentId")
    val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(statement, "network")
    val _columnIndexOfToken: Int = getColumnIndexOrThrow(statement, "token")
    val _columnIndexOfTokenContract: Int = getColumnIndexOrThrow(statement, "tokenContract")
    val _columnIndexOfTronAddress: Int = getColumnIndexOrThrow(statement, "tronAddress")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(statement, "status")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(statement, "updatedAt")
    val _columnIndexOfActivatedAt: Int = getColumnIndexOrThrow(statement, "activatedAt")
    val _columnIndexOfDeactivatedAt: Int = getColumnIndexOrThrow(statement, "deactivatedAt")
    val _tmpActivatedAt: Long?
    if (statement.isNull(_columnIndexOfActivatedAt)) {
      _tmpActivatedAt = null
    } else {
      _tmpActivatedAt = statement.getLong(_columnIndexOfActivatedAt)
    }
    val _tmpDeactivatedAt: Long?
    if (statement.isNull(_columnIndexOfDeactivatedAt)) {
      _tmpDeactivatedAt = null
    } else {
      _tmpDeactivatedAt = statement.getLong(_columnIndexOfDeactivatedAt)
    }
    // The arguments follow the constructor's parameter order, which must match the 11 columns that
    // __bindAgentDepositAddress binds.
    return AgentDepositAddress(statement.getText(_columnIndexOfId),statement.getText(_columnIndexOfAgentId),statement.getText(_columnIndexOfNetwork),statement.getText(_columnIndexOfToken),statement.getText(_columnIndexOfTokenContract),statement.getText(_columnIndexOfTronAddress),statement.getText(_columnIndexOfStatus),statement.getLong(_columnIndexOfCreatedAt),statement.getLong(_columnIndexOfUpdatedAt),_tmpActivatedAt,_tmpDeactivatedAt)
  }

  /**
   * Reads the current row of a SELECT * on payment_orders. The nullable columns read as null when
   * they hold NULL.
   */
  private fun __entityStatementConverter_comExampleDepositPaymentOrder(
    statement: SQLiteStatement,
  ): PaymentOrder {
    // Columns are found by name, so the column order of SELECT * does not matter, but a renamed or
    // missing column throws.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(statement, "agentId")
    val _columnIndexOfDepositAddressId: Int = getColumnIndexOrThrow(statement, "depositAddressId")
    val _columnIndexOfDepositAddress: Int = getColumnIndexOrThrow(statement, "depositAddress")
    val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(statement, "network")
    val _columnIndexOfToken: Int = getColumnIndexOrThrow(statement, "token")
    val _columnIndexOfTokenContract: Int = getColumnIndexOrThrow(statement, "tokenContract")
    val _columnIndexOfRequestedAmount: Int = getColumnIndexOrThrow(statement, "requestedAmount")
    val _columnIndexOfReceivedAmount: Int = getColumnIndexOrThrow(statement, "receivedAmount")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(statement, "status")
    val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(statement, "txHash")
    val _columnIndexOfDetectedAt: Int = getColumnIndexOrThrow(statement, "detectedAt")
    val _columnIndexOfVerifiedAt: Int = getColumnIndexOrThrow(statement, "verifiedAt")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(statement, "updatedAt")
    val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(statement, "expiresAt")
    val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(statement,
        "confirmationState")
    val _columnIndexOfFailureReason: Int = getColumnIndexOrThrow(statement, "failureReason")
    val _columnIndexOfMetadata: Int = getColumnIndexOrThrow(statement, "metadata")
    val _tmpTxHash: String?
    if (statement.isNull(_columnIndexOfTxHash)) {
      _tmpTxHash = null
    } else {
      _tmpTxHash = statement.getText(_columnIndexOfTxHash)
    }
    val _tmpDetectedAt: Long?
    if (statement.isNull(_columnIndexOfDetectedAt)) {
      _tmpDetectedAt = null
    } else {
      _tmpDetectedAt = statement.getLong(_columnIndexOfDetectedAt)
    }
    val _tmpVerifiedAt: Long?
    if (statement.isNull(_columnIndexOfVerifiedAt)) {
      _tmpVerifiedAt = null
    } else {
      _tmpVerifiedAt = statement.getLong(_columnIndexOfVerifiedAt)
    }
    val _tmpConfirmationState: String?
    if (statement.isNull(_columnIndexOfConfirmationState)) {
      _tmpConfirmationState = null
    } else {
      _tmpConfirmationState = statement.getText(_columnIndexOfConfirmationState)
    }
    val _tmpFailureReason: String?
    if (statement.isNull(_columnIndexOfFailureReason)) {
      _tmpFailureReason = null
    } else {
      _tmpFailureReason = statement.getText(_columnIndexOfFailureReason)
    }
    val _tmpMetadata: String?
    if (statement.isNull(_columnIndexOfMetadata)) {
      _tmpMetadata = null
    } else {
      _tmpMetadata = statement.getText(_columnIndexOfMetadata)
    }
    // The 19 arguments are positional; a field added to PaymentOrder needs a matching column
    // lookup here, a bind position in __bindPaymentOrder and a placeholder in both queries.
    return PaymentOrder(statement.getText(_columnIndexOfId),statement.getText(_columnIndexOfAgentId),statement.getText(_columnIndexOfDepositAddressId),statement.getText(_columnIndexOfDepositAddress),statement.getText(_columnIndexOfNetwork),statement.getText(_columnIndexOfToken),statement.getText(_columnIndexOfTokenContract),statement.getLong(_columnIndexOfRequestedAmount),statement.getLong(_columnIndexOfReceivedAmount),statement.getText(_columnIndexOfStatus),_tmpTxHash,_tmpDetectedAt,_tmpVerifiedAt,statement.getLong(_columnIndexOfCreatedAt),statement.getLong(_columnIndexOfUpdatedAt),statement.getLong(_columnIndexOfExpiresAt),_tmpConfirmationState,_tmpFailureReason,_tmpMetadata)
  }

  public companion object {
    /**
     * Every column maps directly to a text or integer SQLite type, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
