/*
 * Walks the cell lesson part by part and checks each viewer and the progress the app records in
 * the stub's store. The text part is loaded into a WebView as HTML and counts one view. The class
 * video plays from the stub's files URL, and seeking it to half its length records 50 for video.
 * The activity records 100 once its page reports finished. The interactive notes record 100 only
 * after the main looper clock moves. Progress and view counts reach the store asynchronously, so
 * every check of them waits with until.
 */
package africa.ekima.student

import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LessonTest : AppTest() {
    /**
     * Null until the student has any progress row for the chapter.
     */
    private fun progress(chapter: String) = stub.store.chapterProgress(AMINA_UID, chapter)
    /**
     * The view counter of one chapter of topic top-cell.
     */
    private fun views(chapter: String) = stub.store.chapters("top-cell", null).first { it.uid == chapter }.views

    @Test
    fun lessonShowsEachPartAndRecordsProgress() {
        // Read before login, so opening a chapter must raise its count by exactly one.
        val cell1Views = views("ch-cell-1")
        val cell3Views = views("ch-cell-3")
        logInToHome()
        compose.openCellLesson()
        compose.until { compose.views<WebView>().isNotEmpty() }
        // The text part is handed to the WebView as HTML data, so the check reads what
        // Robolectric's shadow recorded for loadDataWithBaseURL.
        assertTrue(shadowOf(compose.views<WebView>().single()).lastLoadDataWithBaseURL.data.contains("A <strong>cell</strong> is the smallest unit of life"))
        compose.until { views("ch-cell-1") == cell1Views + 1 }

        compose.onNodeWithContentDescription("Chapter navigation").performClick()
        for (item in listOf("Parts of a Cell", "Plant and Animal Cells", "Interactive notes", "Inside a Cell", "Activity Simulation", "Quiz")) {
            compose.waitForText(item)
        }
        compose.onNodeWithText("Cell Lesson with Mr. Otieno").performClick()
        compose.waitForText("Biology › Cell Lesson with Mr. Otieno")
        compose.until { compose.views<PlayerView>().isNotEmpty() }
        val player = compose.views<PlayerView>().single().player!!
        assertEquals(stub.filesUrl + "videos/cell-class.mp4", player.currentMediaItem?.localConfiguration?.uri.toString())
        compose.until { player.duration > 0 }
        // For example, a 600000 ms video is sought to 300000 ms, which is half its length, and the
        // store goes from the seeded 80 to the 50 the app sends.
        player.seekTo(player.duration / 2) // the seed holds 80 for this chapter
        compose.until { progress("ch-cell-1")?.video == 50 }

        compose.fromDrawer("Activity Simulation")
        compose.waitForText("Biology › Onion Cell Microscopy")
        val web = compose.views<WebView>().single()
        assertEquals(stub.filesUrl + "activities/onion-cells.html", shadowOf(web).lastLoadedUrl)
        // Robolectric loads no page, so the test calls onPageFinished itself. That call is what
        // leads to the experiment score of 100.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        compose.until { progress("ch-cell-1")?.experiment == 100 }

        compose.fromDrawer("Plant and Animal Cells", closes = false)
        // The drawer stays open. Waiting for the first chapter's part to vanish makes sure
        // Interactive notes is tapped in the Plant and Animal Cells chapter.
        compose.until { !compose.has("Inside a Cell") }
        compose.onNodeWithText("Interactive notes").performClick()
        compose.waitForText("Biology › Plant and Animal Cells")
        assertNull(progress("ch-cell-3")) // never started, and the looper clock has not moved yet
        compose.until { views("ch-cell-3") == cell3Views + 1 }
        // The notes are scored only after time passes on the paused main looper. Three seconds of
        // looper time lets that write happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        compose.until { progress("ch-cell-3")?.notes == 100 }
    }
}
