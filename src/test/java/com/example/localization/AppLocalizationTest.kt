/*
 * Checks that AppLocalization keeps the chosen language across a simulated restart, and that
 * lookups of unknown keys return the key. The restart helper clears the object's private prefs
 * field and calls init again, so the language is read back from storage rather than from memory.
 */
package com.example.localization

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLocalizationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Lets init read the stored choice again, as on a new start of the process. */
    private fun restart() {
        // prefs is private, so it is reached by reflection and set to null on the AppLocalization
        // object itself.
        AppLocalization::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(AppLocalization, null)
        AppLocalization.init(context)
    }

    @Test
    fun switchedLanguageIsPersistedAndReadBackByInit() {
        restart()
        AppLocalization.setLanguage(AppLanguage.RU)
        assertEquals("Отметить как прочитанное", AppLocalization.get("mark_read"))
        // persist = false changes only the live language. The following restart proves it by
        // bringing RU back.
        AppLocalization.setLanguage(AppLanguage.EN, persist = false)
        assertEquals("Mark as read", AppLocalization.get("mark_read"))

        restart()
        assertEquals(AppLanguage.RU, AppLocalization.currentLanguage.value)

        // Setting the language by its name resolves to AR and is stored, as the restart shows.
        AppLocalization.setLanguageByCode("Arabic")
        restart()
        assertEquals(AppLanguage.AR, AppLocalization.currentLanguage.value)
        assertEquals("إعادة الفحص", AppLocalization.get("security_recheck"))
        // An explicit language argument overrides the current one for a single lookup.
        assertEquals("Check again", AppLocalization.get("security_recheck", AppLanguage.EN))
    }

    @Test
    fun unknownKeyReturnsItself() {
        // A missing key comes back unchanged, both in the current language and with an explicit
        // one.
        assertEquals("Select Language", AppLocalization.get("Select Language"))
        assertEquals("no_such_key", AppLocalization.get("no_such_key", AppLanguage.AR))
    }
}
