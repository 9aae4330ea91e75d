/*
 * Converts TronGridTransaction to and from JSON objects whose keys match its property names.
 * fromJson reads keys in any order and matches each against the options table. It decodes them
 * through three delegate adapters taken from Moshi once at construction, and builds the object
 * only after the closing brace. toJson writes all seven keys in a fixed order with the same
 * delegates.
 */
package com.example.deposit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TronGridTransactionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TronGridTransaction>() {
    /**
     * The order of keys here fixes the indices that selectName returns, so the when branches in
     * fromJson must follow this list exactly.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("transaction_id", "token_info", "block_timestamp", "from",
            "to", "type", "value")

    /**
     * A single adapter serves all five string properties: transaction_id, from, to, type and
     * value.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "transaction_id")

    private val tronGridTokenInfoAdapter: JsonAdapter<TronGridTokenInfo> =
        moshi.adapter(TronGridTokenInfo::class.java, emptySet(), "token_info")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "block_timestamp")

    public override fun toString(): String {
        return "GeneratedJsonAdapter(${"TronGridTransaction"})"
    }

    /**
     * Each property starts as null so fromJson can tell a key that never appeared from one that
     * did. An absent key raises missingProperty at the end, while an explicit JSON null raises
     * unexpectedNull at once. If a key repeats, the later value overwrites the earlier one.
     */
    public override fun fromJson(reader: JsonReader): TronGridTransaction {
        var transaction_id: String? = null
        var token_info: TronGridTokenInfo? = null
        var block_timestamp: Long? = null
        var from: String? = null
        var to: String? = null
        var type: String? = null
        var value_: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> transaction_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transaction_id", "transaction_id", reader)
                1 -> token_info = tronGridTokenInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token_info", "token_info", reader)
                2 -> block_timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("block_timestamp", "block_timestamp", reader)
                3 -> from = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "from", reader)
                4 -> to = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to", reader)
                5 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                6 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any key outside the seven known ones is dropped along with its whole value,
                    // nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in order, so when several keys are missing only the first is
        // reported, transaction_id before token_info and so on.
        return TronGridTransaction(
            transaction_id = transaction_id ?: throw Util.missingProperty("transaction_id",
                "transaction_id", reader),
            token_info = token_info ?: throw Util.missingProperty("token_info", "token_info",
                reader),
            block_timestamp = block_timestamp ?: throw Util.missingProperty("block_timestamp",
                "block_timestamp", reader),
            from = from ?: throw Util.missingProperty("from", "from", reader),
            to = to ?: throw Util.missingProperty("to", "to", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: TronGridTransaction?) {
        if (value_ == null) {
            // A null transaction is rejected instead of being written as JSON null; callers
            // needing that wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // No property can be null, so every one of the seven keys is written each time.
        writer.beginObject()
        writer.name("transaction_id")
        stringAdapter.toJson(writer, value_.transaction_id)
        writer.name("token_info")
        tronGridTokenInfoAdapter.toJson(writer, value_.token_info)
        writer.name("block_timestamp")
        longAdapter.toJson(writer, value_.block_timestamp)
        writer.name("from")
        stringAdapter.toJson(writer, value_.from)
        writer.name("to")
        stringAdapter.toJson(writer, value_.to)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
