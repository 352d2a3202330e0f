package io.tellatro.poepoe.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick

/** Waits for [condition], letting the main looper run: the database and DataStore answer on it. */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

/** Waits until [text] is shown. */
fun ComposeTestRule.waitForText(text: String) = await { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Clicks the switch labelled [label] and waits until it shows [on]. */
fun ComposeTestRule.flipSwitch(label: String, on: Boolean) {
    val switch = onNode(isToggleable() and hasText(label))
    switch.performClick()
    await { switch.fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState(on) }
}

/** The number that the home screen shows beside the bar labelled [label]. */
fun ComposeTestRule.bar(label: String): Int {
    val node = onNode(hasText(label)).fetchSemanticsNode()
    val row = node.parent!!.children
    return row[row.indexOfFirst { it.id == node.id } + 1].config[SemanticsProperties.Text].single().text.toInt()
}
