/*
 * Builds the nested "auth" navigation graph, which has a login destination and a school picker
 * destination, and passes the chosen school's name from the picker back to login. Login opens the
 * picker. The picker writes the name into the previous back-stack entry's savedStateHandle and
 * pops. Login reads that same key as a StateFlow. The name reaches login only when login is the
 * entry directly below the picker.
 */
package africa.ekima.student.feature.auth.navigation

import africa.ekima.student.core.model.School
import africa.ekima.student.core.navigation.Routes
import africa.ekima.student.feature.auth.login.LoginScreen
import africa.ekima.student.feature.auth.schoolpicker.SchoolPickerScreen

import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation

/**
 * Both the writer (the picker) and the reader (login) use this key, so the two sides stay matched
 * only while they share this one constant.
 */
const val SELECTED_SCHOOL_NAME_KEY = "selected_school_name"

/** Auth-flow nested graph. Login screen is the entry point. */
fun NavGraphBuilder.authNavGraph(
    navController: NavHostController,
    onLoginSuccess: () -> Unit,
) {
    navigation(
        route = "auth",
        startDestination = Routes.LOGIN,
    ) {
        composable(Routes.LOGIN) { backStackEntry ->
            // Observe the school name that the school picker writes into
            // this back-stack entry's savedStateHandle.
            val selectedSchoolNameFlow =
                backStackEntry.savedStateHandle.getStateFlow<String?>(SELECTED_SCHOOL_NAME_KEY, null)
            // Keying remember on navController keeps the same lambda instance across
            // recompositions while the controller is unchanged.
            val onNavigateToSchoolPicker = remember(navController) {
                { navController.navigate(Routes.SCHOOL_PICKER) }
            }
            LoginScreen(
                onLoginSuccess = onLoginSuccess,
                onNavigateToSchoolPicker = onNavigateToSchoolPicker,
                selectedSchoolNameFlow = selectedSchoolNameFlow,
            )
        }

        composable(Routes.SCHOOL_PICKER) {
            // Hand the chosen school name back to the previous entry, then
            // pop back to it.
            val onSchoolSelected: (School) -> Unit = remember(navController) {
                { school: School ->
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set(SELECTED_SCHOOL_NAME_KEY, school.name)
                    // The pop follows the write, so login resumes with the new value already in
                    // its handle and its flow emits it. If there is no previous entry, the safe
                    // calls skip the write, but the pop still runs.
                    navController.popBackStack()
                }
            }
            SchoolPickerScreen(onSchoolSelected = onSchoolSelected)
        }
    }
}
