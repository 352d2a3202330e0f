package io.tellatro.poepoe.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val cream = Color(0xFFF7F1E5)
val ink = Color(0xFF2A2724)
val stoneDark = Color(0xFF4F4A44)
val stoneMid = Color(0xFF8C857C)
val stoneLight = Color(0xFFD6D0C6)
val teal = Color(0xFF2FA89C)
val tealDeep = Color(0xFF17665E)
val tealSoft = Color(0xFFA3E3DA)
val statGood = Color(0xFF4FA866)
val statMid = Color(0xFFE2A32B)
val statBad = Color(0xFFC8453C)

/** The app's Material theme: a cream page, ink text and deep teal buttons with cream labels. */
@Composable
fun PoepoeTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = tealDeep,
            onPrimary = cream,
            background = cream,
            onBackground = ink,
            surface = cream,
            onSurface = ink,
            onSurfaceVariant = stoneDark,
            error = statBad,
        ),
        content = content,
    )
}
