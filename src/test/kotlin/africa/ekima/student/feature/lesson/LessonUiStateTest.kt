/*
 * Checks how LessonUiState picks the selected video and activity from its resources when a
 * selection is absent, valid or unknown.
 */
package africa.ekima.student.feature.lesson

import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LessonUiStateTest {
    /**
     * The uid also serves as the name, and the file is "<uid>.file".
     */
    private fun res(uid: String, type: ResourceType) = Resource(uid, uid, "$uid.file", null, null, type, null, null, null, null, null)

    @Test
    fun selectedVideoAndActivityFallBackToTheFirstOfTheirKind() {
        val state = LessonUiState(
            resources = listOf(
                res("model", ResourceType.THREE_D_MODEL), res("concept", ResourceType.CONCEPTUAL_VIDEO),
                res("class", ResourceType.CLASS_VIDEO), res("sim", ResourceType.SIMULATION), res("exp", ResourceType.EXPERIMENT),
            ),
        )
        // With no selection, the first video kind in list order, "concept", is used, even though a
        // model comes before it.
        assertEquals("concept", state.selectedVideoResource?.uid)
        assertEquals("class", state.copy(selectedVideoResourceId = "class").selectedVideoResource?.uid)
        // An id that is not in this list falls back to the first video.
        assertEquals("concept", state.copy(selectedVideoResourceId = "from-another-chapter").selectedVideoResource?.uid)
        assertEquals("sim", state.selectedActivityResource?.uid)
        assertEquals("exp", state.copy(selectedActivityResourceId = "exp").selectedActivityResource?.uid)
        // Naming a non-activity resource also falls back, here to "sim".
        assertEquals("sim", state.copy(selectedActivityResourceId = "model").selectedActivityResource?.uid)
        assertNull(state.copy(resources = listOf(res("model", ResourceType.THREE_D_MODEL))).selectedVideoResource)
    }
}
