package io.tellatro.poepoe.ui.stone

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import io.tellatro.poepoe.domain.EvolutionStage
import io.tellatro.poepoe.ui.theme.cream
import io.tellatro.poepoe.ui.theme.ink
import io.tellatro.poepoe.ui.theme.stoneDark
import io.tellatro.poepoe.ui.theme.stoneLight
import io.tellatro.poepoe.ui.theme.stoneMid
import io.tellatro.poepoe.ui.theme.teal
import io.tellatro.poepoe.ui.theme.tealDeep
import io.tellatro.poepoe.ui.theme.tealSoft
import io.tellatro.poepoe.ui.theme.PoepoeTheme

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Procedural stone graphic for one evolution stage. Everything is drawn with
 * [Canvas] from shapes, flat fills, strokes and gradients.
 *
 * Two animations are layered in, both via one infinite transition:
 *  - a gentle vertical **bob** of the whole creature, so it reads as breathing;
 *  - a slow **crystal shimmer** phase driving the spark/glow pulse on the
 *    crystalline stages (MONOLITH, GEODE).
 *
 * [mood] controls the expression of PEBBLE, STONE and BOULDER: round eyes and a
 * smile when content, squinted eyes and a frown when sad.
 *
 * @param stage the artwork to render (one of the five `EvolutionStage`s).
 * @param mood stat mood 0..100; below 30 the creature renders as "sad".
 * @param modifier sizing/position modifiers for the canvas wrapper.
 */
@Composable
fun StoneArt(
    stage: EvolutionStage,
    mood: Double,
    modifier: Modifier = Modifier,
) {
    // Idle bob (sin 0..2π) — the primary breathing cue.
    val transition = rememberInfiniteTransition(label = "stone")
    // Uses the default Restart mode. The jump from 2π back to 0 is seamless because sin(2π) equals
    // sin(0).
    val bob by transition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
        ),
        label = "bob",
    )
    // Crystal shimmer (0..1) — drives the spark/glow pulse.
    val shimmer by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "shimmer",
    )

    val density = LocalDensity.current
    // Peak displacement is 4dp in pixels, e.g. ±8px at density 2.0, with one full up-and-down
    // cycle every 1500 ms.
    val bobOffset = density.run { 4.dp.toPx() } * sin(bob)
    Canvas(
        modifier = modifier.graphicsLayer {
            // The offset is applied as a layer translation, so the whole drawing (shadow, glow,
            // sparks) moves together and layout size never changes.
            translationY = bobOffset
        },
    ) {
        // There is one branch per stage, so adding an EvolutionStage requires a drawing branch
        // here.
        when (stage) {
            EvolutionStage.PEBBLE -> drawPebble(mood)
            EvolutionStage.STONE -> drawStone(mood)
            EvolutionStage.BOULDER -> drawBoulder(mood)
            EvolutionStage.MONOLITH -> drawMonolith(mood, shimmer)
            EvolutionStage.GEODE -> drawGeode(mood, shimmer)
        }
    }
}

// region shared drawing primitives

/** Soft grounding shadow. */
private fun DrawScope.drawShadow(cx: Float, cy: Float, w: Float, h: Float) {
    // Draw order is paint order. Every stage draws its shadow first so the body covers its upper
    // part.
    drawOval(
        color = stoneDark.copy(alpha = 0.18f),
        topLeft = Offset(cx - w / 2f, cy - h / 2f),
        size = Size(w, h),
    )
}

/** Round creature eyes; squints into flat ovals when [mood] < 30 (sad). */
private fun DrawScope.drawEyes(
    cx: Float,
    eyeY: Float,
    gap: Float,
    r: Float,
    mood: Double,
) {
    // The threshold of 30 is shared with drawSmile and must stay equal there. A mood of exactly 30
    // counts as content.
    if (mood < 30.0) {
        // Sad: wide, flat squinting eyes.
        val w = r * 2.2f
        // For r = 10px the squint is a 22×9px oval, wider and flatter than the 20px round eye.
        val h = r * 0.9f
        drawOval(
            color = ink,
            topLeft = Offset(cx - gap - w / 2f, eyeY - h / 2f),
            size = Size(w, h),
        )
        drawOval(
            color = ink,
            topLeft = Offset(cx + gap - w / 2f, eyeY - h / 2f),
            size = Size(w, h),
        )
    } else {
        drawCircle(color = ink, radius = r, center = Offset(cx - gap, eyeY))
        drawCircle(color = ink, radius = r, center = Offset(cx + gap, eyeY))
    }
}

