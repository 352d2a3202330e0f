/*
 * Route strings shared by the NavHost destinations and navigate calls.
 */
package io.tellatro.poepoe

internal object Routes {
    const val HOME = "home"
    const val SETTINGS = "settings"
}
