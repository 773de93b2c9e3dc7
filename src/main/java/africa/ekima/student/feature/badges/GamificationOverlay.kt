/*
 * Shows two dialogs driven by a view model: a badge award card and a spin wheel.
 * GamificationOverlay reads two lifecycle-aware state flows and shows each dialog while its state
 * asks for it, passing view model methods as callbacks. The wheel dialog keeps its rotation,
 * spinning flag and won prize in remembered state. It animates the rotation to a random target,
 * works out which prize sits under the fixed top pointer, and reports that prize through onWon
 * before showing it.
 */
package africa.ekima.student.feature.badges

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.model.Badge
import africa.ekima.student.core.ui.component.EkimaAsyncImage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import kotlinx.coroutines.launch

import org.koin.compose.viewmodel.koinViewModel

import kotlin.random.Random

// Shows the badge award dialog and the spin wheel prompt when the view model asks for them.
@Composable
fun GamificationOverlay(viewModel: GamificationOverlayViewModel = koinViewModel()) {
    // The flows are collected only while the lifecycle is at least started, so the dialogs stop
    // updating when the screen is in the background.
    val activeBadge by viewModel.activeBadge.collectAsStateWithLifecycle()
    val spinPromptVisible by viewModel.spinPromptVisible.collectAsStateWithLifecycle()

    // The badge check and the spin check are independent, so both dialogs can be shown at once
    // when both states ask for them.
    activeBadge?.let { badge ->
        BadgeAwardDialog(
            badge = badge,
            onAccept = viewModel::acceptBadge,
            onDismiss = viewModel::dismissBadge,
        )
    }
    if (spinPromptVisible) {
        SpinWheelDialog(
            onWon = viewModel::submitSpinReward,
            onDismiss = viewModel::dismissSpinPrompt,
        )
    }
}

@Composable
private fun BadgeAwardDialog(badge: Badge, onAccept: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside or pressing back calls onDismiss, while only the Continue button calls
    // onAccept.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(EkimaCorners.card), color = MaterialTheme.colorScheme.surface) {
            Column(
                modifier = Modifier.padding(EkimaSpacing.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("🏅 New Badge!", style = MaterialTheme.typography.titleLarge)
                EkimaAsyncImage(
                    url = badge.image,
                    contentDescription = badge.name,
                    modifier = Modifier
                        .size(96.dp)
                        .clip(CircleShape)
                        .padding(top = EkimaSpacing.base),
                    shape = CircleShape,
                )
                Text(badge.name, modifier = Modifier.padding(top = EkimaSpacing.sm), style = MaterialTheme.typography.titleMedium)
                // The description line is left out when it is null or only whitespace.
                badge.description?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        modifier = Modifier.padding(top = EkimaSpacing.xs),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Button(
                    onClick = onAccept,
                    modifier = Modifier.fillMaxWidth().padding(top = EkimaSpacing.base),
                ) { Text("Continue") }
            }
        }
    }
}

/**
 * The spin animation's duration in milliseconds.
 */
private const val SPIN_DURATION_MS = 4200

@Composable
private fun SpinWheelDialog(onWon: (SpinPrize) -> Unit, onDismiss: () -> Unit) {
    // The Animatable is remembered, so the accumulated rotation survives recomposition, and
    // reading its value in rotate redraws the wheel on every frame.
    val rotation = remember { Animatable(0f) }
    var isSpinning by remember { mutableStateOf(false) }
    // Once this is set, the Spin button is replaced by the result text, so each dialog instance
    // spins at most once.
    var wonPrize by remember { mutableStateOf<SpinPrize?>(null) }
    val scope = rememberCoroutineScope()
    // Each prize gets an equal slice, and slice i covers clockwise angles from i times
    // sectionAngle to (i+1) times sectionAngle, measured from the top.
    val sectionAngle = 360f / SPIN_PRIZES.size

    // Outside taps and back presses are ignored while the wheel is turning.
    Dialog(onDismissRequest = { if (!isSpinning) onDismiss() }) {
        Surface(shape = RoundedCornerShape(EkimaCorners.card), color = MaterialTheme.colorScheme.surface) {
            Column(
                modifier = Modifier.padding(EkimaSpacing.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("🎡 Lucky Learning Wheel", style = MaterialTheme.typography.titleLarge)

                // Wheel
                Box(modifier = Modifier.size(240.dp).padding(vertical = EkimaSpacing.base), contentAlignment = Alignment.TopCenter) {
                    Canvas(modifier = Modifier.size(220.dp).rotate(rotation.value)) {
                        // The smaller side is used and centred, so the arcs stay a circle inside a
                        // non-square canvas.
                        val diameter = minOf(size.width, size.height)
                        val topLeft = Offset((size.width - diameter) / 2f, (size.height - diameter) / 2f)
                        // The start angle is shifted by minus 90 degrees, so slice 0 begins at
                        // twelve o'clock rather than at three o'clock.
                        SPIN_PRIZES.forEachIndexed { i, prize ->
                            drawArc(
                                color = prize.color,
                                startAngle = i * sectionAngle - 90f,
                                sweepAngle = sectionAngle,
                                useCenter = true,
                                topLeft = topLeft,
                                size = Size(diameter, diameter),
                            )
                        }
                    }
                    // Pointer
                    Text("▼", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
                }

                // The state is copied to a local val so that it can be smart cast to non-null.
                val prize = wonPrize
                if (prize == null) {
                    Button(
                        onClick = {
                            isSpinning = true
                            scope.launch {
                                // The wheel turns 4 to 8 whole turns plus a random extra angle
                                // from the current rotation, so the final angle is random.
                                val target = rotation.value + (4f + Random.nextFloat() * 4f) * 360f + Random.nextFloat() * 360f
                                // This easing curve starts fast and slows towards the end.
                                rotation.animateTo(target, tween(SPIN_DURATION_MS, easing = CubicBezierEasing(0.23f, 1f, 0.32f, 1f)))
                                // Which prize landed under the top pointer
                                val angleAtTop = (360f - target % 360f).mod(360f)
                                // The index is the floor of 260 divided by sectionAngle, clamped
                                // so that rounding can never index past the last prize.
                                val index = (angleAtTop / sectionAngle).toInt().coerceIn(0, SPIN_PRIZES.size - 1)
                                val won = SPIN_PRIZES[index]
                                wonPrize = won
                                // The prize is reported before isSpinning is cleared, so the
                                // dialog cannot be dismissed before onWon runs.
                                onWon(won)
                                isSpinning = false
                            }
                        },
                        enabled = !isSpinning,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(if (isSpinning) "Spinning..." else "Spin") }
                } else {
                    Text("🎉 Congrats! You won: ${prize.volume} ${prize.name}", modifier = Modifier.padding(bottom = EkimaSpacing.sm), style = MaterialTheme.typography.titleMedium)
                    // The reward has already gone out through onWon, so Continue only closes the
                    // prompt.
                    Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Continue") }
                }
            }
        }
    }
}