/** Content happy curve smile vs sad frown. */
private fun DrawScope.drawSmile(
    cx: Float,
    cy: Float,
    w: Float,
    h: Float,
    mood: Double,
) {
    // Angles run clockwise from 3 o'clock with y pointing down. 180°→360° traces the top half of
    // the oval (a frown), while 20°→160° traces the bottom (a smile).
    if (mood < 30.0) {
        // Sad: inverted arc (frown), eyes carry the story.
        drawArc(
            color = ink,
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(cx - w / 2f, cy - h / 2f),
            size = Size(w, h),
            style = Stroke(width = 3f),
        )
    } else {
        drawArc(
            color = ink,
            startAngle = 20f,
            sweepAngle = 140f,
            useCenter = false,
            topLeft = Offset(cx - w / 2f, cy - h / 2f),
            size = Size(w, h),
            style = Stroke(width = 3f),
        )
    }
}

// endregion

// region stage shapes

/** Round pebble. Flat fills + shadow. */
private fun DrawScope.drawPebble(mood: Double) {
    // All coordinates are fractions of the smaller side, so the art stays proportional and centred
    // on non-square canvases. For s = 300px the pebble body is 150×102px.
    val s = size.minDimension
    val cx = size.width / 2f
    val cy = size.height / 2f
    // The body's bottom is at cy + 0.17·s, and the shadow is centred just below it.
    drawShadow(cx, cy + s * 0.20f, s * 0.46f, s * 0.045f)
    val w = s * 0.50f
    val h = s * 0.34f
    drawOval(
        color = stoneMid,
        topLeft = Offset(cx - w / 2f, cy - h / 2f),
        size = Size(w, h),
    )
    drawOval(
        color = stoneLight,
        topLeft = Offset(cx - w * 0.30f, cy - h * 0.30f),
        size = Size(w * 0.2f, h * 0.14f),
        alpha = 0.6f,
    )
    drawEyes(cx, cy - h * 0.05f, s * 0.035f, s * 0.018f, mood)
}

/** Rounded stone with bigger eyes and a mouth. */
private fun DrawScope.drawStone(mood: Double) {
    val s = size.minDimension
    val cx = size.width / 2f
    val cy = size.height / 2f
    drawShadow(cx, cy + s * 0.28f, s * 0.52f, s * 0.05f)
    val w = s * 0.58f
    val h = s * 0.50f
    drawOval(
        color = stoneMid,
        topLeft = Offset(cx - w / 2f, cy - h / 2f),
        size = Size(w, h),
    )
    // A darker oval patch for a touch of shape definition.
    drawOval(
        color = stoneDark.copy(alpha = 0.35f),
        topLeft = Offset(cx + w * 0.05f, cy - h * 0.05f),
        size = Size(w * 0.35f, h * 0.30f),
    )
    drawOval(
        color = stoneLight,
        topLeft = Offset(cx - w * 0.38f, cy - h * 0.38f),
        size = Size(w * 0.22f, h * 0.15f),
        alpha = 0.55f,
    )
    val eyeY = cy - h * 0.10f
    drawEyes(cx, eyeY, s * 0.055f, s * 0.024f, mood)
    drawSmile(cx, cy + h * 0.10f, s * 0.10f, s * 0.06f, mood)
}

