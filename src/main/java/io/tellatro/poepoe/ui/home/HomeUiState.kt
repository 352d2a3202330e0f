/*
 * Wraps the stone shown on the home screen, which defaults to null.
 */
package io.tellatro.poepoe.ui.home

import io.tellatro.poepoe.domain.Stone

data class HomeUiState(
    val stone: Stone? = null,
)
