/*
 * Returns the key computed for the item at a given index.
 */
package com.example

internal class ItemKeyLookup(
  private val key: ((Any) -> Any),
  private val items: List<Any>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key.invoke(items[index])
}
