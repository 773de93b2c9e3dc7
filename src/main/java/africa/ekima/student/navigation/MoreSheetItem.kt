package africa.ekima.student.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/** Destination listed in the "More" sheet. */
internal data class MoreSheetItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
