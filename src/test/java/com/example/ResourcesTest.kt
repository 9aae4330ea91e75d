/*
 * Checks under Robolectric that the drawables, the launcher mipmap, the control app's title string
 * and the app theme resolve from their R ids.
 */
package com.example

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun resourcesResolveWithTheIdsOfR() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // getDrawable throws for an id it cannot resolve, so a missing drawable fails the test
        // there.
        listOf(
            R.drawable.ic_wallet_app, R.drawable.fintech_crypto_vault_icon_1789079830139,
            R.drawable.crypto_wallet_app_icon_1789080299969, R.drawable.ic_dashboard_app,
            R.drawable.control_panel_app_icon_1789080312344, R.mipmap.ic_launcher_wallet
        ).forEach { assertNotNull(context.getDrawable(it)) }
        assertEquals("لوحة التحكم", context.getString(R.string.title_control_app))
        // Compares the entry name, because a style has no single value to read.
        assertEquals("Theme.MyApplication", context.resources.getResourceEntryName(R.style.Theme_MyApplication))
    }
}
