/*
 * Stateless building blocks for the dashboard: a greeting row with an avatar, a tappable
 * search-bar look-alike, a section title with an optional See all button, and a Learning Tools
 * card tinted by an accent colour. Each one draws from its arguments and reports taps only through
 * the callbacks it is given.
 */
package africa.ekima.student.feature.dashboard.component

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** Greets the learner by first name, beside their avatar. */
@Composable
fun LearnerHeader(firstName: String?, avatarUrl: String?, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text all the width left after the 48 dp avatar, so a long name
        // wraps instead of pushing the avatar off the row.
        Column(modifier = Modifier.weight(1f)) {
            // A null or blank name falls back to the plain greeting; for example, "  " gives
            // "Hello!".
            Text(
                text = if (firstName.isNullOrBlank()) "Hello!" else "Hello, $firstName!",
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = "What will you learn today?",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The avatar is clipped to a circle, and EkimaAsyncImage's placeholder defaults to the
        // same shape. A null or failing avatarUrl therefore shows a surfaceVariant circle.
        EkimaAsyncImage(
            url = avatarUrl,
            contentDescription = "Profile picture",
            modifier = Modifier.size(48.dp),
            shape = CircleShape,
        )
    }
}

/** A search field look-alike; tapping it opens the search screen. */
@Composable
fun SearchBar(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Modifier order matters. clip comes before background so the fill is rounded, clickable after
    // clip keeps the ripple inside the pill, and padding last puts the space inside the tappable
    // area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(EkimaCorners.pill))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        // No description is given because the text beside the icon already says what the row does.
        Icon(Icons.Filled.Search, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("Search lessons", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A section title, with a See all action when [onSeeAll] is given. */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier, onSeeAll: (() -> Unit)? = null) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
        // With a null onSeeAll no button is drawn, and the weighted title takes the whole row.
        if (onSeeAll != null) {
            TextButton(onClick = onSeeAll) { Text("See all") }
        }
    }
}

/** A Learning Tools card: icon on an accent tile, title and subtitle. */
@Composable
fun QuickToolCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    accentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One accent colour gives both tints: the card fill at 8% alpha and the icon tile at 18%.
    // clickable comes after clip, so the ripple follows the rounded corners.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(accentColor.copy(alpha = 0.08f))
            .clickable(onClick = onClick)
            .padding(EkimaSpacing.md),
    ) {
        // padding comes after background, so the tile grows by sm, 8 dp, on each side of the
        // glyph.
        Icon(
            icon,
            contentDescription = null,
            tint = accentColor,
            modifier = Modifier
                .clip(RoundedCornerShape(EkimaCorners.control))
                .background(accentColor.copy(alpha = 0.18f))
                .padding(EkimaSpacing.sm),
        )
        Spacer(Modifier.size(EkimaSpacing.sm))
        // Title and subtitle are cut to one line with an ellipsis, so long text cannot make the
        // card taller.
        Text(title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            subtitle,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
