/*
 * Checks the screens reached from the More sheet against the stub's data. Badges puts an Open chip
 * only on pending badges. My School lists every chapter the store holds for sch-greenhills and
 * opens one. Help shows every question and answer in FAQS. The repository's summary matches the
 * store field by field. Each test works from the store's current data instead of fixed numbers.
 */
package africa.ekima.student

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.StudentRepository
import africa.ekima.student.feature.help.FAQS
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext

class MoreScreensTest : AppTest() {
    @Test
    fun badgesShowOpenOnesWithTheChip() {
        logInToHome(acceptBadge = false)
        compose.openFromMore("Badges")
        compose.waitForText("Welcome Aboard")
        compose.waitForText("Early Bird")
        // The expected number of chips is counted in the store at check time, so it follows
        // however many badges are pending now.
        val pending = stub.store.badges(AMINA_UID).count { it.status == "pending" } // more once My School opened a 5th chapter
        assertEquals(pending, compose.onAllNodes(hasText("Open")).fetchSemanticsNodes().size)
        // The ancestor whose child is the badge title is that badge's card, so each check is about
        // the chip on that one badge.
        compose.onNode(hasText("Open") and hasAnyAncestor(hasAnyChild(hasText("Welcome Aboard")))).assertDoesNotExist()
        compose.onNode(hasText("Open") and hasAnyAncestor(hasAnyChild(hasText("Early Bird")))).assertExists()
    }

    @Test
    fun mySchoolListsSchoolChaptersAndOpensOne() {
        logInToHome(acceptBadge = false)
        compose.openFromMore("My School")
        val chapters = stub.store.chapters(null, "sch-greenhills").map { it.name }
        // Scrolling to each name in store order fails if any school chapter is missing from the
        // list.
        chapters.forEach { compose.scrollListTo(it) }
        compose.onNodeWithText("Scale and Distance").performClick()
        // Only the subject prefix of the breadcrumb is checked, as a substring.
        compose.waitForText("Geography ›", substring = true)
    }

    @Test
    fun helpShowsTheFaqs() {
        logInToHome(acceptBadge = false)
        compose.openFromMore("Help")
        compose.waitForText("Help & FAQ")
        FAQS.forEach {
            compose.scrollListTo(it.question)
            compose.scrollListTo(it.answer)
        }
    }

    @Test
    fun summaryComesFromTheStub() {
        logInToHome(acceptBadge = false)
        // Takes the repository from Koin's global container and calls it outside the UI. The cast
        // fails the test if the call returned a Failure.
        val result = runBlocking { GlobalContext.get().get<StudentRepository>().getSummary() }
        val summary = (result as AppResult.Success).data
        val expected = stub.store.summary(AMINA_UID)
        // The seven fields are compared as one list, so a single assertion shows every mismatch
        // together.
        assertEquals(
            listOf(expected.gems, expected.coins, expected.timeSpent, expected.badges, expected.avgQuiz, expected.streaks, expected.topicCovered),
            listOf(summary.gems, summary.coins, summary.timeSpent, summary.badges, summary.avgQuiz, summary.streaks, summary.topicCovered),
        )
    }
}
