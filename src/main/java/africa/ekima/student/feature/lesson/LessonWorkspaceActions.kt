/*
 * Bundles the lesson workspace's event callbacks into one value, carrying chapter index, tab,
 * resource ids, watch percent and a Float quiz result.
 */
package africa.ekima.student.feature.lesson

data class LessonWorkspaceActions(
    val onChapterSelected: (Int) -> Unit,
    val onTabSelected: (LessonTab) -> Unit,
    val onVideoResourceSelected: (String) -> Unit,
    val onActivityResourceSelected: (String) -> Unit,
    val onNavClose: () -> Unit,
    val onVideoWatchPercent: (Int) -> Unit,
    val onActivityLoaded: () -> Unit,
    val onQuizCompleted: (Float) -> Unit,
)
