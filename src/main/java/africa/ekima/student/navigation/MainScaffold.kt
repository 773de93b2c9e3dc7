/*
 * Builds the app's main navigation shell around a caller-supplied content slot, switching between
 * a floating bottom pill bar on compact windows and a side navigation rail otherwise. Both layouts
 * draw from the same two item lists and share one pair of click handlers. Those handlers route
 * every tab and sheet destination through navigateToTab. Selection is derived from the
 * NavHostController's current back stack entry on each recomposition, not stored. The only local
 * state is the flag that opens the "More" bottom sheet.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package africa.ekima.student.navigation

import africa.ekima.student.core.designsystem.resources.Res
import africa.ekima.student.core.designsystem.resources.ic_nav_home
import africa.ekima.student.core.designsystem.resources.ic_nav_lessons
import africa.ekima.student.core.designsystem.resources.ic_nav_more
import africa.ekima.student.core.designsystem.resources.ic_nav_profile
import africa.ekima.student.core.designsystem.resources.ic_nav_resources
import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.student.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.student.core.navigation.Routes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination

import org.jetbrains.compose.resources.painterResource

/**
 * Primary tabs, drawn in this order by both the pill bar and the rail. Each route also serves as a
 * prefix when deciding which tab is selected.
 */
private val navItems = listOf(
    BottomNavItem(Routes.HOME, "Home", Res.drawable.ic_nav_home),
    BottomNavItem(Routes.LEARNING, "Lessons", Res.drawable.ic_nav_lessons),
    BottomNavItem(Routes.RESOURCES, "Resources", Res.drawable.ic_nav_resources),
    BottomNavItem(Routes.PROFILE, "Profile", Res.drawable.ic_nav_profile),
)

/**
 * One drawable is shared by the "More" item in both layouts, so changing it here changes both.
 */
private val moreIcon = Res.drawable.ic_nav_more

// Secondary destinations shown in the "More" sheet.
private val moreSheetItems = listOf(
    MoreSheetItem(Routes.PROGRESS, "Progress", Icons.AutoMirrored.Filled.TrendingUp),
    MoreSheetItem(Routes.BOOKMARKS, "Bookmarks", Icons.Filled.Bookmark),
    MoreSheetItem(Routes.BADGES, "Badges", Icons.Filled.EmojiEvents),
    MoreSheetItem(Routes.MY_SCHOOL, "My School", Icons.Filled.School),
    MoreSheetItem(Routes.HELP, "Help", Icons.AutoMirrored.Filled.HelpOutline),
)

/**
 * Root scaffold for the main tabs: Home, Lessons, Resources, Profile plus a "More" sheet
 * for the secondary destinations (Progress, Bookmarks, Badges, My School, Help). Navigation is
 * adaptive: a floating bottom pill bar on compact width, and a side navigation rail on wider
 * windows.
 */
@Composable
fun MainScaffold(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit,
) {
    // Collected as state, so any navigation recomposes the scaffold and updates selection. The
    // entry is null before the graph has a destination, and then no item is selected.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = backStackEntry?.destination
    var showMoreSheet by remember { mutableStateOf(false) }

    // A destination counts for "More" only on an exact route match with one of the sheet items.
    // The match may occur anywhere in its parent hierarchy, so a nested graph carrying one of
    // these routes also lights "More".
    val moreRoutes = moreSheetItems.map { it.route }
    val moreSelected =
        currentDestination?.hierarchy?.any { it.route in moreRoutes } == true
    // Prefix match across the destination and its parent graphs. For example, a route such as
    // "<tab route>/42" still keeps that tab selected.
    val isSelected: (BottomNavItem) -> Boolean = { item ->
        currentDestination?.hierarchy?.any { it.route?.startsWith(item.route) == true } == true
    }
    // Both the bar and the rail receive these same lambdas, so tab behaviour cannot differ between
    // layouts.
    val onItemClick: (String) -> Unit = { route -> navigateToTab(navController, route) }
    // Opening the sheet does not navigate; navigation happens only when a sheet row is tapped.
    val onMoreClick: () -> Unit = { showMoreSheet = true }

    // Read from a composition local, so a width change swaps branches on recomposition.
    // showMoreSheet is remembered above the branch and survives the swap.
    if (LocalWindowWidthSizeClass.current == EkimaWindowWidthSizeClass.Compact) {
        // Compact: floating bottom pill bar.
        Scaffold(
            modifier = modifier,
            containerColor = MaterialTheme.colorScheme.background,
            bottomBar = {
                BottomPillBar(
                    isSelected = isSelected,
                    moreSelected = moreSelected,
                    onItemClick = onItemClick,
                    onMoreClick = onMoreClick,
                )
            },
        ) { innerPadding -> content(Modifier.padding(innerPadding)) }
    } else {
        // Medium / Expanded: side navigation rail on the leading edge.
        Row(modifier.fillMaxHeight()) {
            // The rail sits on the leading edge and takes only its own width.
            SideNavigationRail(
                isSelected = isSelected,
                moreSelected = moreSelected,
                onItemClick = onItemClick,
                onMoreClick = onMoreClick,
            )
            // Content receives the remaining width through weight. It gets no inner padding,
            // because no Scaffold is involved in this branch.
            content(Modifier.weight(1f))
        }
    }

    // Placed outside both layout branches, so the sheet opens the same way whichever navigation
    // style is showing.
    if (showMoreSheet) {
        // Remembered only while the sheet is in composition, so each opening starts from a fresh
        // sheet state.
        val sheetState = rememberModalBottomSheetState()
        ModalBottomSheet(
            onDismissRequest = { showMoreSheet = false },
            sheetState = sheetState,
        ) {
            // A tapped row navigates and then clears the flag, removing the sheet. A swipe or
            // outside tap clears it through onDismissRequest without navigating.
            moreSheetItems.forEach { item ->
                MoreSheetRow(
                    item = item,
                    onClick = {
                        navigateToTab(navController, item.route)
                        showMoreSheet = false
                    },
                )
            }
        }
    }
}

