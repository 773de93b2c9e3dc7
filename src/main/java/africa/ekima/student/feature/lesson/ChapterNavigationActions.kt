package africa.ekima.student.feature.lesson

/**
 * Bundled callbacks for the chapter navigation drawer.
 */
data class ChapterNavigationActions(
    val onChapterSelected: (Int) -> Unit,
    val onNotesSelected: () -> Unit,
    val onVideoResourceSelected: (String) -> Unit,
    val onActivityResourceSelected: (String) -> Unit,
    val onQuizSelected: () -> Unit,
    val onClose: () -> Unit,
)
