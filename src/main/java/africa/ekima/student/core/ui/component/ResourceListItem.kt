/*
 * Draws one Resource as a clickable card with a fixed-size thumbnail, a text column that fills the
 * remaining width, and, only when a toggle callback is passed, a bookmark button. Taps on the card
 * go to onClick and taps on the button go to onBookmarkToggle. The item holds no state of its own,
 * so the bookmark icon changes only when the caller passes a Resource with an updated bookmarked
 * value.
 */
package africa.ekima.student.core.ui.component

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.ui.content.label

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A row in a resources list: thumbnail, name, type label and an optional bookmark
 * toggle. The title is kept to a single line.
 */
@Composable
fun ResourceListItem(
    resource: Resource,
    onClick: () -> Unit,
    onBookmarkToggle: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The fillMaxWidth and clickable calls are applied after the caller's modifier, so the whole
    // card, padding included, is the tap target.
    Card(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Row(
            modifier = Modifier.padding(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clip and the placeholder use the same control corner shape, so the image keeps
            // the same corners while it loads and after.
            EkimaAsyncImage(
                url = resource.thumbnail,
                contentDescription = resource.name,
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(EkimaCorners.control)),
                placeholder = RoundedCornerShape(EkimaCorners.control),
            )
            // Weight 1f gives this column all the width left after the 48dp thumbnail and the
            // optional button. A long name is therefore cut off with an ellipsis instead of
            // pushing the button out of the row.
            Column(modifier = Modifier.weight(1f).padding(start = EkimaSpacing.sm)) {
                Text(
                    text = resource.name,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = resource.type.label(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // With no callback, no button is drawn and the weighted column stretches to the card's
            // end padding.
            if (onBookmarkToggle != null) {
                IconButton(onClick = onBookmarkToggle) {
                    // The icon, its description and its tint all use the same check,
                    // resource.bookmarked == true. A null value is treated the same as false and
                    // shows the outline icon.
                    Icon(
                        imageVector = if (resource.bookmarked == true) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                        contentDescription = if (resource.bookmarked == true) "Remove bookmark" else "Bookmark",
                        tint = if (resource.bookmarked == true) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    )
                }
            }
        }
    }
}
