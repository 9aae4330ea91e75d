package com.example

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectHourlyPointTaps(
    hourlyPoints: List<HourlyVolumePoint>,
    selectedPoint: MutableState<HourlyVolumePoint?>
) {
    detectTapGestures { offset ->
        // An empty list has no slot to pick.
        if (hourlyPoints.isEmpty()) return@detectTapGestures
        // Each point owns an equal-width slot; pick the slot under the tap's x position.
        val slotWidth = size.width / hourlyPoints.size.coerceAtLeast(1)
        // Slot width is integer-divided: 1000 px over 24 points gives 41, so a tap at x 990 yields
        // 24, clamped to index 23.
        val index = (offset.x / slotWidth)
            .toInt()
            .coerceIn(0, hourlyPoints.lastIndex)
        selectedPoint.value = hourlyPoints[index]
    }
}
