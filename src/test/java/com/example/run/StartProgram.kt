/*
 * Launches one or all of the app's activities under Robolectric and saves a PNG of each first
 * screen. The programs map turns a name into a fresh Intent only when that program is launched.
 * start calls TestEnv.start, picks the names from the program system property and launches each in
 * turn. It then drains the main looper and hands the live activity to screenshot, which draws the
 * window's decor view into a bitmap and writes it under target/screenshots.
 */
package com.example.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.AgentActivity
import com.example.ControlPanelActivity
import com.example.MainActivity
import com.example.TestEnv
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts a program under Robolectric, the app's host here, with the stand-ins of stubs/ running
 * and the app pointed at them, and writes a screenshot of its first screen to
 * target/screenshots/<program>.png. Run: mvn -B test -Dtest=StartProgram -Dprogram=<name>, where
 * name is wallet, control (the launcher icon), controlpanel (ControlPanelActivity), agent
 * (AgentActivity) or all.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    /**
     * Each value is a lambda, so an Intent is built only when its program is launched, after
     * TestEnv.start has run.
     */
    private val programs: Map<String, () -> Intent> = mapOf(
        "wallet" to { Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java) },
        "control" to { TestEnv.launchControlAppIntent() },
        "controlpanel" to { Intent(ApplicationProvider.getApplicationContext(), ControlPanelActivity::class.java) },
        "agent" to { Intent(ApplicationProvider.getApplicationContext(), AgentActivity::class.java) }
    )

    @Test
    fun start() {
        TestEnv.start()
        // A missing or blank property means all, so a plain run screenshots every program.
        val requested = System.getProperty("program").orEmpty().ifBlank { "all" }
        val names = if (requested == "all") programs.keys.toList() else listOf(requested)
        names.forEach { name ->
            val intent = (programs[name] ?: error("unknown program $name; one of ${programs.keys} or all"))()
            ActivityScenario.launch<Activity>(intent).use { scenario ->
                repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
                scenario.onActivity { activity -> screenshot(activity, name) }
            }
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero size, which it rejects, when the
        // window was never laid out. The screenshot is then a 1x1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // mkdirs creates target/screenshots on first use. The path is relative to the working
        // directory, and a file of the same name from an earlier run is overwritten.
        val file = File("target/screenshots/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("$name: ${activity.javaClass.simpleName} started, screenshot ${file.absolutePath}")
    }
}
