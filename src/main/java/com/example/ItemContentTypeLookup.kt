/*
 * Returns the content type of the item at a given index.
 */
package com.example

internal class ItemContentTypeLookup(
  private val contentType: ((Any) -> Any?),
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
