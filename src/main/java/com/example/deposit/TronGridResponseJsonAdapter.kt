/*
 * Turns TronGrid response JSON into TronGridResponse and back, with each field read or written by
 * a Moshi adapter fetched once per adapter instance. fromJson walks the object key by key and
 * builds the result only after the loop, so success must appear and be non-null, while data and
 * meta may be absent or null.
 */
package com.example.deposit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TronGridResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TronGridResponse>() {

  /**
   * Name order here fixes the indexes selectName returns: 0 data, 1 success, 2 meta, and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "success", "meta")

  private val nullableListOfTronGridTransactionAdapter: JsonAdapter<List<TronGridTransaction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TronGridTransaction::class.java), emptySet(), "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /**
   * Values under Any come back as plain JSON types such as strings, Doubles, lists and maps, which
   * is why the provider reads meta.fingerprint with a String cast.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "meta")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TronGridResponse").append(')') }

  override fun fromJson(reader: JsonReader): TronGridResponse {
    var data: List<TronGridTransaction>? = null
    var success: Boolean? = null
    var meta: Map<String, Any>? = null
    reader.beginObject()
    // A key that appears twice is read twice, and the later value replaces the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableListOfTronGridTransactionAdapter.fromJson(reader)
        // An explicit null for success fails here, while a missing key fails after the loop.
        1 -> success = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("success", "success", reader)
        2 -> meta = nullableMapOfStringAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TronGridResponse(
        data = data,
        success = success ?: throw Util.missingProperty("success", "success", reader),
        meta = meta
    )
  }

  /**
   * Writes all three names in a fixed order, passing a null data or meta to its nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: TronGridResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfTronGridTransactionAdapter.toJson(writer, value_.data)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("meta")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
