/*
 * Draws the student login form and forwards each edit and the submit tap to LoginViewModel, whose
 * uiState drives every field, the error text and the button. The school cannot be typed. Tapping
 * its field calls onNavigateToSchoolPicker, and a name that arrives later on
 * selectedSchoolNameFlow is passed to the view model. When uiState reports loginSucceeded,
 * onLoginSuccess runs.
 */
package africa.ekima.student.feature.auth.login

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToSchoolPicker: () -> Unit,
    selectedSchoolNameFlow: StateFlow<String?>,
    modifier: Modifier = Modifier,
    viewModel: LoginViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // recomposes on each new state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The picker writes the chosen name into this entry's saved state; it is handed on here.
    LaunchedEffect(selectedSchoolNameFlow) {
        // filterNotNull skips the initial null. collect does not return, so this effect lives
        // until the screen leaves composition or a different flow instance restarts it. A
        // StateFlow does not re-emit an equal value, so choosing the same name twice in a row
        // arrives once.
        selectedSchoolNameFlow.filterNotNull().collect(viewModel::onSchoolSelected)
    }
    // Keyed on the flag, so onLoginSuccess fires when loginSucceeded turns true, not on every
    // recomposition. If the flag is still true when the screen re-enters composition, it fires
    // again.
    LaunchedEffect(state.loginSucceeded) {
        if (state.loginSucceeded) onLoginSuccess()
    }

    // verticalScroll keeps lower fields reachable when the keyboard or a short screen hides them.
    // padding comes after centeredContentWidth, so it applies inside whatever width that modifier
    // leaves.
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).centeredContentWidth()
            .padding(EkimaSpacing.xl),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
    ) {
        Text("Welcome", style = MaterialTheme.typography.headlineMedium)
        Text("Log in with your details", color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The fields are controlled: each shows the state value, and its text only changes once
        // the view model's update comes back through uiState.
        OutlinedTextField(
            value = state.firstName,
            onValueChange = viewModel::onFirstNameChange,
            label = { Text("First name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = state.lastName,
            onValueChange = viewModel::onLastNameChange,
            label = { Text("Last name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Read-only: the school comes from the picker, which the whole field opens.
        Box(modifier = Modifier.fillMaxWidth()) {
            // onValueChange is a no-op because readOnly blocks typing; the shown text only changes
            // through onSchoolSelected.
            OutlinedTextField(
                value = state.selectedSchoolName.orEmpty(),
                onValueChange = {},
                readOnly = true,
                label = { Text("School") },
                placeholder = { Text("Choose your school") },
                modifier = Modifier.fillMaxWidth(),
            )
            // This empty box, the size of the field, is laid over it to catch taps. Without it,
            // the read-only text field would take focus and handle the click itself.
            Box(modifier = Modifier.matchParentSize().clickable(onClick = onNavigateToSchoolPicker))
        }
        // The date is free text. The placeholder shows the expected form, but nothing on this
        // screen checks it.
        OutlinedTextField(
            value = state.dob,
            onValueChange = viewModel::onDobChange,
            label = { Text("Date of birth") },
            placeholder = { Text("YYYY-MM-DD") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The message appears only while the view model holds one.
        state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // canSubmit comes from the view model. While isSubmitting is true, the label is replaced
        // by a 20 dp spinner, so the button keeps roughly its size.
        Button(onClick = viewModel::submit, enabled = state.canSubmit, modifier = Modifier.fillMaxWidth()) {
            if (state.isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text("Log in")
            }
        }
    }
}
