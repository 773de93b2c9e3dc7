/*
 * Renders a fixed-width, clickable card with an image on top, a one-line title, an optional row
 * holding subject text and a level badge, and an optional progress bar with its percentage.
 * LearningCard picks which rows to show from its nullable inputs on every recomposition and hands
 * the level pill to the private LevelBadge. No state is kept between calls, and clicks go straight
 * to the caller's lambda.
 */
package africa.ekima.student.feature.dashboard.component

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Carte de reprise d'apprentissage ou recommandation.
// Rendu compact vertical : illustration, titre, matière + niveau, progression optionnelle.
// onClick défini par l'appelant, jamais ici.

@Composable
fun LearningCard(
    title: String,
    subject: String?,
    level: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    /** 0-100, null = pas de barre */
    progressPercent: Int? = null,
) {
    // The caller's modifier comes first in the chain, and clickable sits on the card itself, so
    // the whole surface, image included, is one click target.
    Card(
        modifier = modifier
            .width(150.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        // The image sits in this unpadded column so it reaches the card edges, while all text goes
        // in the padded inner column below.
        Column {
            // Illustration en tête de carte, ratio 4:3
            EkimaAsyncImage(
                imageUrl,
                title,
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(4f / 3f),
                RoundedCornerShape(
                    topStart = EkimaCorners.card,
                    topEnd = EkimaCorners.card,
                ),
            )

            Column(modifier = Modifier.padding(EkimaSpacing.sm)) {
                // A single ellipsized line keeps long titles from growing the card vertically
                // inside the 150.dp width.
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // Matière + niveau, ligne discrète, seulement si l'un ou l'autre est non vide
                if (!subject.isNullOrBlank() || !level.isNullOrBlank()) {
                    // SpaceBetween pushes the subject left and the badge right when both are
                    // present; if only one is present, it sits at the start.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = EkimaSpacing.sm),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        if (!subject.isNullOrBlank()) {
                            // weight(1f, fill = false) lets a long subject shrink and ellipsize so
                            // the badge keeps its width, without stretching a short subject across
                            // the row.
                            Text(
                                text = subject,
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f, fill = false),
                            )
                        }
                        // Blank and null are treated alike, so subject "Maths" with level "  "
                        // shows the subject alone, with no badge.
                        if (!level.isNullOrBlank()) {
                            // Badge niveau : icône calques + texte
                            LevelBadge(level)

                        }
                    }
                }

                // Barre de progression optionnelle
                if (progressPercent != null) {
                    // Only null hides this row; a value of 0 still draws an empty bar and "0%".
                    Row(
                        modifier = Modifier.padding(top = EkimaSpacing.sm),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The lambda maps the integer to the indicator's fraction, for example 45
                        // to 0.45; the bar takes all width left over by the label.
                        LinearProgressIndicator(
                            progress = { progressPercent / 100f },
                            modifier = Modifier
                                .weight(1f)
                                .height(4.dp),
                        )
                        // Shows the raw integer, so 45 reads "45%".
                        Text(
                            text = "$progressPercent%",
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(start = EkimaSpacing.xs),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the level as a pill: a primary tint at 10% alpha behind a small icon and one line of
 * primary-coloured text.
 */
@Composable
private fun LevelBadge(level: String) {
    // Order matters: clip comes before background so the tint follows the rounded pill shape, and
    // padding comes after background so the tint also fills the padded area.
    val modifier = Modifier
        .wrapContentWidth()
        .clip(RoundedCornerShape(EkimaCorners.pill))
        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
        .padding(horizontal = EkimaSpacing.xs, vertical = 2.dp)
    Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The null contentDescription leaves the level text to carry the meaning for accessibility
        // services.
        Icon(
            imageVector = Icons.Filled.Layers,
            contentDescription = null,
            modifier = Modifier.height(10.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        // The text is ellipsized on one line, so a long level cannot wrap and grow the badge's
        // height.
        Text(
            text = level,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.primary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(start = 2.dp),
        )
    }
}
