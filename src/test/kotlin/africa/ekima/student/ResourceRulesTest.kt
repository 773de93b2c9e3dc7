/*
 * Tests resource rules on view models and mappers, with no UI and no server. ResourcesViewModel
 * must page only when it should and drop stale fetches. Bookmark changes on ResourcesViewModel and
 * BookmarksViewModel must show at once and roll back when the call fails. ResourceRepositoryImpl
 * must fill in missing pagination, and toLessonContent must choose the viewer. The view models run
 * on a StandardTestDispatcher set as Main, so nothing runs until the test advances it. That lets
 * each test read the state shown before a repository call ends. FakeResources logs every call in
 * order, and its fail, refused and hold switches steer results and timing.
 */
package africa.ekima.student

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ResourceRepository
import africa.ekima.student.core.data.repository.ResourceRepositoryImpl
import africa.ekima.student.core.model.PagedResult
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.PagedResponseDto
import africa.ekima.student.core.network.dto.ResourceDto
import africa.ekima.student.core.network.service.ResourceApi
import africa.ekima.student.core.ui.content.LessonContent
import africa.ekima.student.core.ui.content.toLessonContent
import africa.ekima.student.feature.bookmarks.BookmarksViewModel
import africa.ekima.student.feature.resources.ResourcesViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

/**
 * The uid is used for the first two constructor arguments. The file defaults to uid.html, and
 * bookmarked defaults to null.
 */
fun resource(uid: String, type: ResourceType = ResourceType.UNKNOWN, file: String = "$uid.html", bookmarked: Boolean? = null) =
    Resource(uid, uid, file, null, "$uid.png", type, null, null, null, null, bookmarked)

/**
 * Two pages of one resource each (named after the type filter, if any); records the calls. The
 * first page request made while [hold] is set waits for it; [refused] uids fail like [fail].
 */
private class FakeResources : ResourceRepository {
    // Entries are "page N", "bookmark uid" or "unbookmark uid", in call order.
    val calls = mutableListOf<String>()
    var fail = false
    // Set by a test to make the next page request wait until the test completes it.
    var hold: CompletableDeferred<Unit>? = null
    val refused = mutableSetOf<String>()
    private fun result(uid: String): AppResult<Unit> =
        if (fail || uid in refused) AppResult.Failure(AppError.Http(500, null)) else AppResult.Success(Unit)
    override suspend fun getAll(name: String?, type: String?, page: Int, limit: Int): AppResult<PagedResult<Resource>> {
        calls += "page $page"
        // hold is cleared before the await, so only the first request waits and later ones run
        // straight through.
        hold?.also { hold = null }?.await()
        // The uid is the type, or r, followed by the page, for example r1 or Experiment1. There
        // are always 2 items over 2 pages, so page 1 has a next page and page 2 has a previous
        // one.
        return AppResult.Success(PagedResult(listOf(resource("${type ?: "r"}$page")), page, limit, 2, 2, page < 2, page > 1))
    }
    override suspend fun getBookmarks() = AppResult.Success(listOf(resource("a"), resource("b")))
    // A call is logged even when it fails.
    override suspend fun bookmark(uid: String) = result(uid).also { calls += "bookmark $uid" }
    override suspend fun unbookmark(uid: String) = result(uid).also { calls += "unbookmark $uid" }
}

