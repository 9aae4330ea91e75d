/*
 * Shows the header and clears the accumulated scroll so tracking restarts from zero.
 */
package com.example

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Marked suspend but never suspends; both writes happen immediately, header first.
 */
suspend fun resetHeaderAndScroll(isHeaderVisible: MutableState<Boolean>, scrollAccumulator: MutableFloatState) { isHeaderVisible.value = true; scrollAccumulator.floatValue = 0f }
