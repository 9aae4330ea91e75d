/*
 * Converts TronGridTokenInfo to and from JSON, with one String adapter shared by symbol, address
 * and name and an Int adapter for decimals. fromJson reads keys in any order and skips unknown
 * ones; all four fields are required, so parsing fails if any is missing or null.
 */
package com.example.deposit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TronGridTokenInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TronGridTokenInfo>() {

  /**
   * Indexes follow this order: 0 symbol, 1 address, 2 decimals, 3 name, and any other key gives
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("symbol", "address", "decimals",
      "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "symbol")

  /**
   * Reads decimals as a whole JSON number within the Int range; a fractional value such as 6.5
   * makes the read throw.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "decimals")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TronGridTokenInfo").append(')') }

  override fun fromJson(reader: JsonReader): TronGridTokenInfo {
    var symbol: String? = null
    var address: String? = null
    var decimals: Int? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol",
            "symbol", reader)
        1 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        // A null decimals is rejected here rather than taken as zero, because the property is a
        // non-null Int.
        2 -> decimals = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decimals",
            "decimals", reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in this order and the first one absent is reported; for example, an
    // object lacking both address and name reports address.
    return TronGridTokenInfo(
        symbol = symbol ?: throw Util.missingProperty("symbol", "symbol", reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        decimals = decimals ?: throw Util.missingProperty("decimals", "decimals", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  /**
   * Writes the four names in a fixed order, whatever order they had when read.
   */
  override fun toJson(writer: JsonWriter, value_: TronGridTokenInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("symbol")
    stringAdapter.toJson(writer, value_.symbol)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("decimals")
    intAdapter.toJson(writer, value_.decimals)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
