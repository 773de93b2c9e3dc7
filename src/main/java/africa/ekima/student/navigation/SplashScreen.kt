/*
 * Draws the launch splash: a white full-screen box with the logo centred, animated by two
 * independent effects. An infinite transition loops the logo's scale for as long as the splash
 * stays composed, while a one-shot Animatable raises its opacity once from 0 to 1. Both values are
 * read by the same Image.
 */
package africa.ekima.student.navigation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import africa.ekima.student.composeapp.resources.Res
import africa.ekima.student.composeapp.resources.ic_ekima_logo
import org.jetbrains.compose.resources.painterResource

/**
 * Full-screen white splash with a centred logo that pulses (scale between
 * [SCALE_MIN] and [SCALE_MAX], 1100 ms fast-out-slow-in, reversing) and fades in
 * over 450 ms.
 */
@Composable
fun SplashScreen(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "splash_breathing")
    val scale by transition.animateFloat(
        initialValue = SCALE_MIN,
        targetValue = SCALE_MAX,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = BREATH_DURATION_MS, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "splash_scale",
    )

    // remember keeps one Animatable across the recompositions the pulse triggers, so the fade is
    // not reset to 0 each frame.
    val reveal = remember { Animatable(0f) }
    // Keyed on Unit, so the fade launches once per entry into composition; leaving and re-entering
    // replays it.
    LaunchedEffect(Unit) {
        reveal.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = FADE_IN_DURATION_MS),
        )
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(LAUNCHER_BACKGROUND),
        contentAlignment = Alignment.Center,
    ) {
        // Width then aspectRatio fix the layout box at 160 by about 149 dp (160 / (58/54)).
        // Scaling happens at draw time, so the pulse (147.2 to 168 dp wide) never moves layout,
        // and reading alpha inside the graphicsLayer block updates opacity without recomposing.
        Image(
            painter = painterResource(Res.drawable.ic_ekima_logo),
            contentDescription = APP_NAME,
            modifier = Modifier
                .width(LOGO_WIDTH)
                .aspectRatio(LOGO_ASPECT_RATIO)
                .scale(scale)
                .graphicsLayer { alpha = reveal.value },
        )
    }
}

private val LAUNCHER_BACKGROUND = Color.White
private val LOGO_WIDTH = 160.dp
/**
 * Width over height, as aspectRatio expects.
 */
private const val LOGO_ASPECT_RATIO = 58f / 54f
private const val SCALE_MIN = 0.92f
private const val SCALE_MAX = 1.05f
/**
 * One direction only; with Reverse a full shrink-grow cycle takes 2200 ms.
 */
private const val BREATH_DURATION_MS = 1100
private const val FADE_IN_DURATION_MS = 450
private const val APP_NAME = "Ekima Student"
