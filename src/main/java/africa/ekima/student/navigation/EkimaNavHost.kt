/*
 * Routes the app between an authentication flow and a post-login shell, and wires the shell's
 * product destinations together. The root host collects the auth state from its view model, shows
 * a splash until that state is known, then builds a top-level host whose start destination comes
 * from the state. An effect keyed on the same state sends the user back to the auth graph on
 * expiry or logout, clearing the back stack. The post-login shell owns its own nested controller,
 * so moving between screens and lessons never touches the top-level stack.
 */
package africa.ekima.student.navigation

import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.navigation.Routes
import africa.ekima.student.feature.auth.navigation.authNavGraph
import africa.ekima.student.feature.badges.BadgesScreen
import africa.ekima.student.feature.badges.GamificationOverlay
import africa.ekima.student.feature.bookmarks.BookmarksScreen
import africa.ekima.student.feature.dashboard.DashboardScreen
import africa.ekima.student.feature.help.HelpScreen
import africa.ekima.student.feature.learning.LearningScreen
import africa.ekima.student.feature.lesson.LessonScreen
import africa.ekima.student.feature.myschool.MySchoolScreen
import africa.ekima.student.feature.profile.ProfileScreen
import africa.ekima.student.feature.progress.ProgressScreen
import africa.ekima.student.feature.resources.ResourcesScreen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import org.koin.compose.viewmodel.koinViewModel

/**
 * Route of the auth graph, used by the start destination, the expiry and logout navigation, and
 * the popUpTo on login, so all of them must name the same graph.
 */
private const val AUTH_GRAPH_ROUTE = "auth"
private const val MAIN_GRAPH_ROUTE = "main"

/**
 * App root: owns the [NavHostController] and switches the start destination to
 * the main app when [AuthState] becomes [AuthState.Authenticated].
 *
 * While the initial session check is in flight ([AuthState.Unknown]) a splash
 * is shown; the moment the state flips to authenticated we swap the graph via
 * `popUpTo` so the back stack can never return to the auth flow.  When the
 * session expires mid-use we navigate back to the auth graph with a brief
 * snackbar notice.
 */
@Composable
fun EkimaNavHost(
    modifier: Modifier = Modifier,
    viewModel: EkimaNavHostViewModel = koinViewModel(),
) {
    val authState by viewModel.authState.collectAsStateWithLifecycle()

    // Returning here skips creating the controller and snackbar state, so they exist only once the
    // state is known; a later return to Unknown would drop them.
    if (authState is AuthState.Unknown) {
        SplashScreen(modifier = modifier)
        return
    }

    val navController = rememberNavController()
    val snackbarHostState = remember { SnackbarHostState() }

    // Reconcile the graph with auth changes.
    LaunchedEffect(authState) {
        // Reruns on every auth state change; Authenticated falls through to else because the start
        // destination and the login callback cover it.
        when (authState) {
            is AuthState.SessionExpired -> {
                navController.navigate(AUTH_GRAPH_ROUTE) {
                    // popUpTo(0) with inclusive removes every entry, so back cannot reach any main
                    // screen after expiry.
                    popUpTo(0) { inclusive = true }
                }
                // showSnackbar suspends until the notice is dismissed, and it runs after the
                // navigation so the message shows over the auth flow.
                snackbarHostState.showSnackbar("Your session expired. Please log in again.")
            }
            is AuthState.Unauthenticated -> {
                // Only leaves the main graph; if auth is already showing, as on a fresh launch
                // that is Unauthenticated, nothing is navigated and no duplicate auth entry is
                // pushed.
                if (navController.currentDestination?.route == MAIN_GRAPH_ROUTE) {
                    navController.navigate(AUTH_GRAPH_ROUTE) {
                        popUpTo(0) { inclusive = true }
                    }
                }
            }
            else -> Unit
        }
    }

    // Authenticated gives "main"; Unauthenticated and SessionExpired both give "auth".
    val startDestination = when (authState) {
        is AuthState.Authenticated -> MAIN_GRAPH_ROUTE
        else -> AUTH_GRAPH_ROUTE
    }

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        authNavGraph(navController) {
            // Popping the auth graph inclusively means back from the main screen leaves the app
            // instead of reopening login.
            navController.navigate(MAIN_GRAPH_ROUTE) {
                popUpTo(AUTH_GRAPH_ROUTE) { inclusive = true }
            }
        }

        composable(MAIN_GRAPH_ROUTE) {
            MainScreen()
        }
    }

    // Shows the session-expired notice that the effect above posts, at the bottom of the screen.
    SnackbarHost(snackbarHostState, modifier = Modifier.fillMaxSize().wrapContentHeight(Alignment.Bottom))

    // Show gamification rewards (XP toasts, badge dialog) above all screens.
    if (authState is AuthState.Authenticated) {
        // Composed only while authenticated, so the overlay disappears as soon as the state leaves
        // Authenticated.
        GamificationOverlay()
    }
}

