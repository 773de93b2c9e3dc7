package africa.ekima.student.navigation

import org.jetbrains.compose.resources.DrawableResource

/** Primary bottom nav destination. */
internal data class BottomNavItem(
    val route: String,
    val label: String,
    val icon: DrawableResource,
)
