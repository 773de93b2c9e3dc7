// Stand-in for the app's backend, for local runs and tests: the HTTP routes under /v1/ and the file server under /files/.
package africa.ekima.stub

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.defaultForFilePath
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.plugins.ContentTransformationException
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondNullable
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.util.AttributeKey
import io.ktor.utils.io.core.readBytes
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.File

/**
 * A running stub backend. [baseUrl] is what the app's HttpClient takes ("http://127.0.0.1:PORT/v1/");
 * files named in the data are served, with absolute URLs, under [filesUrl].
 */
class StubServer internal constructor(
    private val engine: ApplicationEngine,
    val store: Store,
    val host: String,
    val port: Int,
    private val flags: Flags,
) {
    val baseUrl: String = "http://$host:$port/v1/"
    val filesUrl: String = "http://$host:$port/files/"

    /** When true, POST and DELETE resource/bookmark/{uid} answer 500. */
    var refuseBookmarks: Boolean
        get() = flags.refuseBookmarks
        set(value) { flags.refuseBookmarks = value }

    /** Simulates a restart that lost the issued tokens: every bearer request answers 401 until a new login. */
    fun forgetTokens() = store.forgetTokens()

    fun stop() = engine.stop(100, 1_000)
}

internal class Flags {
    @Volatile var refuseBookmarks = false
}

/**
 * Starts the stub on 127.0.0.1:[port] (0 picks a free port) over the seed in [dir] (see [defaultStubDir])
 * and returns once it accepts connections.
 */
fun startStubServer(port: Int = 0, dir: File = defaultStubDir()): StubServer {
    val host = "127.0.0.1"
    val store = Store(loadSeed(dir))
    val flags = Flags()
    val engine = embeddedServer(CIO, port = port, host = host) { stubModule(store, flags, File(dir, "files")) }
    engine.start(wait = false)
    val bound = runBlocking { engine.resolvedConnectors().first().port }
    store.fileBase = "http://$host:$bound/files/"
    return StubServer(engine, store, host, bound, flags)
}

private val CallerKey = AttributeKey<String>("caller")
private val OPEN_PATHS = setOf("/v1/auth/login/student", "/v1/school/all")

private val ApplicationCall.caller: String get() = attributes[CallerKey]

private fun ApplicationCall.query(name: String): String? = request.queryParameters[name]

private fun ApplicationCall.intQuery(name: String, default: Int): Int {
    val raw = query(name) ?: return default
    return raw.toIntOrNull() ?: throw ApiError(400, "'$name' must be a number")
}

private fun ApplicationCall.param(name: String): String = parameters[name]!!

private val wireJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

internal fun Application.stubModule(store: Store, flags: Flags, filesDir: File) {
    install(ContentNegotiation) { json(wireJson) }
    routing {
        route("/v1") {
            intercept(ApplicationCallPipeline.Call) {
                try {
                    if (call.request.path() !in OPEN_PATHS) {
                        val header = call.request.headers[HttpHeaders.Authorization].orEmpty()
                        val token = header.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
                        val user = token?.let(store::userForToken) ?: throw ApiError(401, "Missing or invalid access token")
                        call.attributes.put(CallerKey, user)
                    }
                    proceed()
                } catch (e: ApiError) {
                    call.respond(HttpStatusCode.fromValue(e.status), Message(e.message))
                } catch (e: BadRequestException) {
                    call.respond(HttpStatusCode.BadRequest, Message(e.message ?: "Bad request"))
                } catch (e: ContentTransformationException) {
                    call.respond(HttpStatusCode.BadRequest, Message(e.message ?: "Bad request body"))
                } catch (e: SerializationException) {
                    call.respond(HttpStatusCode.BadRequest, Message(e.message ?: "Bad request body"))
                }
                finish()
            }
            apiRoutes(store, flags)
        }
        get("/files/{path...}") {
            val path = call.parameters.getAll("path").orEmpty().joinToString("/")
            store.upload(path)?.let { return@get call.respondBytes(it.bytes, ContentType.parse(it.contentType)) }
            val file = resolveFile(filesDir, path) ?: return@get call.respond(HttpStatusCode.NotFound, Message("No file '$path'"))
            val type = if (file.extension == "glb") ContentType("model", "gltf-binary") else ContentType.defaultForFilePath(file.name)
            call.respondBytes(file.readBytes(), type)
        }
    }
}