/** Boulder: faceted angular rock with visible facet lines + a crack. */
private fun DrawScope.drawBoulder(mood: Double) {
    val s = size.minDimension
    val cx = size.width / 2f
    val cy = size.height / 2f
    drawShadow(cx, cy + s * 0.34f, s * 0.66f, s * 0.06f)

    // Faceted silhouette (angular, toy stone).
    val body = Path().apply {
        moveTo(cx - s * 0.34f, cy + s * 0.30f)
        lineTo(cx - s * 0.40f, cy + s * 0.04f)
        lineTo(cx - s * 0.22f, cy - s * 0.22f)
        lineTo(cx - s * 0.04f, cy - s * 0.32f)
        lineTo(cx + s * 0.18f, cy - s * 0.28f)
        lineTo(cx + s * 0.36f, cy - s * 0.10f)
        lineTo(cx + s * 0.40f, cy + s * 0.12f)
        lineTo(cx + s * 0.30f, cy + s * 0.30f)
        close()
    }
    drawPath(path = body, color = stoneMid)

    // Lighter facet plane on top, plus a darker facet edge (low-poly look).
    val facetA = Path().apply {
        // These three points repeat body vertices 3–5, so the lit facet lines up with the
        // silhouette edge. Both paths must change together.
        moveTo(cx - s * 0.22f, cy - s * 0.22f)
        lineTo(cx - s * 0.04f, cy - s * 0.32f)
        lineTo(cx + s * 0.18f, cy - s * 0.28f)
        lineTo(cx + s * 0.06f, cy - s * 0.08f)
        lineTo(cx - s * 0.10f, cy - s * 0.05f)
        close()
    }
    drawPath(path = facetA, color = stoneLight, alpha = 0.55f)
    // The path is left open because it is only stroked, as a single facet edge.
    val facetB = Path().apply {
        moveTo(cx - s * 0.10f, cy + s * 0.30f)
        lineTo(cx - s * 0.04f, cy + s * 0.10f)
        lineTo(cx + s * 0.06f, cy - s * 0.05f)
    }
    drawPath(path = facetB, color = stoneDark, alpha = 0.7f, style = Stroke(width = 2.5f))

    // A short crack for a rugged read.
    drawPath(
        path = Path().apply {
            moveTo(cx + s * 0.20f, cy + s * 0.20f)
            lineTo(cx + s * 0.28f, cy + s * 0.04f)
        },
        color = stoneDark,
        alpha = 0.6f,
        style = Stroke(width = 2f),
    )

    val eyeY = cy - s * 0.06f
    drawEyes(cx, eyeY, s * 0.07f, s * 0.026f, mood)
    drawSmile(cx, cy + s * 0.10f, s * 0.12f, s * 0.06f, mood)
}

/**
 * Monolith: ancient glowing standing stone — tall, dark, etched; a soft
 * pulsing [teal] aura at its foot.
 */
