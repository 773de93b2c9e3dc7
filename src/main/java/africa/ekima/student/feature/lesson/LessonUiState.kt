/*
 * Holds the lesson screen's immutable state; its derived properties recompute on every read from
 * the stored lists, index and ids, so a stale selection falls back instead of failing.
 */
package africa.ekima.student.feature.lesson

import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Progress
import africa.ekima.student.core.model.Question
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType
import africa.ekima.student.core.model.Topic

data class LessonUiState(
    val isLoading: Boolean = true,
    val topic: Topic? = null,
    val chapters: List<Chapter> = emptyList(),
    val selectedChapterIndex: Int = 0,
    val selectedTab: LessonTab = LessonTab.NOTES,
    val isNavOpen: Boolean = false,
    val resources: List<Resource> = emptyList(),
    val questions: List<Question> = emptyList(),
    val selectedChapterProgress: Progress? = null,
    val selectedVideoResourceId: String? = null,
    val selectedActivityResourceId: String? = null,
    val errorMessage: String? = null,
) {
    /**
     * An out-of-range index, such as 3 with two chapters, yields null rather than throwing.
     */
    val selectedChapter: Chapter?
        get() = chapters.getOrNull(selectedChapterIndex)

    val videoResources: List<Resource>
        get() = resources.filter {
            it.type == ResourceType.CONCEPTUAL_VIDEO || it.type == ResourceType.CLASS_VIDEO
        }

    val experimentResources: List<Resource>
        get() = resources.filter {
            it.type == ResourceType.EXPERIMENT || it.type == ResourceType.SIMULATION
        }

    /**
     * A null id or one missing from the video list falls back to the first video; null only when
     * there are no videos.
     */
    val selectedVideoResource: Resource?
        get() = videoResources.firstOrNull { it.uid == selectedVideoResourceId }
            ?: videoResources.firstOrNull()

    /**
     * Same fallback as the video selection, applied to experiments and simulations.
     */
    val selectedActivityResource: Resource?
        get() = experimentResources.firstOrNull { it.uid == selectedActivityResourceId }
            ?: experimentResources.firstOrNull()

    /**
     * True only once loading has finished without error and no topic or chapters arrived.
     */
    val isEmpty: Boolean
        get() = !isLoading && errorMessage == null && topic == null && chapters.isEmpty()
}
