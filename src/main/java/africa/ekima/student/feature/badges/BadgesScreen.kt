/*
 * Shows the learner's badges by collecting the view model's UI state with lifecycle awareness,
 * then drawing exactly one of four views: loading, error with retry, empty message, or a scrolling
 * list. The list hands each Badge to BadgeRow. BadgeRow checks isResolved() once and uses that one
 * result for both the image opacity and the "Open" chip, so the two always agree.
 */
package africa.ekima.student.feature.badges

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.Badge
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import org.koin.compose.viewmodel.koinViewModel

/** Collection of earned badges. */
@Composable
fun BadgesScreen(
    modifier: Modifier = Modifier,
    model: BadgesViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and the delegated read makes each
    // new state trigger recomposition.
    val state by model.uiState.collectAsStateWithLifecycle()

    // Branches are checked in order, so loading beats error and error beats empty; a state with
    // isLoading true and a non-null errorMessage shows only the spinner.
    when {
        state.isLoading -> LoadingContent(modifier)
        // The property is read again through the delegate, so it is not smart-cast to non-null;
        // orEmpty turns it into the String the message parameter needs.
        state.errorMessage != null -> ErrorContent(
            message = state.errorMessage.orEmpty(),
            modifier = modifier,
            onRetry = model::retry,
        )
        state.isEmpty -> EmptyContent(
            message = "No badges yet -- keep learning to earn your first one!",
            modifier = modifier,
        )
        else -> LazyColumn(
            modifier = modifier.centeredContentWidth(),
            contentPadding = PaddingValues(EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            // Keying by uid keeps each row's identity stable when the list changes; uids must be
            // unique, because LazyColumn rejects duplicate keys.
            items(state.badges, key = { it.uid }) { BadgeRow(it) }
        }
    }
}

/**
 * Composable projection of the [isResolved] check. Open (not yet resolved)
 * badges render faded with an accent chip; resolved ones render at full opacity.
 */
@Composable
private fun BadgeRow(badge: Badge) {
    // Checked once per recomposition so the image alpha and the chip below cannot disagree.
    val resolved = badge.isResolved()
    // Open badges are faded with layer alpha on the image.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Row(
            modifier = Modifier.padding(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image is clipped to a circle before alpha is applied, giving a 48dp round icon
            // at 50% opacity when the badge is open.
            EkimaAsyncImage(
                url = badge.image,
                contentDescription = badge.name,
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .alpha(if (resolved) 1f else 0.5f),
                shape = CircleShape,
            )
            // The weight takes the row width left over after the image and chip, so long names
            // wrap rather than squeezing the chip off-screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = EkimaSpacing.sm),
            ) {
                Text(badge.name, style = MaterialTheme.typography.titleSmall)
                // Null, empty or whitespace-only descriptions, such as "  ", skip the second line
                // entirely.
                badge.description?.takeIf(String::isNotBlank)?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            if (!resolved) {
                // Open badges get a soft accent pill.
                Surface(
                    shape = RoundedCornerShape(EkimaCorners.control),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                ) {
                    // Primary-coloured text sits on the same primary colour at 15% alpha, making a
                    // tinted pill.
                    Text(
                        text = "Open",
                        modifier = Modifier.padding(horizontal = EkimaSpacing.sm),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }
}
