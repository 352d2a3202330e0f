/*
 * Each test launches MainActivity fresh under Robolectric and drives the home screen through the
 * shared helpers waitForText, await and bar. One test checks the first stone's name, stage and bar
 * values, both on screen and in the stones table, and then feeds it, waters it and visits
 * settings. The other checks that the notification permission is requested exactly once.
 */
package io.tellatro.poepoe.ui

import android.Manifest
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.tellatro.poepoe.MainActivity
import io.tellatro.poepoe.data.PoepoeDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun homeShowsANewPebbleAndCaresForIt() {
        rule.waitForText("Poe feels good")
        rule.onNodeWithText("Poe").assertExists()
        rule.onNodeWithText("PEBBLE · day 1 of 3").assertExists()
        assertEquals(71, rule.bar("Mood"))
        // The ranges let a bar read one point below its starting value, such as Hunger showing 69
        // instead of 70, while Mood must read exactly 71.
        assertTrue(rule.bar("Hunger") in 69..70 && rule.bar("Thirst") in 59..60 && rule.bar("Clean") in 84..85)
        // This reads the stored row straight from the database, not the screen, so it proves that
        // exactly one stone exists, named Poe, at stage PEBBLE.
        PoepoeDatabase.get(rule.activity).openHelper.readableDatabase.query("SELECT name, stage FROM stones").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(listOf("Poe", "PEBBLE"), listOf(it.getString(0), it.getString(1)))
        }

        rule.onNodeWithText("Feed").performClick()
        rule.waitForText("Poe feels great")
        // Feeding brings Hunger to exactly 100, and Feed is disabled afterwards.
        assertEquals(100, rule.bar("Hunger"))
        rule.onNodeWithText("Feed").assertIsNotEnabled()
        val thirst = rule.bar("Thirst")
        rule.onNodeWithText("Water").performClick()
        // The bar updates asynchronously, so the test waits for any change and then checks the
        // gain, with the same one-point slack: from 60 the bar must reach 89 or 90.
        rule.await { rule.bar("Thirst") != thirst }
        assertTrue(rule.bar("Thirst") - thirst in 29..30)
        rule.onNodeWithText("Water").assertIsEnabled()

        rule.onNodeWithContentDescription("Settings").performClick()
        rule.onNodeWithText("Settings").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Feed").assertExists()
        rule.onNodeWithText("Settings").assertDoesNotExist()
    }

    @Test
    fun homeAsksForNotificationsOnce() {
        rule.waitForText("Feed")
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        rule.onNodeWithText("Feed").performClick()
        rule.waitForText("Poe feels great")
        // After a feed and the recomposition that follows, the recorded request is still the same
        // object, so no second request was made.
        assertSame(request, shadowOf(rule.activity).lastRequestedPermission)
    }
}
