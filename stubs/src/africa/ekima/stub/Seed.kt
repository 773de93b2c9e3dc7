// Stand-in for the app's backend, for local runs and tests: the shape of stubs/seed.json and where to find it.
package africa.ekima.stub

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
data class Seed(
    val schools: List<SchoolRec>,
    val subjects: List<SubjectRec>,
    val streams: List<StreamRec>,
    val users: List<UserRec>,
    val topics: List<TopicRec>,
    val chapters: List<ChapterRec>,
    val resources: List<ResourceRec>,
    val questions: List<QuestionDto>,
    val badges: List<BadgeRec>,
    val activity: List<ActivityRec> = emptyList(),
)

@Serializable
data class SchoolRec(
    val uid: String,
    val name: String,
    val logo: String? = null,
    val regNo: String? = null,
    val region: String? = null,
    val district: String? = null,
    val type: String? = null,
    val syllabus: String? = null,
    val instituteId: String? = null,
    val subdomain: String? = null,
)

@Serializable
data class SubjectRec(val uid: String, val name: String, val thumbnail: String? = null)

@Serializable
data class StreamRec(
    val uid: String,
    val name: String,
    val display: String? = null,
    val level: String? = null,
    val schoolId: String,
    val subjectIds: List<String>,
)

@Serializable
data class UserRec(
    val uid: String,
    val firstName: String,
    val middleName: String? = null,
    val lastName: String,
    val gender: String? = null,
    /** yyyy-MM-dd */
    val dob: String,
    val image: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val role: String,
    val status: String? = "active",
    val schoolId: String,
    val streamId: String? = null,
    val guardianName: String? = null,
    val guardianPhone: String? = null,
    val gems: Int = 0,
    val coins: Int = 0,
)

@Serializable
data class TopicRec(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val level: String? = null,
    val subjectId: String,
    val recommended: Boolean = false,
)

@Serializable
data class ChapterRec(
    val uid: String,
    val topicId: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    /** HTML notes. */
    val content: String? = null,
    val teacherId: String? = null,
    val maleAudio: String? = null,
    val femaleAudio: String? = null,
    val views: Int = 0,
)

@Serializable
data class ResourceRec(
    val uid: String,
    val name: String,
    val file: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val type: String,
    val chapterId: String? = null,
    val topicId: String? = null,
)

@Serializable
data class BadgeRec(
    val uid: String,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    /** "perfect-quiz" or "chapters-read:N": awarded by the server once a user's records meet it. */
    val rule: String? = null,
)

/** What a user had done before the server started; times are given as days before start. */
@Serializable
data class ActivityRec(
    val userId: String,
    val reads: List<SeedRead> = emptyList(),
    val progress: List<SeedProgress> = emptyList(),
    /** badge uid -> status */
    val badges: Map<String, String> = emptyMap(),
    val bookmarks: List<String> = emptyList(),
)

@Serializable
data class SeedRead(val chapterId: String, val daysAgo: Int, val minutes: Int? = null)

@Serializable
data class SeedProgress(
    val chapterId: String,
    val daysAgo: Int = 0,
    val notes: Int? = null,
    val video: Int? = null,
    val quiz: Int? = null,
    val game: Int? = null,
    val experiment: Int? = null,
)

internal val seedJson = Json { ignoreUnknownKeys = true }

/**
 * The folder holding seed.json and files/: the system property `ekima.stubs.dir`, else the first
 * `stubs/` (or the current folder itself) holding a seed.json, looking up from the working directory.
 */
fun defaultStubDir(): File {
    System.getProperty("ekima.stubs.dir")?.let { return File(it) }
    var dir: File? = File("").absoluteFile
    while (dir != null) {
        if (File(dir, "seed.json").isFile && File(dir, "src/africa/ekima/stub").isDirectory) return dir
        val stubs = File(dir, "stubs")
        if (File(stubs, "seed.json").isFile) return stubs
        dir = dir.parentFile
    }
    error("stubs/seed.json not found from ${File("").absolutePath}; set -Dekima.stubs.dir")
}

fun loadSeed(dir: File): Seed = seedJson.decodeFromString(Seed.serializer(), File(dir, "seed.json").readText())