/** Post-login shell: [MainScaffold] hosting the main product destinations. */
@Composable
private fun MainScreen(modifier: Modifier = Modifier) {
    // A separate controller from the root one; the root stack only ever holds the single main
    // entry while this one holds the in-app history.
    val navController = rememberNavController()

    MainScaffold(
        navController = navController,
        modifier = modifier,
    ) { contentModifier ->
        NavHost(
            navController = navController,
            startDestination = Routes.HOME,
            modifier = contentModifier,
        ) {
            composable(Routes.HOME) {
                DashboardScreen(
                    onOpenTopic = { subject, topic -> 
                        navController.navigate(Routes.lessonWorkspace(subject, topic))
                    },
                    onBrowseLearning = { navigateToTab(navController, Routes.LEARNING) },
                    onOpenSubject = { subject -> navController.navigate(Routes.learning(subject.name)) },
                    onBrowseResources = { navigateToTab(navController, Routes.RESOURCES) },
                )
            }
            // The subject argument is optional with a null default, so the learning route opens
            // with no subject, while onOpenSubject passes subject.name.
            composable(
                route = Routes.LEARNING_ROUTE,
                arguments = listOf(navArgument("subject") { 
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                })
            ) {
                // A topic with no subject is sent with the literal "unknown" as its subject id,
                // because the lesson route needs both arguments.
                LearningScreen(
                    onTopicClick = { topic -> 
                        navController.navigate(Routes.lessonWorkspace(topic.subject ?: "unknown", topic.uid))
                    },
                    onBack = { navController.popBackStack() }
                )
            }
            // Both arguments are required strings, filled from the path that
            // Routes.lessonWorkspace builds.
            composable(
                route = Routes.LESSON_WORKSPACE_ROUTE,
                arguments = listOf(
                    navArgument("subjectId") { type = NavType.StringType },
                    navArgument("conceptId") { type = NavType.StringType }
                )
            ) {
                LessonScreen(
                    onBack = { navController.popBackStack() }
                )
            }
            composable(Routes.PROGRESS) {
                ProgressScreen(
                    onTopicClick = { topic -> 
                        navController.navigate(Routes.lessonWorkspace(topic.subject ?: "unknown", topic.uid))
                    }
                )
            }
            // These destinations take no callbacks, so they start no navigation through this
            // controller.
            composable(Routes.PROFILE) { ProfileScreen(modifier = Modifier) }
            composable(Routes.RESOURCES) { ResourcesScreen(modifier = Modifier) }
            composable(Routes.BOOKMARKS) { BookmarksScreen(modifier = Modifier) }
            composable(Routes.MY_SCHOOL) {
                MySchoolScreen(
                    onChapterClick = { chapter ->
                        val topicId = chapter.topicId
                        val subjectId = chapter.subjectId
                        if (topicId != null && subjectId != null) {
                            // Reached only when the chapter has both a topic id and a subject id;
                            // otherwise the click does nothing.
                            navController.navigate(Routes.lessonWorkspace(subjectId, topicId))
                        }
                    }
                )
            }
            composable(Routes.BADGES) { BadgesScreen(modifier = Modifier) }
            composable(Routes.HELP) { HelpScreen(modifier = Modifier) }
        }
    }
}
