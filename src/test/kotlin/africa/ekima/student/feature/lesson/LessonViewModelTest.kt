/*
 * Tests LessonViewModel with one fake object for topics, chapters and progress, a question
 * repository with no questions, and a GamificationManager whose repositories throw if used.
 * videoSent records every video percent sent to the server. activityGate and resourcesGate are
 * deferreds a test can set to hold an experiment update or a resource load. This lets their
 * answers arrive after another chapter is already selected.
 */
package africa.ekima.student.feature.lesson

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.repository.ProgressRepository
import africa.ekima.student.core.data.repository.QuestionRepository
import africa.ekima.student.core.data.repository.TopicRepository
import africa.ekima.student.core.model.Progress
import africa.ekima.student.core.model.Question
import africa.ekima.student.core.model.Resource
import africa.ekima.student.feature.dashboard.chapter
import africa.ekima.student.feature.dashboard.signedInSession
import africa.ekima.student.feature.dashboard.topic
import africa.ekima.student.resource
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** A dependency the test never reaches. */
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> error("unused") } as T

/** Under Robolectric because SavedStateHandle reads android.os.Build; a plain Application, so no Koin. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class LessonViewModelTest {
    /**
     * viewModelScope runs on Dispatchers.Main, so it is replaced for each test and restored
     * afterwards.
     */
    @Before fun setUp() = Dispatchers.setMain(StandardTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    private val videoSent = mutableListOf<Int>()
    /**
     * When set, each experiment progress update waits on this until the test completes it.
     */
    private var activityGate: CompletableDeferred<Unit>? = null
    private var resourcesGate: CompletableDeferred<Unit>? = null

    /**
     * Builds progress with only the chapter id and, optionally, the experiment value set.
     */
    private fun progress(chapterId: String, experiment: Int? = null) = Progress(chapterId, null, null, null, null, null, experiment, null)

    private val repos = object : TopicRepository, ChapterRepository, ProgressRepository {
        override suspend fun getAll(subject: String?, name: String?) = TODO()
        override suspend fun getDetail(uid: String) = AppResult.Success(topic(uid))
        // Chapters come back as c2 then c1. The view model shows them so that index 0 is c1 and
        // index 1 is c2.
        override suspend fun getAll(topicId: String) = AppResult.Success(listOf(chapter("c2"), chapter("c1")))
        override suspend fun getBySchool(schoolId: String) = TODO()
        override suspend fun getResources(chapterId: String, limit: Int): AppResult<List<Resource>> {
            // The gate is cleared before the wait, so only the next resource load is held and
            // later loads return at once.
            resourcesGate?.also { resourcesGate = null }?.await()
            return AppResult.Success(listOf(resource(chapterId)))
        }
        override suspend fun markRead(uid: String) = AppResult.Success(Unit)
        override suspend fun getPopular(limit: Int) = TODO()
        override suspend fun getChapterProgress(chapterId: String) = AppResult.Success(progress(chapterId))
        override suspend fun updateChapterProgress(chapterId: String, notes: Int?, video: Int?, quiz: Int?, game: Int?, experiment: Int?): AppResult<Progress> {
            // Every non-null video percent is recorded before answering.
            video?.let { videoSent += it }
            // Only experiment updates wait on the gate, and other progress updates return at once.
            if (experiment != null) activityGate?.await()
            return AppResult.Success(progress(chapterId, experiment))
        }
        override suspend fun getRecentTopics(userId: String) = TODO()
    }

    private val noQuestions = object : QuestionRepository {
        override suspend fun getAll(chapterId: String) = AppResult.Success(emptyList<Question>())
    }

    private suspend fun lesson() = LessonViewModel(
        SavedStateHandle(mapOf("conceptId" to "t1")), repos, repos, repos, noQuestions,
        GamificationManager(unused(), unused()), signedInSession(),
    )

    @Test
    fun onlyRisingVideoPercentsAreSentAnd100Always() = runTest {
        val vm = lesson()
        advanceUntilIdle()
        assertEquals("c1", vm.uiState.value.selectedChapter?.uid) // last of the repository's order first
        listOf(40, 30, 40, 60, 100, 100).forEach(vm::onVideoWatchPercent)
        vm.onChapterSelected(1)
        vm.onVideoWatchPercent(10)
        advanceUntilIdle()
        assertEquals(listOf(40, 60, 100, 100, 10), videoSent)
    }

    @Test
    fun chapterDataIsAppliedOnlyToTheChapterStillSelected() = runTest {
        val vm = lesson()
        advanceUntilIdle()
        // Loading the activity records experiment 100 for the selected chapter, c1.
        vm.onActivityLoaded()
        advanceUntilIdle()
        assertEquals(100, vm.uiState.value.selectedChapterProgress?.experiment)

        // The gate holds c1's update until c2 is open, so its late answer must not replace c2's
        // progress, whose experiment stays null.
        activityGate = CompletableDeferred()
        vm.onActivityLoaded() // for c1, answered only after c2 is open
        advanceUntilIdle()
        vm.onChapterSelected(1)
        advanceUntilIdle()
        activityGate!!.complete(Unit)
        advanceUntilIdle()
        vm.uiState.value.selectedChapterProgress.let {
            assertEquals("c2", it?.chapterId)
            assertNull(it?.experiment)
        }

        // This holds c1's resource load until c2 is selected again, so the late list must not
        // replace c2's resources.
        val c1Resources = CompletableDeferred<Unit>().also { resourcesGate = it }
        vm.onChapterSelected(0) // c1's resources, answered only after c2 is open again
        advanceUntilIdle()
        vm.onChapterSelected(1)
        advanceUntilIdle()
        c1Resources.complete(Unit)
        advanceUntilIdle()
        assertEquals(listOf("c2"), vm.uiState.value.resources.map(Resource::uid))
    }
}