/** The named file under [root], else the placeholder for its extension (files/placeholder.EXT), else null. */
private fun resolveFile(root: File, path: String): File? {
    val base = root.canonicalFile
    val file = File(base, path).canonicalFile
    if (!file.path.startsWith(base.path + File.separator)) return null
    if (file.isFile) return file
    return File(base, "placeholder." + file.extension.lowercase()).takeIf { file.extension.isNotEmpty() && it.isFile }
}

private fun Route.apiRoutes(store: Store, flags: Flags) {
    post("auth/login/student") {
        call.respond(store.login(call.receive<StudentLoginRequest>()))
    }

    get("student/detail/{uid}") { call.respond(store.userDto(call.param("uid"))) }
    get("student/summary") { call.respond(store.summary(call.caller)) }
    get("student/recommended/topics/{studentId}") { call.respond(store.recommendedTopics(call.param("studentId"))) }

    get("school/all") { call.respond(store.schools()) }
    get("school/stream/{streamId}") { call.respond(store.stream(call.param("streamId"))) }
    get("school/user-profile/change-request") {
        val userId = call.query("userId")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "userId is required")
        call.respond(store.changeRequests(userId))
    }
    post("school/user-profile/change-request") {
        call.respond(store.postChangeRequest(call.caller, call.receive<ProfileChangeRequestPostDto>()))
    }

    get("chapter/all") { call.respond(store.chapters(call.query("topicId"), call.query("schoolId"))) }
    get("chapter/popular") { call.respond(store.popularChapters(call.intQuery("limit", 10))) }
    post("chapter/read/{uid}") { call.respond(store.readChapter(call.caller, call.param("uid"))) }
    get("chapter/resources/{chapterId}") {
        call.respond(store.chapterResources(call.caller, call.param("chapterId"), call.intQuery("limit", 50)))
    }

    get("topic/all") { call.respond(store.topics(call.query("subject"), call.query("name"))) }
    get("topic/detail/{uid}") { call.respond(store.topicDetail(call.param("uid"))) }

    get("progress/chapter/{chapterId}") { call.respondNullable(store.chapterProgress(call.caller, call.param("chapterId"))) }
    patch("progress/chapter/{chapterId}") {
        call.respond(store.patchProgress(call.caller, call.param("chapterId"), call.receive<ChapterProgressPatchDto>()))
    }
    get("progress/recent-topics/{userId}") {
        call.respond(store.recentTopics(call.param("userId"), call.intQuery("limit", 50)))
    }

    get("question/all") { call.respond(store.questions(call.query("chapterId"), call.query("topicId"))) }

    get("resource/all") {
        call.respond(
            store.resources(call.caller, call.query("name"), call.query("type"), call.intQuery("page", 1), call.intQuery("limit", 20)),
        )
    }
    get("resource/bookmarks") { call.respond(store.bookmarkedResources(call.caller)) }
    post("resource/bookmark/{uid}") {
        if (flags.refuseBookmarks) throw ApiError(500, "Bookmarks are unavailable")
        call.respond(store.setBookmark(call.caller, call.param("uid"), on = true))
    }
    delete("resource/bookmark/{uid}") {
        if (flags.refuseBookmarks) throw ApiError(500, "Bookmarks are unavailable")
        call.respond(store.setBookmark(call.caller, call.param("uid"), on = false))
    }

    post("user/profile-image/{userId}") {
        var image: Pair<ByteArray, String>? = null
        call.receiveMultipart().forEachPart { part ->
            if (part.name == "image" && image == null) {
                val type = part.contentType?.toString() ?: "application/octet-stream"
                if (part is PartData.FileItem) image = part.provider().use { it.readBytes() } to type
            }
            part.dispose()
        }
        val (bytes, type) = image ?: throw ApiError(400, "Multipart part 'image' is required")
        call.respond(store.uploadImage(call.caller, call.param("userId"), bytes, type))
    }
    get("user/badges/{userId}") { call.respond(store.badges(call.param("userId"))) }
    post("user/badge/receive/{badgeUid}") { call.respond(store.receiveBadge(call.caller, call.param("badgeUid"))) }

    get("spin-wheel/prev-reward") { call.respond(store.prevSpin(call.caller)) }
    post("spin-wheel") { call.respond(store.spin(call.caller, call.receive<SpinWheelRewardRequestDto>())) }
}
