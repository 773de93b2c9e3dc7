/*
 * Checks that LearningUiState.visibleTopics is derived from the tab, subject filter and query
 * alone, with no view model involved.
 */
package africa.ekima.student.feature.learning

import africa.ekima.student.core.model.Topic
import africa.ekima.student.feature.dashboard.topic
import org.junit.Assert.assertEquals
import org.junit.Test

class LearningUiStateTest {
    @Test
    fun visibleTopicsFollowTabSubjectAndQuery() {
        val state = LearningUiState(
            isLoading = false,
            topics = listOf(topic("Cell Structure", "Biology"), topic("Atomic Structure", "Chemistry"), topic("Map Reading", "Geography")),
            recommendedTopics = listOf(topic("Map Reading", "Geography")),
        )
        fun LearningUiState.names() = visibleTopics.map(Topic::name)
        // The default tab with no filter and no query shows all three topics.
        assertEquals(3, state.names().size)
        assertEquals(listOf("Map Reading"), state.copy(selectedTab = LearningTab.RECOMMENDED).names())
        // "STRUCT" matches "Cell Structure" and "Atomic Structure", so matching is a
        // case-insensitive substring check. A blank query counts as none. The filters combine, so
        // Recommended with Biology is empty because its only topic is in Geography.
        assertEquals(listOf("Cell Structure", "Atomic Structure"), state.copy(query = "STRUCT").names())
        assertEquals(3, state.copy(query = "   ").names().size)
        assertEquals(listOf("Atomic Structure"), state.copy(query = "struct", subjectFilter = "Chemistry").names())
        assertEquals(emptyList<String>(), state.copy(selectedTab = LearningTab.RECOMMENDED, subjectFilter = "Biology").names())
    }
}
