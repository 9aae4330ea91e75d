/*
 * Defines the SQLite schema for the wallet database at version 4 and provides its two DAOs. When
 * the file is opened, the delegate from createOpenDelegate creates seven tables and their indices
 * on a fresh file and stores the identity hash in room_master_table. It later checks each table's
 * columns and indices against the live database and stops at the first mismatch.
 * createInvalidationTracker and clearAllTables name the same seven tables, so change notifications
 * and wipes cover the whole data schema. DAO instances are built lazily from this database object
 * and reused for as long as it lives.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.example.deposit.DepositDao
import com.example.deposit.DepositDao_Impl
import kotlin.reflect.KClass

/**
 * Concrete database behind WalletDatabase. It holds no rows itself; it supplies schema creation,
 * validation, table tracking and the DAO objects that run queries through it.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class WalletDatabase_Impl : WalletDatabase() {
  /**
   * Built on the first walletDao() call and reused afterwards. The default lazy mode is
   * synchronized, so concurrent first calls still produce one WalletDao_Impl bound to this
   * database.
   */
  private val walletDaoLazy: Lazy<WalletDao> = lazy {
    WalletDao_Impl(this)
  }

  /**
   * Same pattern for deposits: a single DepositDao_Impl, created on the first depositDao() call
   * and shared by every later caller.
   */
  private val depositDaoLazy: Lazy<DepositDao> = lazy {
    DepositDao_Impl(this)
  }

  /**
   * Returns the hooks used when the database file is opened: creation of an empty file, drop,
   * open, migration and schema validation. The delegate is rebuilt on each call but captures no
   * state of its own.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash here is the same value that createAllTables writes into room_master_table,
    // which lets a later open compare the stored schema identity with this one. If the tables
    // below change, both copies must change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "95ede60f304dddabebc28ad830e89670", "2f39339c07d6baa03d7bcfaf330eda7f") {
      // Creates every table before its indices, because CREATE INDEX needs the table to exist. IF
      // NOT EXISTS makes a repeated run skip objects already present instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Keyed by a text id, and every column is NOT NULL, so each insert must supply all seven
        // fields.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wallet_balance` (`id` TEXT NOT NULL, `totalBalanceUsd` REAL NOT NULL, `dailyChangeUsd` REAL NOT NULL, `dailyChangePercent` REAL NOT NULL, `networkBadge` TEXT NOT NULL, `walletAddress` TEXT NOT NULL, `lastUpdatedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wallet_assets` (`symbol` TEXT NOT NULL, `name` TEXT NOT NULL, `balanceText` TEXT NOT NULL, `amountNumeric` REAL NOT NULL, `valueUsd` REAL NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`symbol`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wallet_transactions` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `amountText` TEXT NOT NULL, `amountNumeric` REAL NOT NULL, `symbol` TEXT NOT NULL, `dateText` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isIncome` INTEGER NOT NULL, `status` TEXT NOT NULL, `network` TEXT NOT NULL, `txHash` TEXT NOT NULL, `confirmations` INTEGER NOT NULL, `requiredConfirmations` INTEGER NOT NULL, `blockNumber` INTEGER NOT NULL, `feeText` TEXT NOT NULL, `confirmationStageText` TEXT NOT NULL, `fromAddress` TEXT NOT NULL, `toAddress` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // activatedAt and deactivatedAt are the only nullable columns in this table, so a row may
        // lack either timestamp.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `agent_deposit_addresses` (`id` TEXT NOT NULL, `agentId` TEXT NOT NULL, `network` TEXT NOT NULL, `token` TEXT NOT NULL, `tokenContract` TEXT NOT NULL, `tronAddress` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `activatedAt` INTEGER, `deactivatedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_agent_deposit_addresses_agentId` ON `agent_deposit_addresses` (`agentId`)")
        // Unique, so two rows cannot share a tronAddress. A second insert with the same value
        // collides with this index unless the statement's conflict clause says otherwise.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_agent_deposit_addresses_tronAddress` ON `agent_deposit_addresses` (`tronAddress`)")
        // Amounts are stored as INTEGER, not REAL as in the wallet tables. Six columns, from
        // txHash to metadata, accept NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payment_orders` (`id` TEXT NOT NULL, `agentId` TEXT NOT NULL, `depositAddressId` TEXT NOT NULL, `depositAddress` TEXT NOT NULL, `network` TEXT NOT NULL, `token` TEXT NOT NULL, `tokenContract` TEXT NOT NULL, `requestedAmount` INTEGER NOT NULL, `receivedAmount` INTEGER NOT NULL, `status` TEXT NOT NULL, `txHash` TEXT, `detectedAt` INTEGER, `verifiedAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `confirmationState` TEXT, `failureReason` TEXT, `metadata` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_orders_agentId` ON `payment_orders` (`agentId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_orders_depositAddress` ON `payment_orders` (`depositAddress`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_orders_status` ON `payment_orders` (`status`)")
        // txHash is nullable, and SQLite treats NULLs as distinct in a unique index. Many orders
        // with no hash can therefore coexist, while two orders carrying the same hash cannot.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_payment_orders_txHash` ON `payment_orders` (`txHash`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `agent_ledger_entries` (`id` TEXT NOT NULL, `agentId` TEXT NOT NULL, `paymentOrderId` TEXT NOT NULL, `type` TEXT NOT NULL, `amount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `reference` TEXT NOT NULL, `description` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_agent_ledger_entries_agentId` ON `agent_ledger_entries` (`agentId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_agent_ledger_entries_paymentOrderId` ON `agent_ledger_entries` (`paymentOrderId`)")
        // At most one ledger entry per reference. Writing the same reference twice collides with
        // this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_agent_ledger_entries_reference` ON `agent_ledger_entries` (`reference`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deposit_audit_logs` (`id` TEXT NOT NULL, `adminUser` TEXT NOT NULL, `action` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `details` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deposit_audit_logs_targetId` ON `deposit_audit_logs` (`targetId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deposit_audit_logs_createdAt` ON `deposit_audit_logs` (`createdAt`)")
        // Bookkeeping table kept apart from the seven data tables. dropAllTables, the invalidation
        // tracker and clearAllTables all leave it out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, overwritten rather than
        // duplicated on every run. The stored hash must equal the first string passed to
        // RoomOpenDelegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '95ede60f304dddabebc28ad830e89670')")
      }

      // Drops the seven data tables, and SQLite removes each table's indices with it.
      // room_master_table is kept; a later createAllTables rebuilds the tables and rewrites the
      // hash.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `wallet_balance`")
        connection.execSQL("DROP TABLE IF EXISTS `wallet_assets`")
        connection.execSQL("DROP TABLE IF EXISTS `wallet_transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `agent_deposit_addresses`")
        connection.execSQL("DROP TABLE IF EXISTS `payment_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `agent_ledger_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `deposit_audit_logs`")
      }

      // Nothing happens after first creation, so a new database starts with empty tables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Prepares change tracking on the newly opened connection. The tracker built in
      // createInvalidationTracker depends on this to tell observers which of the seven tables were
      // written.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes full-text-search sync triggers before migrations run. This schema declares no FTS
      // tables, matching the empty shadow-table map below, so there is normally nothing to drop.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work is done once migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks tables in creation order and returns at the first mismatch, so a failure names one
      // table even when several differ. For each table it builds the expected TableInfo, reads the
      // actual one from the connection, and compares columns, foreign keys and indices.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (1 for
        // id, 0 for every other column) and default value. They must mirror the CREATE statement,
        // or validation fails on a file that was built correctly.
        val _columnsWalletBalance: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "TEXT", true, 1, null, 1), "totalBalanceUsd" to TableInfo.Column("totalBalanceUsd", "REAL", true, 0, null, 1), "dailyChangeUsd" to TableInfo.Column("dailyChangeUsd", "REAL", true, 0, null, 1), "dailyChangePercent" to TableInfo.Column("dailyChangePercent", "REAL", true, 0, null, 1), "networkBadge" to TableInfo.Column("networkBadge", "TEXT", true, 0, null, 1), "walletAddress" to TableInfo.Column("walletAddress", "TEXT", true, 0, null, 1), "lastUpdatedTimestamp" to TableInfo.Column("lastUpdatedTimestamp", "INTEGER", true, 0, null, 1))
        // The empty sets require the live table to have no foreign keys and, for wallet_balance,
        // no indices. An index added to this table by hand would make validation fail.
        val _foreignKeysWalletBalance: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWalletBalance: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWalletBalance: TableInfo = TableInfo("wallet_balance", _columnsWalletBalance, _foreignKeysWalletBalance, _indicesWalletBalance)
        // Reads the existing table's columns, foreign keys and indices through the same connection
        // being opened.
        val _existingWalletBalance: TableInfo = read(connection, "wallet_balance")
        if (!_infoWalletBalance.equals(_existingWalletBalance)) {
          // The message carries both descriptions, expected first and found second, which shows
          // exactly where the stored table drifted from the entity.
          return RoomOpenDelegate.ValidationResult(false, """
              |wallet_balance(com.example.data.local.WalletBalanceEntity).
              | Expected:
              |${_infoWalletBalance}
              | Found:
              |${_existingWalletBalance}
              """.trimMargin())
        }
        // symbol is the primary key, so there is one row per asset symbol.
        val _columnsWalletAssets: MutableMap<String, TableInfo.Column> = mutableMapOf("symbol" to TableInfo.Column("symbol", "TEXT", true, 1, null, 1), "name" to TableInfo.Column("name", "TEXT", true, 0, null, 1), "balanceText" to TableInfo.Column("balanceText", "TEXT", true, 0, null, 1), "amountNumeric" to TableInfo.Column("amountNumeric", "REAL", true, 0, null, 1), "valueUsd" to TableInfo.Column("valueUsd", "REAL", true, 0, null, 1), "sortOrder" to TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1))
        val _foreignKeysWalletAssets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWalletAssets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWalletAssets: TableInfo = TableInfo("wallet_assets", _columnsWalletAssets, _foreignKeysWalletAssets, _indicesWalletAssets)
        val _existingWalletAssets: TableInfo = read(connection, "wallet_assets")
        if (!_infoWalletAssets.equals(_existingWalletAssets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |wallet_assets(com.example.data.local.WalletAssetEntity).
              | Expected:
              |${_infoWalletAssets}
              | Found:
              |${_existingWalletAssets}
              """.trimMargin())
        }
        // Eighteen columns, all NOT NULL. isIncome is an INTEGER because SQLite has no boolean
        // type, and txHash is required here, unlike in payment_orders.
        val _columnsWalletTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "TEXT", true, 1, null, 1), "title" to TableInfo.Column("title", "TEXT", true, 0, null, 1), "amountText" to TableInfo.Column("amountText", "TEXT", true, 0, null, 1), "amountNumeric" to TableInfo.Column("amountNumeric", "REAL", true, 0, null, 1), "symbol" to TableInfo.Column("symbol", "TEXT", true, 0, null, 1), "dateText" to TableInfo.Column("dateText", "TEXT", true, 0, null, 1), "timestamp" to TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1), "isIncome" to TableInfo.Column("isIncome", "INTEGER", true, 0, null, 1), "status" to TableInfo.Column("status", "TEXT", true, 0, null, 1), "network" to TableInfo.Column("network", "TEXT", true, 0, null, 1), "txHash" to TableInfo.Column("txHash", "TEXT", true, 0, null, 1), "confirmations" to TableInfo.Column("confirmations", "INTEGER", true, 0, null, 1), "requiredConfirmations" to TableInfo.Column("requiredConfirmations", "INTEGER", true, 0, null, 1), "blockNumber" to TableInfo.Column("blockNumber", "INTEGER", true, 0, null, 1), "feeText" to TableInfo.Column("feeText", "TEXT", true, 0, null, 1), "confirmationStageText" to TableInfo.Column("confirmationStageText", "TEXT", true, 0, null, 1), "fromAddress" to TableInfo.Column("fromAddress", "TEXT", true, 0, null, 1), "toAddress" to TableInfo.Column("toAddress", "TEXT", true, 0, null, 1))
        val _foreignKeysWalletTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWalletTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWalletTransactions: TableInfo = TableInfo("wallet_transactions", _columnsWalletTransactions, _foreignKeysWalletTransactions, _indicesWalletTransactions)
        val _existingWalletTransactions: TableInfo = read(connection, "wallet_transactions")
        if (!_infoWalletTransactions.equals(_existingWalletTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |wallet_transactions(com.example.data.local.WalletTransactionEntity).
              | Expected:
              |${_infoWalletTransactions}
              | Found:
              |${_existingWalletTransactions}
              """.trimMargin())
        }
        // notNull is false only for activatedAt and deactivatedAt, matching the two columns
        // created without NOT NULL.
        val _columnsAgentDepositAddresses: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "TEXT", true, 1, null, 1), "agentId" to TableInfo.Column("agentId", "TEXT", true, 0, null, 1), "network" to TableInfo.Column("network", "TEXT", true, 0, null, 1), "token" to TableInfo.Column("token", "TEXT", true, 0, null, 1), "tokenContract" to TableInfo.Column("tokenContract", "TEXT", true, 0, null, 1), "tronAddress" to TableInfo.Column("tronAddress", "TEXT", true, 0, null, 1), "status" to TableInfo.Column("status", "TEXT", true, 0, null, 1), "createdAt" to TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1), "updatedAt" to TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1), "activatedAt" to TableInfo.Column("activatedAt", "INTEGER", false, 0, null, 1), "deactivatedAt" to TableInfo.Column("deactivatedAt", "INTEGER", false, 0, null, 1))
        val _foreignKeysAgentDepositAddresses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgentDepositAddresses: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, columns and sort orders. Names and uniqueness
        // must match the CREATE INDEX statements, or this table fails validation.
        _indicesAgentDepositAddresses.add(TableInfo.Index("index_agent_deposit_addresses_agentId", false, listOf("agentId"), listOf("ASC")))
        _indicesAgentDepositAddresses.add(TableInfo.Index("index_agent_deposit_addresses_tronAddress", true, listOf("tronAddress"), listOf("ASC")))
        val _infoAgentDepositAddresses: TableInfo = TableInfo("agent_deposit_addresses", _columnsAgentDepositAddresses, _foreignKeysAgentDepositAddresses, _indicesAgentDepositAddresses)
        val _existingAgentDepositAddresses: TableInfo = read(connection, "agent_deposit_addresses")
        if (!_infoAgentDepositAddresses.equals(_existingAgentDepositAddresses)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |agent_deposit_addresses(com.example.deposit.AgentDepositAddress).
              | Expected:
              |${_infoAgentDepositAddresses}
              | Found:
              |${_existingAgentDepositAddresses}
              """.trimMargin())
        }
        // Nineteen columns, six of them nullable, from txHash to metadata. Each notNull flag must
        // match the NOT NULL clauses in the CREATE statement.
        val _columnsPaymentOrders: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "TEXT", true, 1, null, 1), "agentId" to TableInfo.Column("agentId", "TEXT", true, 0, null, 1), "depositAddressId" to TableInfo.Column("depositAddressId", "TEXT", true, 0, null, 1), "depositAddress" to TableInfo.Column("depositAddress", "TEXT", true, 0, null, 1), "network" to TableInfo.Column("network", "TEXT", true, 0, null, 1), "token" to TableInfo.Column("token", "TEXT", true, 0, null, 1), "tokenContract" to TableInfo.Column("tokenContract", "TEXT", true, 0, null, 1), "requestedAmount" to TableInfo.Column("requestedAmount", "INTEGER", true, 0, null, 1), "receivedAmount" to TableInfo.Column("receivedAmount", "INTEGER", true, 0, null, 1), "status" to TableInfo.Column("status", "TEXT", true, 0, null, 1), "txHash" to TableInfo.Column("txHash", "TEXT", false, 0, null, 1), "detectedAt" to TableInfo.Column("detectedAt", "INTEGER", false, 0, null, 1), "verifiedAt" to TableInfo.Column("verifiedAt", "INTEGER", false, 0, null, 1), "createdAt" to TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1), "updatedAt" to TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1), "expiresAt" to TableInfo.Column("expiresAt", "INTEGER", true, 0, null, 1), "confirmationState" to TableInfo.Column("confirmationState", "TEXT", false, 0, null, 1), "failureReason" to TableInfo.Column("failureReason", "TEXT", false, 0, null, 1), "metadata" to TableInfo.Column("metadata", "TEXT", false, 0, null, 1))
        val _foreignKeysPaymentOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPaymentOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPaymentOrders.add(TableInfo.Index("index_payment_orders_agentId", false, listOf("agentId"), listOf("ASC")))
        _indicesPaymentOrders.add(TableInfo.Index("index_payment_orders_depositAddress", false, listOf("depositAddress"), listOf("ASC")))
        _indicesPaymentOrders.add(TableInfo.Index("index_payment_orders_status", false, listOf("status"), listOf("ASC")))
        // The only unique index of the four on this table. It checks the UNIQUE INDEX on txHash
        // and would fail if that index existed without UNIQUE.
        _indicesPaymentOrders.add(TableInfo.Index("index_payment_orders_txHash", true, listOf("txHash"), listOf("ASC")))
        val _infoPaymentOrders: TableInfo = TableInfo("payment_orders", _columnsPaymentOrders, _foreignKeysPaymentOrders, _indicesPaymentOrders)
        val _existingPaymentOrders: TableInfo = read(connection, "payment_orders")
        if (!_infoPaymentOrders.equals(_existingPaymentOrders)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |payment_orders(com.example.deposit.PaymentOrder).
              | Expected:
              |${_infoPaymentOrders}
              | Found:
              |${_existingPaymentOrders}
              """.trimMargin())
        }
        // amount is an INTEGER like the payment order amounts, so ledger values are whole numbers.
        val _columnsAgentLedgerEntries: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "TEXT", true, 1, null, 1), "agentId" to TableInfo.Column("agentId", "TEXT", true, 0, null, 1), "paymentOrderId" to TableInfo.Column("paymentOrderId", "TEXT", true, 0, null, 1), "type" to TableInfo.Column("type", "TEXT", true, 0, null, 1), "amount" to TableInfo.Column("amount", "INTEGER", true, 0, null, 1), "currency" to TableInfo.Column("currency", "TEXT", true, 0, null, 1), "reference" to TableInfo.Column("reference", "TEXT", true, 0, null, 1), "description" to TableInfo.Column("description", "TEXT", true, 0, null, 1), "createdAt" to TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysAgentLedgerEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgentLedgerEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAgentLedgerEntries.add(TableInfo.Index("index_agent_ledger_entries_agentId", false, listOf("agentId"), listOf("ASC")))
        _indicesAgentLedgerEntries.add(TableInfo.Index("index_agent_ledger_entries_paymentOrderId", false, listOf("paymentOrderId"), listOf("ASC")))
        // Unique flag set, matching the one-entry-per-reference rule from the CREATE UNIQUE INDEX
        // statement.
        _indicesAgentLedgerEntries.add(TableInfo.Index("index_agent_ledger_entries_reference", true, listOf("reference"), listOf("ASC")))
        val _infoAgentLedgerEntries: TableInfo = TableInfo("agent_ledger_entries", _columnsAgentLedgerEntries, _foreignKeysAgentLedgerEntries, _indicesAgentLedgerEntries)
        val _existingAgentLedgerEntries: TableInfo = read(connection, "agent_ledger_entries")
        if (!_infoAgentLedgerEntries.equals(_existingAgentLedgerEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |agent_ledger_entries(com.example.deposit.AgentLedgerEntry).
              | Expected:
              |${_infoAgentLedgerEntries}
              | Found:
              |${_existingAgentLedgerEntries}
              """.trimMargin())
        }
        // All seven audit columns are NOT NULL, and id is the sole primary key column.
        val _columnsDepositAuditLogs: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "TEXT", true, 1, null, 1), "adminUser" to TableInfo.Column("adminUser", "TEXT", true, 0, null, 1), "action" to TableInfo.Column("action", "TEXT", true, 0, null, 1), "targetType" to TableInfo.Column("targetType", "TEXT", true, 0, null, 1), "targetId" to TableInfo.Column("targetId", "TEXT", true, 0, null, 1), "details" to TableInfo.Column("details", "TEXT", true, 0, null, 1), "createdAt" to TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysDepositAuditLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDepositAuditLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDepositAuditLogs.add(TableInfo.Index("index_deposit_audit_logs_targetId", false, listOf("targetId"), listOf("ASC")))
        // Second non-unique index, on createdAt. Together with the targetId index it makes up this
        // table's full expected index set.
        _indicesDepositAuditLogs.add(TableInfo.Index("index_deposit_audit_logs_createdAt", false, listOf("createdAt"), listOf("ASC")))
        val _infoDepositAuditLogs: TableInfo = TableInfo("deposit_audit_logs", _columnsDepositAuditLogs, _foreignKeysDepositAuditLogs, _indicesDepositAuditLogs)
        val _existingDepositAuditLogs: TableInfo = read(connection, "deposit_audit_logs")
        if (!_infoDepositAuditLogs.equals(_existingDepositAuditLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deposit_audit_logs(com.example.deposit.DepositAuditLog).
              | Expected:
              |${_infoDepositAuditLogs}
              | Found:
              |${_existingDepositAuditLogs}
              """.trimMargin())
        }
        // Reached only when all seven tables matched. A null message marks success.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the seven data tables that observers can watch; a table left out here would never raise
   * change notifications. Both maps are empty because the schema has no FTS shadow tables and no
   * views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "wallet_balance", "wallet_assets", "wallet_transactions", "agent_deposit_addresses", "payment_orders", "agent_ledger_entries", "deposit_audit_logs")
  }

  public override fun clearAllTables() {
    // Deletes rows from all seven tables but keeps the schema and room_master_table. The false
    // flag lines up with the empty foreign key sets seen in validation, so no order between tables
    // has to be kept.
    super.performClear(false, "wallet_balance", "wallet_assets", "wallet_transactions", "agent_deposit_addresses", "payment_orders", "agent_ledger_entries", "deposit_audit_logs")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so the database can
   * check that every required converter was supplied. Each DAO reports its own list through
   * getRequiredConverters.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(WalletDao::class, WalletDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DepositDao::class, DepositDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto migration specs are declared, so an empty set is returned.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The spec map is ignored and an empty list is returned. Any upgrade of an older file to version
   * 4 therefore has to come from migrations registered in some other way.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single lazily built WalletDao; repeated calls give the same object.
   */
  public override fun walletDao(): WalletDao = walletDaoLazy.value

  /**
   * Returns the single lazily built DepositDao, created on the first call and shared after that.
   */
  public override fun depositDao(): DepositDao = depositDaoLazy.value
}
