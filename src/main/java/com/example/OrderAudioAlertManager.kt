/*
 * A process-wide singleton plays new-order alerts as a vibration plus a sound, keeping its
 * settings and counters in Compose state so any UI reading them recomposes on change.
 * playNewOrderAlert and testAlert launch a coroutine on a Default-dispatcher scope, raise
 * isCurrentlyPlaying, vibrate, then go through playSound to either the system notification
 * ringtone or one of three ToneGenerator patterns. ToneGenerators are released by a later
 * coroutine on the same scope once their tone time has passed. Failures are logged, and an escaped
 * failure is answered with a short fallback beep.
 */
package com.example

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OrderAudioAlertManager {
    private const val TAG = "OrderAudioAlert"

    // Reactive Compose States
    var isSoundAlertEnabled by mutableStateOf(true)
    var isVibrationEnabled by mutableStateOf(true)
    var selectedToneType by mutableStateOf(AlertToneType.SYSTEM_NOTIFICATION)
    var repeatIntervalSeconds by mutableIntStateOf(0)
    
    // Alert statistics
    var totalAlertsTriggered by mutableIntStateOf(0)
    /**
     * Epoch milliseconds of the last accepted alert request; stays 0 until the first one in this
     * process.
     */
    var lastAlertTimestamp by mutableStateOf(0L)
    /**
     * A single shared flag, not a counter: with two overlapping alerts, whichever coroutine
     * finishes first sets it false while the other is still running.
     */
    var isCurrentlyPlaying by mutableStateOf(false)

    // CoroutineScope for alert playback and tone cleanup
    private val alertScope = CoroutineScope(Dispatchers.Default)

    /**
     * Plays the new order alert (vibration and/or sound) if either is enabled.
     */
    fun playNewOrderAlert(context: Context, isUrgent: Boolean = false) {
        // Returning before the counters means a request with both outputs disabled is not counted.
        if (!isSoundAlertEnabled && !isVibrationEnabled) return

        // Counted on the caller's thread before launching, so the statistics record requests even
        // if playback later fails.
        totalAlertsTriggered++
        lastAlertTimestamp = System.currentTimeMillis()

        alertScope.launch {
            try {
                isCurrentlyPlaying = true
                
                // Trigger haptics first
                if (isVibrationEnabled) {
                    triggerHapticFeedback(context, isUrgent)
                }
                
                // Play the selected sound tone
                if (isSoundAlertEnabled) {
                    playSound(context, selectedToneType, isUrgent)
                }
            } catch (e: Throwable) {
                Log.w(TAG, "Failed to play order alert: ${e.message}")
                // Reached only when something escapes the helpers, which already catch their own
                // errors.
                fallbackToneGenerator()
            } finally {
                // Sounds play asynchronously, so this fixed wait only approximates the end of
                // playback; a double beep lasts 350 ms, so the flag outlives it by about 50 ms.
                kotlinx.coroutines.delay(400)
                isCurrentlyPlaying = false
            }
        }
    }

    /**
     * Plays a preview of the given tone
     */
    fun testAlert(context: Context, tone: AlertToneType = selectedToneType) {
        // Unlike playNewOrderAlert, this ignores isSoundAlertEnabled, always plays the tone and
        // leaves the statistics untouched.
        alertScope.launch {
            try {
                isCurrentlyPlaying = true
                if (isVibrationEnabled) {
                    triggerHapticFeedback(context, false)
                }
                playSound(context, tone, false)
            } catch (e: Throwable) {
                Log.w(TAG, "Test alert failed: ${e.message}")
                fallbackToneGenerator()
            } finally {
                kotlinx.coroutines.delay(300)
                isCurrentlyPlaying = false
            }
        }
    }

    private fun playSound(context: Context, toneType: AlertToneType, isUrgent: Boolean) {
        when (toneType) {
            AlertToneType.SYSTEM_NOTIFICATION -> {
                try {
                    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    
                    // The application context keeps the Ringtone from referencing the caller's
                    // Activity.
                    val ringtone = RingtoneManager.getRingtone(context.applicationContext, uri)
                    // getRingtone returns null when no ringtone can be resolved, which falls back
                    // to the double beep.
                    if (ringtone != null) {
                        ringtone.audioAttributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                        // play returns immediately and the Ringtone is not kept, so it cannot be
                        // stopped from here.
                        ringtone.play()
                    } else {
                        playToneGeneratorDoubleBeep()
                    }
                } catch (e: Throwable) {
                    Log.w(TAG, "RingtoneManager notification play error: ${e.message}")
                    playToneGeneratorDoubleBeep()
                }
            }
            AlertToneType.DOUBLE_BEEP -> {
                playToneGeneratorDoubleBeep()
            }
            AlertToneType.TRIPLE_PULSE -> {
                playToneGeneratorTriplePulse()
            }
            AlertToneType.RADAR_CHIME -> {
                playToneGeneratorRadar()
            }
        }
    }

    private fun playToneGeneratorDoubleBeep() {
        try {
            // 100 is the top of ToneGenerator's 0 to 100 volume range; release waits 360 ms, 10 ms
            // past the 350 ms tone.
            val toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
            toneGen.startTone(ToneGenerator.TONE_PROP_BEEP2, 350)
            alertScope.launch {
                kotlinx.coroutines.delay(360)
                try { toneGen.release() } catch (_: Throwable) {}
            }
        } catch (e: Throwable) {
            Log.w(TAG, "ToneGenerator error: ${e.message}")
        }
    }

    private fun playToneGeneratorTriplePulse() {
        try {
            val toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
            toneGen.startTone(ToneGenerator.TONE_PROP_ACK, 450)
            alertScope.launch {
                // Timeline: ACK starts at 0 ms, BEEP is requested at 200 ms for 250 ms, and
                // release comes at 460 ms, 10 ms after that beep ends at 450 ms.
                kotlinx.coroutines.delay(200)
                try {
                    toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 250)
                    kotlinx.coroutines.delay(260)
                    toneGen.release()
                } catch (_: Throwable) {}
            }
        } catch (e: Throwable) {
            Log.w(TAG, "ToneGenerator error: ${e.message}")
        }
    }

    private fun playToneGeneratorRadar() {
        try {
            val toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
            // The CDMA call-guard alert tone plays for 500 ms; release waits 550 ms so
            // the tone ends before the generator is freed.
            toneGen.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 500)
            alertScope.launch {
                kotlinx.coroutines.delay(550)
                try { toneGen.release() } catch (_: Throwable) {}
            }
        } catch (e: Throwable) {
            Log.w(TAG, "ToneGenerator error: ${e.message}")
        }
    }

    private fun fallbackToneGenerator() {
        try {
            // Quieter at 80, and any error here is swallowed without logging because no further
            // fallback exists.
            val toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
            toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
            alertScope.launch {
                kotlinx.coroutines.delay(250)
                try { toneGen.release() } catch (_: Throwable) {}
            }
        } catch (_: Throwable) {}
    }

    private fun triggerHapticFeedback(context: Context, isUrgent: Boolean) {
        try {
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The safe casts yield null rather than throwing, which the null check below turns
                // into no vibration.
                val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vm?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }

            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Custom waveform pattern
                    val pattern = if (isUrgent) {
                        // Durations alternate off and on starting with an off delay: 0 wait, 150
                        // on, 80 off, 200 on, 80 off, 250 on, 760 ms in all; the soft pattern
                        // totals 460 ms.
                        longArrayOf(0, 150, 80, 200, 80, 250) // High intensity triple-click
                    } else {
                        longArrayOf(0, 180, 100, 180) // Double soft pulse
                    }
                    // Each amplitude pairs with the duration at the same index, 0 for off gaps and
                    // 255 as full strength; mismatched lengths make createWaveform throw, which
                    // the catch below logs.
                    val amplitude = if (isUrgent) {
                        intArrayOf(0, 255, 0, 255, 0, 255)
                    } else {
                        intArrayOf(0, 200, 0, 200)
                    }
                    
                    // A repeat index of -1 plays the waveform once.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude, -1))
                } else {
                    // Before API 26 only one buzz at default strength is possible, 500 ms urgent
                    // or 300 ms otherwise.
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(if (isUrgent) 500L else 300L)
                }
            }
        } catch (e: Throwable) {
            Log.w(TAG, "Vibrator error: ${e.message}")
        }
    }
}
