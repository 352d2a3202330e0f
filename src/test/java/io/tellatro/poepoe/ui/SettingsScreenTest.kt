/*
 * These tests cover the settings screen, which is reached from home through the Settings icon.
 * Before clicking, openSettings waits for Feed, and afterwards it waits for the reset entry, so
 * every test acts on a loaded screen. The tests cover renaming the stone, keeping switch values in
 * DataStore across an activity relaunch, and the two confirmation dialogs needed to start a new
 * stone.
 */
package io.tellatro.poepoe.ui

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.test.core.app.ActivityScenario
import io.tellatro.poepoe.MainActivity
import io.tellatro.poepoe.data.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openSettings() {
        rule.waitForText("Feed")
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.waitForText("Start a new stone…")
    }

    private fun back() = rule.onNodeWithContentDescription("Back").performClick()

    private fun switch(label: String) = rule.onNode(isToggleable() and hasText(label))

    @Test
    fun renameSavesANameThatIsNotBlank() {
        openSettings()
        // The test waits until the text field shows the current name, so the replacement acts on
        // the loaded value.
        rule.await { rule.onAllNodes(hasSetTextAction() and hasText("Poe")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("Rocky")
        rule.onNodeWithText("Save").performClick()
        back()
        rule.waitForText("Rocky feels good")

        openSettings()
        // A cleared field is saved next, and home still shows Rocky afterwards, so a blank name is
        // not stored.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNodeWithText("Save").performClick()
        back()
        rule.waitForText("Feed")
        rule.onNodeWithText("Rocky").assertExists()
    }

    @Test
    fun switchesStayOffAfterARestart() {
        openSettings()
        for (label in listOf("Notifications", "Sound")) {
            rule.flipSwitch(label, on = false)
        }
        // Reading the DataStore directly shows that both keys are stored as false, not just drawn
        // as off.
        val stored = runBlocking { rule.activity.dataStore.data.first() }
        assertEquals(listOf(false, false), listOf("notifications_enabled", "sound_enabled").map { stored[booleanPreferencesKey(it)] })

        // The first activity is closed and a new one is launched, so the switch states can only
        // come from storage.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        openSettings()
        switch("Notifications").assertIsOff()
        switch("Sound").assertIsOff()
    }

    @Test
    fun startingANewStoneNeedsTwoConfirmations() {
        rule.waitForText("Feed")
        rule.onNodeWithText("Feed").performClick()
        rule.waitForText("Poe feels great")
        openSettings()
        // Backing out at either dialog keeps the stone: here with Cancel on the first dialog, then
        // with Keep my stone on the second.
        rule.onNodeWithText("Start a new stone…").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Start a new stone…").performClick()
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Keep my stone").performClick()
        rule.onNodeWithText("Are you really sure?").assertDoesNotExist()
        back()
        rule.waitForText("Poe feels great")
        // The earlier feed set Hunger to 100, and at least 99 allows one point of decay, which
        // shows that no reset happened.
        assertTrue(rule.bar("Hunger") >= 99)

        openSettings()
        rule.onNodeWithText("Start a new stone…").performClick()
        rule.onNodeWithText("Start a new stone?").assertExists()
        rule.onNodeWithText("Continue").performClick()
        // Confirming both dialogs replaces the stone, so Hunger returns to the starting value of
        // 70 that HomeScreenTest also expects.
        rule.onNodeWithText("Yes, reset").performClick()
        back()
        rule.waitForText("Poe feels good")
        assertEquals(70, rule.bar("Hunger"))
    }
}
