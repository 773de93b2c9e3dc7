/*
 * Renders a tappable dashboard card for one subject, with a tinted icon badge, the subject name
 * and an optional lesson count stacked and centered. One accent color drives the card's wash, the
 * badge's background and the icon tint. The icon comes from iconResForSubject, which reads only
 * the name, so renaming a subject can change its icon.
 */
package africa.ekima.student.feature.dashboard.component

import africa.ekima.student.core.designsystem.resources.Res
import africa.ekima.student.core.designsystem.resources.ic_subject_biology
import africa.ekima.student.core.designsystem.resources.ic_subject_chemistry
import africa.ekima.student.core.designsystem.resources.ic_subject_fallback
import africa.ekima.student.core.designsystem.resources.ic_subject_geography
import africa.ekima.student.core.designsystem.resources.ic_subject_mathematics
import africa.ekima.student.core.designsystem.resources.ic_subject_physics
import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Picks the subject icon by matching keywords in the subject name.
private fun iconResForSubject(name: String): DrawableResource {
    // The first matching branch wins, so order matters: "Biophysics" contains both "bio" and
    // "phys" and gets the biology icon. Matching is case-insensitive substring search, so
    // "Geometry" matches "geo" and gets the geography icon. Names that match nothing, including an
    // empty string, get the fallback icon.
    return when {
        name.contains("bio", ignoreCase = true) -> Res.drawable.ic_subject_biology
        name.contains("chem", ignoreCase = true) -> Res.drawable.ic_subject_chemistry
        name.contains("math", ignoreCase = true) -> Res.drawable.ic_subject_mathematics
        name.contains("phys", ignoreCase = true) -> Res.drawable.ic_subject_physics
        name.contains("geo", ignoreCase = true) -> Res.drawable.ic_subject_geography
        else -> Res.drawable.ic_subject_fallback
    }
}

@Composable
fun SubjectCard(
    name: String,
    accentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    lessonCount: Int? = null,
) {
    // Modifier order matters here. Clip comes before background, so the 0.08-alpha wash is
    // rounded. Clickable comes before padding, so the padded area is part of the touch target and
    // the ripple stays inside the rounded shape. The caller's modifier is applied first, outside
    // the clip.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(accentColor.copy(alpha = 0.08f))
            .clickable(onClick = onClick)
            .padding(EkimaSpacing.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 44dp badge at 0.18 alpha, so it reads darker than the 0.08-alpha card behind it.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(EkimaCorners.control))
                .background(accentColor.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) {
            // No content description, so the icon is decorative and the name text carries the
            // meaning.
            Icon(
                painter = painterResource(iconResForSubject(name)),
                contentDescription = null,
                tint = accentColor,
            )
        }
        // Long names wrap to at most two lines, then end in an ellipsis.
        Text(
            text = name,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = EkimaSpacing.sm),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // A null count hides this line entirely, while zero still shows "0 Lessons".
        if (lessonCount != null) {
            Text(
                text = "$lessonCount Lessons",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}
