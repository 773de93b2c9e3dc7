/*
 * Drives the Resources tab end to end against the stub server, covering paging, search and type
 * filters, opening each resource kind in its viewer, and bookmark toggling when the server accepts
 * or refuses it. Every test starts from openResources, which logs in, opens the tab and waits for
 * the first item, "Inside a Cell", so later steps can assume the first page has loaded. The gone
 * helper polls until no node carries a text. It is used wherever filtering removes rows after
 * input rather than at once.
 */
package africa.ekima.student

import android.webkit.WebView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ResourcesTest : AppTest() {
    private fun openResources() {
        logInToHome()
        compose.openTab("Resources")
        compose.waitForText("Inside a Cell")
    }

    /**
     * The semantics tree is polled instead of checked once, because the list refilters after input
     * and old rows can linger for a while. If the rows never go, waitFor fails with the "'text' to
     * go" description.
     */
    private fun gone(text: String) = compose.waitFor("'$text' to go") {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()
    }

    @Test
    fun pagesSearchesAndFilters() {
        openResources()
        compose.scrollListTo("Load more")
        compose.onNodeWithText("Load more").performClick()
        compose.scrollListTo("Weather Instruments") // the 27th, on page 2
        // Once page 2 is loaded, the list has reached its end, so the "Load more" button must no
        // longer exist.
        assertTrue(compose.onAllNodes(hasText("Load more")).fetchSemanticsNodes().isEmpty())

        val search = compose.onNodeWithText("Search resources")
        search.performTextInput("atom")
        gone("Weather Instruments")
        compose.waitForText("Meet the Atom")
        compose.onAllNodesWithText("3D Model").onFirst().performClick() // the chip, before the rows
        gone("Meet the Atom")
        compose.waitForText("Carbon Atom 3D")
        // The "All" chip only clears the type filter, so the atom item returns while the "atom"
        // search still applies.
        compose.onNodeWithText("All").performClick()
        compose.waitForText("Meet the Atom")
        search.performTextClearance()
        compose.scrollListTo("Inside a Cell") // the list may come back scrolled to where the search left it
    }

    @Test
    fun opensEachKindInItsViewer() {
        openResources()
        // The row is scrolled into view before the click, and the viewer's Back button appearing
        // is taken as the sign that the viewer opened.
        fun open(name: String) {
            compose.scrollListTo(name)
            compose.onNodeWithText(name).performClick()
            compose.waitForNode(hasContentDescription("Back"))
        }
        fun back() {
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Search resources")
        }
        open("Inside a Cell")
        // A video resource is shown in exactly one media3 PlayerView.
        assertEquals(1, compose.views<PlayerView>().size)
        back()
        open("Animal Cell 3D")
        // A 3D model is shown as HTML passed to the single WebView through loadDataWithBaseURL.
        // The shadow exposes the last such call, whose data must hold a model-viewer tag pointing
        // at the stub's file URL.
        val model = shadowOf(compose.views<WebView>().single()).lastLoadDataWithBaseURL
        assertTrue(model.data.contains("<model-viewer src=\"${stub.filesUrl}models/animal-cell.glb\""))
        back()
        open("Onion Cell Microscopy")
        // An activity is loaded into the WebView straight from its URL under the stub's files
        // path.
        assertEquals("${stub.filesUrl}activities/onion-cells.html", shadowOf(compose.views<WebView>().single()).lastLoadedUrl)
        back()
        open("Cell Organelles Chart")
        // A chart resource opens a viewer that uses neither a WebView nor a player.
        assertTrue(compose.views<WebView>().isEmpty() && compose.views<PlayerView>().isEmpty())
        back()
    }

    @Test
    fun bookmarkToggleIsRecordedAndRolledBackWhenRefused() {
        openResources()
        fun bookmarked() = stub.store.bookmarkedResources(AMINA_UID).map { it.uid }
        // The true argument searches the unmerged semantics tree, so the icon inside the row can
        // be matched on its own.
        compose.onNode(bookmarkIcon("Inside a Cell", on = false), true).performClick()
        compose.waitForNode(bookmarkIcon("Inside a Cell", on = true))
        compose.waitFor("the stub to record it") { "res-cell-video" in bookmarked() }

        // With the stub refusing, the tap must be rolled back: the icon ends up on again and the
        // stub still lists the resource. The finally block clears the flag even if an assertion
        // fails.
        stub.refuseBookmarks = true
        try {
            compose.onNode(bookmarkIcon("Inside a Cell", on = true), true).performClick()
            compose.settle()
            compose.waitForNode(bookmarkIcon("Inside a Cell", on = true))
            assertTrue("res-cell-video" in bookmarked())
        } finally {
            stub.refuseBookmarks = false
        }
    }
}
