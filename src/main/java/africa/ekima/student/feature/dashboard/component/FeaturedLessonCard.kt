/*
 * Draws a tappable dashboard card, on a rounded diagonal gradient, that features one lesson to
 * resume. It lays out a text column beside a fixed-size image. The badge, title and image always
 * appear, while the subtitle and the progress row show only when their inputs are present, so one
 * card serves lessons with or without progress.
 */
package africa.ekima.student.feature.dashboard.component

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.ekimaPrimary
import africa.ekima.student.core.designsystem.theme.ekimaPrimaryDark
import africa.ekima.student.core.designsystem.theme.ekimaSecondaryBlue
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * progressCompletePercent is a whole-number percentage, and null hides the progress row entirely
 * rather than showing zero.
 */
@Composable
fun FeaturedLessonCard(
    title: String,
    subtitle: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    progressCompletePercent: Int? = null,
) {
    // Modifier order matters: clip precedes background so the gradient follows the hero corners,
    // clickable follows clip so touch feedback stays inside them, and padding comes last so the
    // margin is tappable too.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(EkimaCorners.hero))
                .background(
                    Brush.linearGradient(
                        colors = listOf(ekimaSecondaryBlue, ekimaPrimary, ekimaPrimaryDark),
                    ),
                )
                .clickable(onClick = onClick)
                .padding(EkimaSpacing.lg),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the column the width left after the fixed 100 dp image, so long
            // text narrows the column instead of pushing the image out.
            Column(modifier = Modifier.weight(1f)) {
                // Pill badge with a 20% white wash over the gradient, holding a fixed English
                // label.
                Box(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(EkimaCorners.pill))
                            .background(Color.White.copy(alpha = 0.2f))
                            .padding(horizontal = EkimaSpacing.sm, vertical = EkimaSpacing.xs),
                ) {
                    Text(
                        text = "Continue Learning",
                        style = MaterialTheme.typography.labelSmall,
                        color = Color.White,
                    )
                }
                // One line with an ellipsis keeps the card height steady for any title length.
                Text(
                    text = title,
                    style =
                        MaterialTheme.typography.headlineSmall.copy(
                            fontSize = 20.sp,
                            lineHeight = 25.sp,
                        ),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = EkimaSpacing.sm),
                )
                // A blank subtitle counts as absent, so spaces leave no empty line; the null check
                // also smart-casts subtitle to String below.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelMedium,
                        color = Color.White.copy(alpha = 0.85f),
                    )
                }
                if (progressCompletePercent != null) {
                    Row(
                        modifier = Modifier.padding(top = EkimaSpacing.md),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The percentage is scaled to a fraction, e.g. 45 becomes 0.45, and the
                        // bar takes the row width the label leaves.
                        LinearProgressIndicator(
                            progress = { progressCompletePercent / 100f },
                            modifier =
                                Modifier
                                    .weight(1f)
                                    .height(6.dp)
                                    .clip(RoundedCornerShape(4.dp)),
                            color = Color.White,
                            trackColor = Color.White.copy(alpha = 0.25f),
                        )
                        // Shows the raw integer, so 45 reads "45% Complete".
                        Text(
                            text = "$progressCompletePercent% Complete",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.White,
                            modifier = Modifier.padding(start = EkimaSpacing.sm),
                        )
                    }
                }
            }
            // The title doubles as the content description; the start padding sits inside the 100
            // dp size, shrinking the image area.
            EkimaAsyncImage(
                url = imageUrl,
                contentDescription = title,
                modifier =
                    Modifier
                        .size(100.dp)
                        .padding(start = EkimaSpacing.sm),
                shape = RoundedCornerShape(EkimaCorners.card),
            )
        }
    }
}