/** Floating rounded bottom pill bar used on compact windows. */
@Composable
private fun BottomPillBar(
    isSelected: (BottomNavItem) -> Boolean,
    moreSelected: Boolean,
    onItemClick: (String) -> Unit,
    onMoreClick: () -> Unit,
) {
    // The outer padding keeps the pill off the screen edges so it appears to float. The Surface
    // supplies the rounded shape, fill colour and shadow.
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.sm),
        shape = RoundedCornerShape(EkimaCorners.bottomNav),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = EkimaElevation.raised,
    ) {
        // A transparent container and zero tonal elevation let the enclosing Surface's colour and
        // rounded shape show through unchanged.
        NavigationBar(
            containerColor = Color.Transparent,
            tonalElevation = 0.dp,
        ) {
            // With a transparent indicator, the selected item is marked only by its
            // primary-coloured icon and label.
            val navItemColors =
                NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            // Icons get a null content description because the text label beside them already
            // names the item.
            navItems.forEach { item ->
                NavigationBarItem(
                    selected = isSelected(item),
                    onClick = { onItemClick(item.route) },
                    icon = { Icon(painterResource(item.icon), null) },
                    label = { Text(item.label, style = MaterialTheme.typography.labelSmall) },
                    colors = navItemColors,
                )
            }
            // Sits after the four tabs and is marked selected whenever the current destination is
            // one of the sheet routes.
            NavigationBarItem(
                selected = moreSelected,
                onClick = onMoreClick,
                icon = { Icon(painterResource(moreIcon), null) },
                label = { Text("More", style = MaterialTheme.typography.labelSmall) },
                colors = navItemColors,
            )
        }
    }
}

/** Side navigation rail used on wider windows (medium / expanded). */
@Composable
private fun SideNavigationRail(
    isSelected: (BottomNavItem) -> Boolean,
    moreSelected: Boolean,
    onItemClick: (String) -> Unit,
    onMoreClick: () -> Unit,
) {
    // Takes its container colour from the surface role, matching the pill bar's fill.
    NavigationRail(
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // Unlike the pill bar, the rail shows a visible indicator: the primary colour at 12% alpha
        // behind the selected item.
        val railItemColors =
            NavigationRailItemDefaults.colors(
                selectedIconColor = MaterialTheme.colorScheme.primary,
                selectedTextColor = MaterialTheme.colorScheme.primary,
                indicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        // Iterates the same navItems list as the pill bar, so tab order and labels match in both
        // layouts.
        navItems.forEach { item ->
            NavigationRailItem(
                selected = isSelected(item),
                onClick = { onItemClick(item.route) },
                icon = { Icon(painterResource(item.icon), null) },
                label = { Text(item.label, style = MaterialTheme.typography.labelSmall) },
                colors = railItemColors,
            )
        }
        // The rail's "More" entry behaves exactly like the pill bar's: it shares the same
        // selection flag and handler.
        NavigationRailItem(
            selected = moreSelected,
            onClick = onMoreClick,
            icon = { Icon(painterResource(moreIcon), null) },
            label = { Text("More", style = MaterialTheme.typography.labelSmall) },
            colors = railItemColors,
        )
    }
}

/**
 * One full-width, tappable line in the "More" sheet, showing an icon followed by the item's label.
 */
@Composable
private fun MoreSheetRow(
    item: MoreSheetItem,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the whole padded area responds to taps, not just the icon
    // and text.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(
                    horizontal = EkimaSpacing.base,
                    vertical = EkimaSpacing.md,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative (null description) because the label that follows names the row.
        Icon(
            imageVector = item.icon,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A small gap separates the icon from the label.
        Spacer(Modifier.width(EkimaSpacing.sm))
        Text(item.label, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Opens a top-level destination: the back stack is cut back to the start destination with its
 * state saved, a tab already on top is not stacked again, and a tab opened before gets its state
 * back.
 */
internal fun navigateToTab(navController: NavHostController, route: String) {
    // This helper serves both the primary tabs and the sheet rows, so secondary destinations
    // follow the same tab rules.
    navController.navigate(route) {
        // Everything above the graph's start destination is popped before the new route is pushed.
        // For example, Start → Home → Lessons, then tapping Profile, leaves Start → Profile, with
        // the popped entries' state saved.
        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
        // Tapping the tab that is already on top does not push a second copy of it.
        launchSingleTop = true
        // Returning to a tab saved by an earlier popUpTo restores its previous back stack and
        // state instead of starting fresh.
        restoreState = true
    }
}
