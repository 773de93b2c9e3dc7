/*
 * Shows a help page: a heading followed by one card per entry in FAQS, with the question as a
 * title and the answer below it. Nothing is loaded or changed here at runtime, so editing the
 * content means editing FAQS.
 */
package africa.ekima.student.feature.help

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The questions and answers of [FAQS]. */
@Composable
fun HelpScreen(modifier: Modifier = Modifier) {
    // contentPadding pads the content inside the list rather than shrinking the viewport, so cards
    // scroll under the edges. spacedBy puts sm between the heading and each card.
    LazyColumn(
        modifier = modifier.centeredContentWidth(),
        contentPadding = PaddingValues(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        item { Text("Help & FAQ", style = MaterialTheme.typography.headlineSmall) }
        // Entries are keyed by uid; two entries with the same uid would make LazyColumn throw.
        items(FAQS, key = { it.uid }) { faq ->
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(EkimaCorners.card)) {
                Text(
                    faq.question,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(EkimaSpacing.base),
                )
                // There is no top padding because the question's bottom padding already separates
                // the two texts.
                Text(
                    faq.answer,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .padding(start = EkimaSpacing.base, end = EkimaSpacing.base, bottom = EkimaSpacing.base),
                )
            }
        }
    }
}
