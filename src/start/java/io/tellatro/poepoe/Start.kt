package io.tellatro.poepoe

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.core.view.drawToBitmap
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on this machine, where Robolectric stands in for an Android device (see the
 * README): Robolectric starts the manifest's PoepoeApplication, then MainActivity through its
 * lifecycle, as Android would. This prints the texts that the screen shows and writes a PNG
 * screenshot. It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The stone is read from the database off the main thread; the bars show once it is there.
        app.waitUntil(10_000) { app.onAllNodesWithText("Poe", substring = true).fetchSemanticsNodes().size > 1 }
        println("Poepoe shows:")
        printTexts(app.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        val png = File("target/poepoe-home.png").absoluteFile
        png.outputStream().use { app.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.children.forEach(::printTexts)
    }
}