private fun DrawScope.drawMonolith(mood: Double, shimmer: Float) {
    val s = size.minDimension
    val cx = size.width / 2f
    val cy = size.height / 2f
    drawShadow(cx, cy + s * 0.40f, s * 0.50f, s * 0.05f)

    // Pulsing crystal aura behind the slab (teal accent).
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(teal.copy(alpha = 0.25f + 0.15f * shimmer), teal.copy(alpha = 0f)),
            center = Offset(cx, cy + s * 0.34f),
            radius = s * 0.30f,
        ),
        radius = s * 0.30f,
        center = Offset(cx, cy + s * 0.34f),
    )

    // Slab silhouette: rounded-top rectangle, slightly tapered — standing stone.
    val slab = Path().apply {
        moveTo(cx - s * 0.16f, cy + s * 0.36f)
        lineTo(cx - s * 0.18f, cy - s * 0.20f)
        // The control point at the corner rounds the top, peaking at cy − 0.40·s.
        quadraticTo(cx - s * 0.18f, cy - s * 0.40f, cx, cy - s * 0.40f)
        quadraticTo(cx + s * 0.18f, cy - s * 0.40f, cx + s * 0.18f, cy - s * 0.20f)
        lineTo(cx + s * 0.16f, cy + s * 0.36f)
        close()
    }
    drawPath(path = slab, color = stoneMid)

    // Left-lit plane.
    drawPath(
        path = Path().apply {
            moveTo(cx - s * 0.12f, cy + s * 0.30f)
            lineTo(cx - s * 0.14f, cy - s * 0.18f)
            quadraticTo(cx - s * 0.14f, cy - s * 0.34f, cx - s * 0.04f, cy - s * 0.36f)
            lineTo(cx - s * 0.06f, cy - s * 0.10f)
            lineTo(cx - s * 0.08f, cy + s * 0.30f)
            close()
        },
        color = stoneLight,
        alpha = 0.45f,
    )
    // Etched vertical seam.
    drawLine(
        color = stoneDark.copy(alpha = 0.4f),
        start = Offset(cx, cy - s * 0.34f),
        end = Offset(cx, cy + s * 0.30f),
        strokeWidth = 1.5f,
    )

    // Closed arc eyes on the lit face, the same for every mood.
    val eyeY = cy - s * 0.04f
    val r = s * 0.018f
    val w = s * 0.04f
    // The box spans eyeY − r/2 to eyeY + 1.5r. Its upper half-arc (180°→360°) forms a closed-eye
    // arch. With s = 300px, r = 5.4px and w = 12px.
    drawArc(ink, 180f, 180f, false, Offset(cx - s * 0.06f - w / 2f, eyeY - r / 2f), Size(w, r * 2f), style = Stroke(width = 2.5f))
    drawArc(ink, 180f, 180f, false, Offset(cx + s * 0.06f - w / 2f, eyeY - r / 2f), Size(w, r * 2f), style = Stroke(width = 2.5f))
}

/**
 * Geode: cracked open, glowing interior; sparkle shapes orbit subtly via the
 * shimmer phase. The idle bob is applied to the whole canvas, so sparkles
 * bob with the creature (no extra drift).
 */
