/*
 * Runs the Bookmarks screen against the stub backend. It seeds an extra bookmark, opens a
 * bookmarked resource in its viewer and comes back. It then removes one bookmark and checks both
 * the list and the stub's store. Last, it makes the stub refuse bookmark calls and checks that the
 * failed removal leaves the icon on and the store unchanged.
 */
package africa.ekima.student

import android.webkit.WebView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class BookmarksTest : AppTest() {
    @Test
    fun listsOpensAndRemovesWithRollback() {
        // Seeded before login, so the list already holds two bookmarks. The check after the
        // removal expects only res-cell-model to be left.
        stub.store.setBookmark(AMINA_UID, "res-cell-video", on = true)
        // Reads the uids from the stub's store, so the checks see what the backend holds and not
        // what the screen shows.
        fun bookmarked() = stub.store.bookmarkedResources(AMINA_UID).map { it.uid }
        logInToHome()
        compose.openFromMore("Bookmarks")
        compose.waitForText("Inside a Cell")
        compose.waitForText("Animal Cell 3D")

        compose.onNodeWithText("Animal Cell 3D").performClick()
        compose.waitForNode(hasContentDescription("Back"))
        // The opened resource is shown in exactly one WebView.
        assertEquals(1, compose.views<WebView>().size)
        compose.onNodeWithContentDescription("Back").performClick()

        compose.waitForNode(bookmarkIcon("Inside a Cell", on = true))
        compose.onNode(bookmarkIcon("Inside a Cell", on = true), true).performClick()
        compose.waitFor("the row to go") { compose.onAllNodes(hasText("Inside a Cell")).fetchSemanticsNodes().isEmpty() }
        // The row goes first and the store catches up later, so each has its own wait.
        compose.waitFor("the stub to forget it") { bookmarked() == listOf("res-cell-model") }

        // Reset in the finally block, so a failed assertion cannot leave the stub refusing
        // bookmarks.
        stub.refuseBookmarks = true
        try {
            compose.onNode(bookmarkIcon("Animal Cell 3D", on = true), true).performClick()
            compose.settle()
            // The removal shown on screen is undone once the refused call fails, so the icon comes
            // back on.
            compose.waitForNode(bookmarkIcon("Animal Cell 3D", on = true))
            assertEquals(listOf("res-cell-model"), bookmarked())
        } finally {
            stub.refuseBookmarks = false
        }
    }
}
