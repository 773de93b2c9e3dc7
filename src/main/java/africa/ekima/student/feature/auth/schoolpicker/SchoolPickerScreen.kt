/*
 * Lists schools from SchoolPickerViewModel under a search field and returns the tapped School
 * through onSchoolSelected. Typed text goes to the view model, which supplies filteredSchools. The
 * body shows loading first, then an error with Retry, then an empty message, and otherwise the
 * list.
 */
package africa.ekima.student.feature.auth.schoolpicker

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.School
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SchoolPickerScreen(
    onSchoolSelected: (School) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SchoolPickerViewModel = koinViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier = modifier.fillMaxSize().centeredContentWidth()) {
        // The query is controlled by the view model, and filtering happens there, not in this
        // composable.
        OutlinedTextField(
            value = state.query,
            onValueChange = viewModel::onQueryChange,
            label = { Text("Search schools") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.base),
        )
        // Order matters here. Loading wins over an error, and an error wins over an empty list, so
        // an older errorMessage stays hidden while isLoading is true.
        when {
            state.isLoading -> LoadingContent()
            // The branch runs only when errorMessage is not null; orEmpty just satisfies the
            // String parameter.
            state.errorMessage != null -> ErrorContent(state.errorMessage.orEmpty(), onRetry = viewModel::retry)
            // Any empty filteredSchools lands here, whatever the query is.
            state.filteredSchools.isEmpty() -> EmptyContent("No schools found.")
            else -> LazyColumn {
                // Rows are keyed by uid so they keep their identity as the filter changes. Two
                // schools with the same uid would make LazyColumn throw.
                items(state.filteredSchools, key = { it.uid }) { school ->
                    Column(
                        modifier = Modifier.fillMaxWidth().clickable { onSchoolSelected(school) }
                            .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.md),
                    ) {
                        Text(school.name, style = MaterialTheme.typography.titleMedium)
                        // The subtitle is built from whichever of district and region are present.
                        // For example, district A with region B gives "A, B", and region B alone
                        // gives "B". When both are null, the joined string is empty and no
                        // subtitle line is drawn.
                        listOfNotNull(school.district, school.region).joinToString(", ")
                            .takeIf { it.isNotBlank() }
                            ?.let {
                                Text(
                                    it,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                    }
                    // A divider follows every row, including the last one.
                    HorizontalDivider()
                }
            }
        }
    }
}
