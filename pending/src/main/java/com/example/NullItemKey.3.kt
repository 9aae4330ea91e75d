package com.example

/**
 * Key or content-type function that gives null for every item.
 */
internal object NullItemKey : (Any?) -> Nothing? {
  override fun invoke(it: Any?): Nothing? = null
}
