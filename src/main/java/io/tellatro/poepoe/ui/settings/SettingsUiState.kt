/*
 * Settings screen state: stone stays null until set, and both toggles start enabled.
 */
package io.tellatro.poepoe.ui.settings

import io.tellatro.poepoe.domain.Stone

data class SettingsUiState(
    val stone: Stone? = null,
    val notificationsEnabled: Boolean = true,
    val soundEnabled: Boolean = true,
)