private fun DrawScope.drawGeode(mood: Double, shimmer: Float) {
    val s = size.minDimension
    val cx = size.width / 2f
    val cy = size.height / 2f
    drawShadow(cx, cy + s * 0.34f, s * 0.62f, s * 0.06f)

    // Interior glow behind the shell.
    val glow = 0.3f + 0.2f * shimmer
    // The glow is drawn before both shell halves, so it shows only through the gap between them
    // and around the outer edge.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                teal.copy(alpha = glow),
                tealSoft.copy(alpha = glow * 0.6f),
                teal.copy(alpha = 0f),
            ),
            center = Offset(cx, cy),
            radius = s * 0.42f,
        ),
        radius = s * 0.42f,
        center = Offset(cx, cy),
    )

    // Left half of the cracked-open shell.
    val shell = Path().apply {
        // The right edge of this half (cx + 0.06·s) stays left of the other half's inner edge (cx
        // + 0.08·s to cx + 0.10·s). That leaves the crack through which the glow is visible.
        moveTo(cx - s * 0.32f, cy + s * 0.28f)
        lineTo(cx - s * 0.38f, cy + s * 0.04f)
        lineTo(cx - s * 0.22f, cy - s * 0.20f)
        lineTo(cx - s * 0.06f, cy - s * 0.30f)
        lineTo(cx + s * 0.06f, cy - s * 0.04f)
        lineTo(cx - s * 0.04f, cy + s * 0.08f)
        lineTo(cx - s * 0.08f, cy + s * 0.30f)
        close()
    }
    drawPath(path = shell, color = stoneMid)

    // Right half of the cracked-open shell.
    val half = Path().apply {
        moveTo(cx + s * 0.30f, cy + s * 0.28f)
        lineTo(cx + s * 0.38f, cy + s * 0.06f)
        lineTo(cx + s * 0.24f, cy - s * 0.22f)
        lineTo(cx + s * 0.08f, cy - s * 0.28f)
        lineTo(cx + s * 0.10f, cy - s * 0.04f)
        lineTo(cx + s * 0.18f, cy + s * 0.10f)
        lineTo(cx + s * 0.16f, cy + s * 0.30f)
        close()
    }
    drawPath(path = half, color = stoneMid)

    // Lit facet on the left half.
    val facetLeft = Path().apply {
        moveTo(cx - s * 0.22f, cy - s * 0.20f)
        lineTo(cx - s * 0.06f, cy - s * 0.30f)
        lineTo(cx - s * 0.10f, cy - s * 0.05f)
        close()
    }
    drawPath(path = facetLeft, color = stoneLight, alpha = 0.5f)

    // Sparkle shapes orbiting the crystal — small rotated triangles.
    val sparkCenter = Offset(cx + s * 0.02f, cy + s * 0.02f)
    val sparkCount = 7
    for (i in 0 until sparkCount) {
        // Seven sparks are spaced 2π/7 (about 0.90 rad) apart. Shimmer adds at most 0.4 rad, and
        // shimmer reverses, so the ring sways back and forth rather than orbiting all the way
        // round.
        val angle = (i.toFloat() / sparkCount) * 2f * PI.toFloat() + shimmer * 0.4f
        // Ring radius cycles through three values by i % 3: 0.08·s, 0.092·s and 0.104·s. With s =
        // 300px that is 24, 27.6 and 31.2px.
        val ring = s * 0.08f + (i % 3) * s * 0.012f
        // The x scale (0.6) differs from the y scale (0.5), so the sparks sit on a flattened
        // ellipse, not a circle.
        val sx = sparkCenter.x + cos(angle) * ring * 0.6f
        val sy = sparkCenter.y + sin(angle) * ring * 0.5f
        val outer = ring + s * 0.05f
        val len = s * 0.022f
        // (dx, dy) is perpendicular to the radial direction. Each triangle therefore has its base
        // across the ring and its tip pointing outward.
        val dx = -sin(angle) * len
        val dy = cos(angle) * len
        drawPath(
            path = Path().apply {
                moveTo(
                    sparkCenter.x + cos(angle) * outer * 0.7f,
                    sparkCenter.y + sin(angle) * outer * 0.6f,
                )
                lineTo(sx + dx, sy + dy)
                lineTo(sx - dx, sy - dy)
                close()
            },
            color = if (i % 2 == 0) teal else tealDeep,
        )
    }
    // Pulsing core glow at the crystal heart (shimmer-driven alpha).
    drawCircle(
        color = tealSoft,
        radius = s * 0.025f,
        center = sparkCenter,
        alpha = 0.5f + 0.3f * shimmer,
    )

    // A glinting line that rotates with the shimmer — sparing: 1 stroke.
    withTransform({ rotate(degrees = 30f * shimmer, pivot = sparkCenter) }) {
        drawLine(
            color = cream.copy(alpha = 0.7f * shimmer),
            start = Offset(sparkCenter.x - s * 0.06f, sparkCenter.y),
            end = Offset(sparkCenter.x + s * 0.06f, sparkCenter.y),
            strokeWidth = 2f,
        )
    }
}

// endregion

// region Previews

@Preview
@Composable
private fun PreviewAllStages() {
    PoepoeTheme {
        // Five stages at 110dp each make the row 550dp wide.
        Row(Modifier.background(MaterialTheme.colorScheme.background)) {
            EvolutionStage.entries.forEach { stage ->
                StoneArt(stage = stage, mood = 80.0, modifier = Modifier.size(110.dp))
            }
        }
    }
}

@Preview
@Composable
private fun PreviewPebble() {
    PoepoeTheme { StoneArt(stage = EvolutionStage.PEBBLE, mood = 80.0, modifier = Modifier.size(180.dp)) }
}

@Preview
@Composable
private fun PreviewGeode() {
    PoepoeTheme { StoneArt(stage = EvolutionStage.GEODE, mood = 80.0, modifier = Modifier.size(180.dp)) }
}

@Preview
@Composable
private fun PreviewSad() {
    // A mood of 10 is below 30, so this shows squinted eyes and a frown.
    PoepoeTheme { StoneArt(stage = EvolutionStage.BOULDER, mood = 10.0, modifier = Modifier.size(180.dp)) }
}

// endregion
