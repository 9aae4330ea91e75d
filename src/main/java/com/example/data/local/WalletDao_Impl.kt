/*
 * Stores and reads wallet data in three SQLite tables (wallet_balance, wallet_assets and
 * wallet_transactions) through Room's connection API. Every write runs through performSuspending
 * on a writable connection inside a transaction. It uses one of three insert adapters built once
 * in init, each pairing an INSERT OR REPLACE statement with a bind step that maps entity
 * properties to numbered placeholders. Reads either return a Flow from createFlow, which reruns
 * its query when Room reports a write to the listed table, or run once through performSuspending
 * on a read-only connection. Each query prepares a statement, looks up column indexes by name,
 * steps through rows to build entities, and closes the statement in a finally block.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Takes the RoomDatabase that every method below runs against. Apart from that database and the
 * three adapters set in init, the class keeps no state of its own.
 */
class WalletDao_Impl(
  __db: RoomDatabase,
) : WalletDao {
  private val __db: RoomDatabase

  /**
   * Holds the SQL and binding for a balance row and is reused on every call to
   * insertOrUpdateBalance, so the statement text is built once per DAO instance.
   */
  private val __insertAdapterOfWalletBalanceEntity: EntityInsertAdapter<WalletBalanceEntity>

  /**
   * Shared by insertAssets and insertAsset, so single and bulk asset writes use the same columns
   * and conflict rule.
   */
  private val __insertAdapterOfWalletAssetEntity: EntityInsertAdapter<WalletAssetEntity>

  /**
   * Shared by insertTransaction and insertTransactions.
   */
  private val __insertAdapterOfWalletTransactionEntity:
      EntityInsertAdapter<WalletTransactionEntity>

  /**
   * All four fields are vals without initializers, so each must be assigned here before any method
   * can use them.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfWalletBalanceEntity = object : EntityInsertAdapter<WalletBalanceEntity>()
    {
      // INSERT OR REPLACE deletes any existing row whose primary or unique key collides and then
      // inserts the new one, which is why one call can act as both insert and update. The seven
      // column names must stay in the same order as the indexes bound below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wallet_balance` (`id`,`totalBalanceUsd`,`dailyChangeUsd`,`dailyChangePercent`,`networkBadge`,`walletAddress`,`lastUpdatedTimestamp`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WalletBalanceEntity) {
        statement.bindText(1, entity.id)
        statement.bindDouble(2, entity.totalBalanceUsd)
        statement.bindDouble(3, entity.dailyChangeUsd)
        statement.bindDouble(4, entity.dailyChangePercent)
        // The property networkType is written to the column networkBadge. getWalletBalance reads
        // that column back as the fifth constructor argument, so the two sides line up only by
        // position.
        statement.bindText(5, entity.networkType)
        statement.bindText(6, entity.walletAddress)
        statement.bindLong(7, entity.lastUpdated)
      }
    }
    this.__insertAdapterOfWalletAssetEntity = object : EntityInsertAdapter<WalletAssetEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wallet_assets` (`symbol`,`name`,`balanceText`,`amountNumeric`,`valueUsd`,`sortOrder`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WalletAssetEntity) {
        statement.bindText(1, entity.symbol)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.balanceText)
        statement.bindDouble(4, entity.amountNumeric)
        statement.bindDouble(5, entity.valueUsd)
        // The Int sortOrder is widened to a long for binding. getAssets sorts on this column and
        // narrows it back with toInt.
        statement.bindLong(6, entity.sortOrder.toLong())
      }
    }
    this.__insertAdapterOfWalletTransactionEntity = object :
        EntityInsertAdapter<WalletTransactionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wallet_transactions` (`id`,`title`,`amountText`,`amountNumeric`,`symbol`,`dateText`,`timestamp`,`isIncome`,`status`,`network`,`txHash`,`confirmations`,`requiredConfirmations`,`blockNumber`,`feeText`,`confirmationStageText`,`fromAddress`,`toAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes start at 1 and follow the column list in the query above. Adding a
      // column means updating the list, the placeholder count and these binds together.
      protected override fun bind(statement: SQLiteStatement, entity: WalletTransactionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.amountText)
        statement.bindDouble(4, entity.amountNumeric)
        // tokenSymbol is stored under the column symbol.
        statement.bindText(5, entity.tokenSymbol)
        statement.bindText(6, entity.dateText)
        statement.bindLong(7, entity.timestamp)
        // SQLite has no boolean type, so isIncoming is stored as 1 or 0. getTransactions turns any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isIncoming) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.status)
        statement.bindText(10, entity.networkType)
        statement.bindText(11, entity.txHash)
        statement.bindLong(12, entity.confirmations.toLong())
        statement.bindLong(13, entity.requiredConfirmations.toLong())
        statement.bindLong(14, entity.blockNumber)
        // networkFee and note are stored under feeText and confirmationStageText, and
        // senderAddress and recipientAddress under fromAddress and toAddress. getTransactions
        // rebuilds the entity positionally from those columns, so reordering either side breaks
        // the round trip.
        statement.bindText(15, entity.networkFee)
        statement.bindText(16, entity.note)
        statement.bindText(17, entity.senderAddress)
        statement.bindText(18, entity.recipientAddress)
      }
    }
  }

  /**
   * Uses a writable connection (isReadOnly false) inside a transaction. Calling it again with a
   * row whose key collides replaces the stored balance instead of failing.
   */
  public override suspend fun insertOrUpdateBalance(balance: WalletBalanceEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWalletBalanceEntity.insert(_connection, balance)
  }

  /**
   * Inserts the assets one after another in list order within a single transaction, so an
   * exception part way through leaves none of this call's rows written. An empty list writes
   * nothing.
   */
  public override suspend fun insertAssets(assets: List<WalletAssetEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWalletAssetEntity.insert(_connection, assets)
  }

  /**
   * Same adapter and replace rule as insertAssets, for one row.
   */
  public override suspend fun insertAsset(asset: WalletAssetEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWalletAssetEntity.insert(_connection, asset)
  }

  /**
   * A transaction with a colliding key replaces the stored one, including its confirmation counts
   * and status.
   */
  public override suspend fun insertTransaction(tx: WalletTransactionEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWalletTransactionEntity.insert(_connection, tx)
  }

  /**
   * One transaction covers the whole list. If two entries in the same list share a key, the later
   * one is the row that remains.
   */
  public override suspend fun insertTransactions(txs: List<WalletTransactionEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWalletTransactionEntity.insert(_connection, txs)
  }

  /**
   * The returned Flow runs the query when collected and again after each write Room tracks on
   * wallet_balance. It emits null while no row has the given id. Writes to any row of the table
   * trigger a rerun, so updates to other ids can cause a repeated, identical emission.
   */
  public override fun getWalletBalance(id: String): Flow<WalletBalanceEntity?> {
    val _sql: String = "SELECT * FROM wallet_balance WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("wallet_balance")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are looked up by name rather than assumed from the SELECT * order, so a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTotalBalanceUsd: Int = getColumnIndexOrThrow(_stmt, "totalBalanceUsd")
        val _columnIndexOfDailyChangeUsd: Int = getColumnIndexOrThrow(_stmt, "dailyChangeUsd")
        val _columnIndexOfDailyChangePercent: Int = getColumnIndexOrThrow(_stmt,
            "dailyChangePercent")
        val _columnIndexOfNetworkBadge: Int = getColumnIndexOrThrow(_stmt, "networkBadge")
        val _columnIndexOfWalletAddress: Int = getColumnIndexOrThrow(_stmt, "walletAddress")
        val _columnIndexOfLastUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastUpdatedTimestamp")
        // step returns true only when a row is available. With LIMIT 1 at most one row is read, so
        // the result is either that row or null.
        val _result: WalletBalanceEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTotalBalanceUsd: Double
          _tmpTotalBalanceUsd = _stmt.getDouble(_columnIndexOfTotalBalanceUsd)
          val _tmpDailyChangeUsd: Double
          _tmpDailyChangeUsd = _stmt.getDouble(_columnIndexOfDailyChangeUsd)
          val _tmpDailyChangePercent: Double
          _tmpDailyChangePercent = _stmt.getDouble(_columnIndexOfDailyChangePercent)
          val _tmpNetworkBadge: String
          _tmpNetworkBadge = _stmt.getText(_columnIndexOfNetworkBadge)
          val _tmpWalletAddress: String
          _tmpWalletAddress = _stmt.getText(_columnIndexOfWalletAddress)
          val _tmpLastUpdatedTimestamp: Long
          _tmpLastUpdatedTimestamp = _stmt.getLong(_columnIndexOfLastUpdatedTimestamp)
          // The seven values are passed by position, in the same order the insert adapter binds
          // them.
          _result =
              WalletBalanceEntity(_tmpId,_tmpTotalBalanceUsd,_tmpDailyChangeUsd,_tmpDailyChangePercent,_tmpNetworkBadge,_tmpWalletAddress,_tmpLastUpdatedTimestamp)
        } else {
          _result = null
        }
        // return@createFlow yields the value from inside the lambda; the finally block still
        // closes the statement afterwards.
        return@createFlow _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as getWalletBalance, but only once, on a read-only connection
   * outside a transaction, returning the current row or null.
   */
  public override suspend fun getWalletBalanceOnce(id: String): WalletBalanceEntity? {
    val _sql: String = "SELECT * FROM wallet_balance WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTotalBalanceUsd: Int = getColumnIndexOrThrow(_stmt, "totalBalanceUsd")
        val _columnIndexOfDailyChangeUsd: Int = getColumnIndexOrThrow(_stmt, "dailyChangeUsd")
        val _columnIndexOfDailyChangePercent: Int = getColumnIndexOrThrow(_stmt,
            "dailyChangePercent")
        val _columnIndexOfNetworkBadge: Int = getColumnIndexOrThrow(_stmt, "networkBadge")
        val _columnIndexOfWalletAddress: Int = getColumnIndexOrThrow(_stmt, "walletAddress")
        val _columnIndexOfLastUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastUpdatedTimestamp")
        val _result: WalletBalanceEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTotalBalanceUsd: Double
          _tmpTotalBalanceUsd = _stmt.getDouble(_columnIndexOfTotalBalanceUsd)
          val _tmpDailyChangeUsd: Double
          _tmpDailyChangeUsd = _stmt.getDouble(_columnIndexOfDailyChangeUsd)
          val _tmpDailyChangePercent: Double
          _tmpDailyChangePercent = _stmt.getDouble(_columnIndexOfDailyChangePercent)
          val _tmpNetworkBadge: String
          _tmpNetworkBadge = _stmt.getText(_columnIndexOfNetworkBadge)
          val _tmpWalletAddress: String
          _tmpWalletAddress = _stmt.getText(_columnIndexOfWalletAddress)
          val _tmpLastUpdatedTimestamp: Long
          _tmpLastUpdatedTimestamp = _stmt.getLong(_columnIndexOfLastUpdatedTimestamp)
          _result =
              WalletBalanceEntity(_tmpId,_tmpTotalBalanceUsd,_tmpDailyChangeUsd,_tmpDailyChangePercent,_tmpNetworkBadge,_tmpWalletAddress,_tmpLastUpdatedTimestamp)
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
   * Emits every asset ordered by sortOrder ascending and emits again after tracked writes to
   * wallet_assets. An empty table yields an empty list, not null. Rows with equal sortOrder come
   * back in no order the query fixes.
   */
  public override fun getAssets(): Flow<List<WalletAssetEntity>> {
    val _sql: String = "SELECT * FROM wallet_assets ORDER BY sortOrder ASC"
    return createFlow(__db, false, arrayOf("wallet_assets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSymbol: Int = getColumnIndexOrThrow(_stmt, "symbol")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBalanceText: Int = getColumnIndexOrThrow(_stmt, "balanceText")
        val _columnIndexOfAmountNumeric: Int = getColumnIndexOrThrow(_stmt, "amountNumeric")
        val _columnIndexOfValueUsd: Int = getColumnIndexOrThrow(_stmt, "valueUsd")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        // Starts empty and grows one entry per row that step returns, so the list order is the
        // ORDER BY order.
        val _result: MutableList<WalletAssetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WalletAssetEntity
          val _tmpSymbol: String
          _tmpSymbol = _stmt.getText(_columnIndexOfSymbol)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBalanceText: String
          _tmpBalanceText = _stmt.getText(_columnIndexOfBalanceText)
          val _tmpAmountNumeric: Double
          _tmpAmountNumeric = _stmt.getDouble(_columnIndexOfAmountNumeric)
          val _tmpValueUsd: Double
          _tmpValueUsd = _stmt.getDouble(_columnIndexOfValueUsd)
          val _tmpSortOrder: Int
          // toInt keeps only the low 32 bits, so a stored value outside Int range would read back
          // changed. Values written through the insert adapter come from an Int and round-trip
          // exactly.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item =
              WalletAssetEntity(_tmpSymbol,_tmpName,_tmpBalanceText,_tmpAmountNumeric,_tmpValueUsd,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot lookup on a read-only connection. It returns null when no asset has this symbol, and
   * with LIMIT 1 it returns at most one row.
   */
  public override suspend fun getAsset(symbol: String): WalletAssetEntity? {
    val _sql: String = "SELECT * FROM wallet_assets WHERE symbol = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, symbol)
        val _columnIndexOfSymbol: Int = getColumnIndexOrThrow(_stmt, "symbol")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBalanceText: Int = getColumnIndexOrThrow(_stmt, "balanceText")
        val _columnIndexOfAmountNumeric: Int = getColumnIndexOrThrow(_stmt, "amountNumeric")
        val _columnIndexOfValueUsd: Int = getColumnIndexOrThrow(_stmt, "valueUsd")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: WalletAssetEntity?
        if (_stmt.step()) {
          val _tmpSymbol: String
          _tmpSymbol = _stmt.getText(_columnIndexOfSymbol)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBalanceText: String
          _tmpBalanceText = _stmt.getText(_columnIndexOfBalanceText)
          val _tmpAmountNumeric: Double
          _tmpAmountNumeric = _stmt.getDouble(_columnIndexOfAmountNumeric)
          val _tmpValueUsd: Double
          _tmpValueUsd = _stmt.getDouble(_columnIndexOfValueUsd)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _result =
              WalletAssetEntity(_tmpSymbol,_tmpName,_tmpBalanceText,_tmpAmountNumeric,_tmpValueUsd,_tmpSortOrder)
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
   * Lists transactions newest first by timestamp descending and re-emits after tracked writes to
   * wallet_transactions. Rows with equal timestamps have no order fixed by the query.
   */
  public override fun getTransactions(): Flow<List<WalletTransactionEntity>> {
    val _sql: String = "SELECT * FROM wallet_transactions ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("wallet_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAmountText: Int = getColumnIndexOrThrow(_stmt, "amountText")
        val _columnIndexOfAmountNumeric: Int = getColumnIndexOrThrow(_stmt, "amountNumeric")
        val _columnIndexOfSymbol: Int = getColumnIndexOrThrow(_stmt, "symbol")
        val _columnIndexOfDateText: Int = getColumnIndexOrThrow(_stmt, "dateText")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        // The stored column is isIncome, read below into the entity's boolean.
        val _columnIndexOfIsIncome: Int = getColumnIndexOrThrow(_stmt, "isIncome")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfConfirmations: Int = getColumnIndexOrThrow(_stmt, "confirmations")
        val _columnIndexOfRequiredConfirmations: Int = getColumnIndexOrThrow(_stmt,
            "requiredConfirmations")
        val _columnIndexOfBlockNumber: Int = getColumnIndexOrThrow(_stmt, "blockNumber")
        val _columnIndexOfFeeText: Int = getColumnIndexOrThrow(_stmt, "feeText")
        val _columnIndexOfConfirmationStageText: Int = getColumnIndexOrThrow(_stmt,
            "confirmationStageText")
        val _columnIndexOfFromAddress: Int = getColumnIndexOrThrow(_stmt, "fromAddress")
        val _columnIndexOfToAddress: Int = getColumnIndexOrThrow(_stmt, "toAddress")
        val _result: MutableList<WalletTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WalletTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAmountText: String
          _tmpAmountText = _stmt.getText(_columnIndexOfAmountText)
          val _tmpAmountNumeric: Double
          _tmpAmountNumeric = _stmt.getDouble(_columnIndexOfAmountNumeric)
          val _tmpSymbol: String
          _tmpSymbol = _stmt.getText(_columnIndexOfSymbol)
          val _tmpDateText: String
          _tmpDateText = _stmt.getText(_columnIndexOfDateText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsIncome: Boolean
          val _tmp: Int
          // The stored 0 or 1 is read as a long and narrowed.
          _tmp = _stmt.getLong(_columnIndexOfIsIncome).toInt()
          // Any nonzero value maps to true. For example, the 1 bound for an incoming transaction
          // reads back as true and 0 as false.
          _tmpIsIncome = _tmp != 0
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNetwork: String
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
          val _tmpTxHash: String
          _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          val _tmpConfirmations: Int
          // Confirmation counts are stored as longs and narrowed back to Int, matching how the
          // insert adapter widened them.
          _tmpConfirmations = _stmt.getLong(_columnIndexOfConfirmations).toInt()
          val _tmpRequiredConfirmations: Int
          _tmpRequiredConfirmations = _stmt.getLong(_columnIndexOfRequiredConfirmations).toInt()
          val _tmpBlockNumber: Long
          _tmpBlockNumber = _stmt.getLong(_columnIndexOfBlockNumber)
          val _tmpFeeText: String
          _tmpFeeText = _stmt.getText(_columnIndexOfFeeText)
          val _tmpConfirmationStageText: String
          _tmpConfirmationStageText = _stmt.getText(_columnIndexOfConfirmationStageText)
          val _tmpFromAddress: String
          _tmpFromAddress = _stmt.getText(_columnIndexOfFromAddress)
          val _tmpToAddress: String
          _tmpToAddress = _stmt.getText(_columnIndexOfToAddress)
          // All eighteen values are passed by position. Their order must match the entity
          // constructor and the insert adapter's column order.
          _item =
              WalletTransactionEntity(_tmpId,_tmpTitle,_tmpAmountText,_tmpAmountNumeric,_tmpSymbol,_tmpDateText,_tmpTimestamp,_tmpIsIncome,_tmpStatus,_tmpNetwork,_tmpTxHash,_tmpConfirmations,_tmpRequiredConfirmations,_tmpBlockNumber,_tmpFeeText,_tmpConfirmationStageText,_tmpFromAddress,_tmpToAddress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the rows on a read-only connection.
   */
  public override suspend fun getTransactionCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM wallet_transactions"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces one row, so for an empty table this branch reads 0. The else
        // branch only covers a step that finds no row.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by position because the aggregate has no named column.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id inside a write transaction. An id that matches nothing removes
   * nothing and raises no error.
   */
  public override suspend fun deleteTransaction(id: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM wallet_transactions WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // step executes the DELETE; its boolean result is ignored because a delete returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every transaction row in one write transaction. The balance and asset tables are not
   * touched.
   */
  public override suspend fun clearTransactions(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM wallet_transactions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column here is bound and read directly as text, double
     * or long, so no type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