/**
 * Under Robolectric (with a plain Application), because kotlinx-coroutines-test run on the bare JVM
 * loads android.os.Build there, which then breaks the Robolectric tests that follow in the same JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class ResourceRulesTest {
    private val repo = FakeResources()

    /**
     * Main is replaced before each test so the view models launch on the test dispatcher.
     */
    @Before fun setUp() = Dispatchers.setMain(StandardTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun loadMoreOnlyWhenIdleAndMorePagesRemain() = runTest {
        val vm = ResourcesViewModel(repo)
        // The dispatcher has not yet run the first fetch started at creation, so this call asks
        // for nothing.
        vm.loadMore() // first page still loading
        advanceUntilIdle()
        vm.loadMore()
        vm.loadMore() // page 2 already in flight
        advanceUntilIdle()
        vm.loadMore() // no page 3
        advanceUntilIdle()
        // loadMore was called four times but only two pages were asked for: once while page 1
        // loaded, once while page 2 was in flight, and once after the last page.
        assertEquals(listOf("page 1", "page 2"), repo.calls)
        assertEquals(listOf("r1", "r2"), vm.uiState.value.resources.map { it.uid })
        assertEquals(false, vm.uiState.value.hasNext)
    }

    @Test
    fun aNewQueryOrTypeDropsTheFetchStillInFlight() = runTest {
        val vm = ResourcesViewModel(repo)
        advanceUntilIdle()
        val slow = CompletableDeferred<Unit>().also { repo.hold = it }
        vm.onTypeSelected(ResourceType.EXPERIMENT)
        // The Experiment fetch starts and waits on hold. Selecting null then runs a fresh fetch
        // that returns r1.
        runCurrent()
        vm.onTypeSelected(null)
        advanceUntilIdle()
        slow.complete(Unit)
        advanceUntilIdle()
        // When the held Experiment page finally arrives, it is ignored, and r1 stays.
        assertEquals(listOf("r1"), vm.uiState.value.resources.map { it.uid })

        val slowPage = CompletableDeferred<Unit>().also { repo.hold = it }
        vm.loadMore()
        runCurrent()
        // The held page 2 is dropped when the type changes, which leaves page 1 of the new type
        // with more to load and no load in flight.
        vm.onTypeSelected(ResourceType.EXPERIMENT)
        advanceUntilIdle()
        slowPage.complete(Unit)
        advanceUntilIdle()
        vm.uiState.value.let {
            assertEquals(listOf("Experiment1"), it.resources.map(Resource::uid))
            assertEquals(listOf(1, true, false), listOf(it.page, it.hasNext, it.isLoadingMore))
        }
    }

    @Test
    fun bookmarkToggleIsOptimisticAndRolledBackOnFailure() = runTest {
        val vm = ResourcesViewModel(repo)
        advanceUntilIdle()
        repo.fail = true
        vm.onResourceOpened(vm.uiState.value.resources.single())
        // The toggle shows at once on both the list item and the opened copy. When the failing
        // call returns, both go back to false.
        vm.onBookmarkToggle(vm.uiState.value.resources.single()) // null counts as not bookmarked
        assertEquals(true, vm.uiState.value.resources.single().bookmarked)
        assertEquals(true, vm.uiState.value.openedResource?.bookmarked)
        advanceUntilIdle()
        assertEquals(false, vm.uiState.value.resources.single().bookmarked)
        assertEquals(false, vm.uiState.value.openedResource?.bookmarked)

        repo.fail = false
        vm.onBookmarkToggle(vm.uiState.value.resources.single())
        vm.onBookmarkToggle(vm.uiState.value.resources.single())
        advanceUntilIdle()
        // drop(1) skips "page 1". The failed bookmark is logged too, then the two toggles send
        // bookmark and unbookmark in turn, ending not bookmarked.
        assertEquals(listOf("bookmark r1", "bookmark r1", "unbookmark r1"), repo.calls.drop(1))
        assertEquals(false, vm.uiState.value.resources.single().bookmarked)
    }

    @Test
    fun bookmarkRemovalComesBackInPlaceOnFailure() = runTest {
        val vm = BookmarksViewModel(repo)
        advanceUntilIdle()
        // getBookmarks returns items with bookmarked null, and the list shows them as true.
        assertEquals(listOf(true, true), vm.uiState.value.resources.map { it.bookmarked })
        val a = vm.uiState.value.resources.first()
        vm.onResourceOpened(a)
        repo.fail = true
        // The row goes at once. The failure puts a back in its first place, but openedResource
        // reads null afterwards.
        vm.onRemoveBookmark(a)
        assertEquals(listOf("b"), vm.uiState.value.resources.map { it.uid })
        advanceUntilIdle()
        assertEquals(listOf("a", "b"), vm.uiState.value.resources.map { it.uid })
        assertEquals(null, vm.uiState.value.openedResource)

        repo.fail = false
        vm.onRemoveBookmark(a)
        advanceUntilIdle()
        assertEquals(listOf("b"), vm.uiState.value.resources.map { it.uid })

        // Reloads a and b from the fake. Then a is refused while b is removed, and each fails or
        // succeeds on its own.
        vm.retry()
        advanceUntilIdle()
        repo.refused += "a"
        vm.uiState.value.resources.forEach(vm::onRemoveBookmark) // a fails, b goes
        advanceUntilIdle()
        assertEquals(listOf("a"), vm.uiState.value.resources.map { it.uid })
    }

    @Test
    fun missingPaginationReadsAsOneCompletePage() = runTest {
        // The API returns a bare list with no pagination fields.
        val api = object : ResourceApi {
            override suspend fun getAll(name: String?, type: String?, page: Int, limit: Int) =
                PagedResponseDto(listOf(ResourceDto("x", "X", "https://cdn/x.mp4"), ResourceDto("y", "Y", "https://cdn/y.png")))
            override suspend fun getBookmarks() = emptyList<ResourceDto>()
            override suspend fun bookmark(uid: String) = Unit
            override suspend fun unbookmark(uid: String) = Unit
        }
        val page = (ResourceRepositoryImpl(api, ImageUrlResolver("https://api/v1/")).getAll(page = 3, limit = 5) as AppResult.Success).data
        // Asked for page 3 with limit 5, the repository keeps both values, takes the total of 2
        // from the item count, and reports 1 page with neither next nor previous.
        assertEquals(listOf(3, 5, 2, 1), listOf(page.page, page.limit, page.total, page.totalPages))
        assertEquals(listOf(false, false), listOf(page.hasNext, page.hasPrevious))
    }

    @Test
    fun resourceKindPicksItsViewer() {
        assertEquals(LessonContent.Video("a.html"), resource("a", ResourceType.CLASS_VIDEO).toLessonContent())
        assertEquals(LessonContent.Video("a.html"), resource("a", ResourceType.CONCEPTUAL_VIDEO).toLessonContent())
        assertEquals(LessonContent.Video("s.MP4?t=1"), resource("s", ResourceType.SIMULATION, "s.MP4?t=1").toLessonContent())
        assertEquals(LessonContent.ThreeD("m.glb", "m.png"), resource("m", ResourceType.THREE_D_MODEL, "m.glb").toLessonContent())
        assertEquals(LessonContent.ThreeD("m.png", "m.png"), resource("m", ResourceType.THREE_D_MODEL, "m.png").toLessonContent())
        assertEquals(LessonContent.Image("i.jpeg#top"), resource("i", file = "i.jpeg#top").toLessonContent())
        assertEquals(LessonContent.WebEmbed("e.html"), resource("e", ResourceType.EXPERIMENT, "e.html").toLessonContent())
        assertEquals(LessonContent.WebEmbed("https://site/page"), resource("w", file = "https://site/page").toLessonContent())
    }
}
