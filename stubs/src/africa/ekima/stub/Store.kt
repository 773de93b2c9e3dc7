// Stand-in for the app's backend, for local runs and tests: the seed data held in memory and what each call does to it.
package africa.ekima.stub

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToInt

/** An error answer: the HTTP status and the `message` sent back with it. */
class ApiError(val status: Int, override val message: String) : RuntimeException(message)

private fun notFound(what: String, id: String): Nothing = throw ApiError(404, "$what '$id' not found")

private class Account(val rec: UserRec) {
    var gems = rec.gems
    var coins = rec.coins
    var image = rec.image
}

private class Read(val chapterId: String, val at: Instant, val minutes: Int?)

private class Progress(
    var notes: Int? = null,
    var video: Int? = null,
    var quiz: Int? = null,
    var game: Int? = null,
    var experiment: Int? = null,
    var updatedAt: Instant,
) {
    val overall: Int?
        get() = listOfNotNull(notes, video, quiz, game, experiment).takeIf { it.isNotEmpty() }?.average()?.roundToInt()
}

private class Spin(val reward: String, val at: Instant)

class Upload(val bytes: ByteArray, val contentType: String)

/**
 * All state of the stub backend. Every public member is synchronized, so the server's request
 * threads see one consistent store. [fileBase] is the absolute URL that relative file names in
 * the seed are served under ("http://127.0.0.1:PORT/files/").
 */
class Store(seed: Seed, @Volatile var fileBase: String = "/files/") {
    private val schools = seed.schools.associateBy { it.uid }
    private val subjects = seed.subjects.associateBy { it.uid }
    private val streams = seed.streams.associateBy { it.uid }
    private val accounts = seed.users.associate { it.uid to Account(it) }
    private val topics = seed.topics.associateBy { it.uid }
    private val chapters = seed.chapters.associateBy { it.uid }
    private val chapterOrder = seed.chapters.withIndex().associate { (i, c) -> c.uid to i }
    private val resources = seed.resources.associateBy { it.uid }
    private val questions = seed.questions
    private val badgeDefs = seed.badges.associateBy { it.uid }

    private val views = seed.chapters.associate { it.uid to it.views }.toMutableMap()
    private val tokens = mutableMapOf<String, String>()
    private val reads = mutableMapOf<String, MutableList<Read>>()
    private val progress = mutableMapOf<String, MutableMap<String, Progress>>()
    private val bookmarks = mutableMapOf<String, LinkedHashSet<String>>()
    private val awards = mutableMapOf<String, LinkedHashMap<String, String>>()
    private val spins = mutableMapOf<String, MutableList<Spin>>()
    private val changeRequests = mutableListOf<ProfileChangeRequestDto>()
    private val uploads = mutableMapOf<String, Upload>()
    private var uploadCount = 0
    private var requestCount = 0

    init {
        val start = Instant.now()
        for (a in seed.activity) {
            val user = account(a.userId).rec.uid
            a.reads.forEach { reads(user) += Read(chapter(it.chapterId).uid, start.minus(it.daysAgo.toLong(), ChronoUnit.DAYS), it.minutes) }
            reads(user).sortBy { it.at }
            a.progress.forEach {
                progress(user)[chapter(it.chapterId).uid] = Progress(
                    it.notes, it.video, it.quiz, it.game, it.experiment, start.minus(it.daysAgo.toLong(), ChronoUnit.DAYS),
                )
            }
            a.badges.forEach { (badge, status) -> awards(user)[badge(badge).uid] = status }
            a.bookmarks.forEach { bookmarks(user) += resource(it).uid }
        }
    }

    // ---- lookups ----

    private fun account(uid: String) = accounts[uid] ?: notFound("User", uid)
    private fun chapter(uid: String) = chapters[uid] ?: notFound("Chapter", uid)
    private fun topic(uid: String) = topics[uid] ?: notFound("Topic", uid)
    private fun resource(uid: String) = resources[uid] ?: notFound("Resource", uid)
    private fun badge(uid: String) = badgeDefs[uid] ?: notFound("Badge", uid)
    private fun reads(user: String) = reads.getOrPut(user) { mutableListOf() }
    private fun progress(user: String) = progress.getOrPut(user) { mutableMapOf() }
    private fun bookmarks(user: String) = bookmarks.getOrPut(user) { LinkedHashSet() }
    private fun awards(user: String) = awards.getOrPut(user) { LinkedHashMap() }

    private fun url(path: String?): String? = when {
        path.isNullOrBlank() -> null
        path.startsWith("http://", true) || path.startsWith("https://", true) -> path
        else -> fileBase + path.trimStart('/')
    }

    private fun stamp(t: Instant) = t.truncatedTo(ChronoUnit.MILLIS).toString()

    // ---- auth ----

    /** Finds the account by names (trimmed, any case), school name (or uid) and date of birth. */
    @Synchronized
    fun login(req: StudentLoginRequest): AuthResponseDto {
        val school = req.school.trim()
        val wanted = dobCandidates(req.dob)
        val user = accounts.values.map { it.rec }.firstOrNull { u ->
            u.firstName.equals(req.firstName.trim(), true) &&
                u.lastName.equals(req.lastName.trim(), true) &&
                schools[u.schoolId]?.let { it.name.equals(school, true) || it.uid == school } == true &&
                LocalDate.parse(u.dob) in wanted
        } ?: throw ApiError(401, "No account matches those details")
        val token = UUID.randomUUID().toString()
        tokens[token] = user.uid
        return AuthResponseDto(token, UUID.randomUUID().toString(), userDto(user.uid))
    }

    /** The user id a bearer token was issued to, or null. */
    @Synchronized
    fun userForToken(token: String): String? = tokens[token]

    /** As if the server had restarted: every issued token stops working. */
    @Synchronized
    fun forgetTokens() = tokens.clear()

    // ---- users ----

    @Synchronized
    fun userDto(uid: String): UserDto {
        val a = account(uid)
        val u = a.rec
        val s = summary(uid)
        return UserDto(
            uid = u.uid, firstName = u.firstName, middleName = u.middleName, lastName = u.lastName,
            gender = u.gender, dob = u.dob, image = url(a.image), phone = u.phone, email = u.email,
            role = u.role, status = u.status, schoolId = u.schoolId, schoolName = schools[u.schoolId]?.name,
            streamId = u.streamId, guardianName = u.guardianName, guardianPhone = u.guardianPhone,
            gems = s.gems, coins = s.coins, streaks = s.streaks,
            points = progress(uid).values.sumOf { it.overall ?: 0 },
            timeSpent = s.timeSpent, avgQuiz = s.avgQuiz, topicCovered = s.topicCovered, badges = s.badges,
        )
    }

    @Synchronized
    fun summary(uid: String): SummaryDto {
        val a = account(uid)
        val userReads = reads(uid)
        val userProgress = progress(uid)
        val quizzes = userProgress.values.mapNotNull { it.quiz }
        val touched = userReads.map { it.chapterId } + userProgress.keys
        return SummaryDto(
            gems = a.gems,
            coins = a.coins,
            timeSpent = timeSpent(userReads),
            badges = awards(uid).size,
            avgQuiz = if (quizzes.isEmpty()) 0.0 else (quizzes.average() * 10).roundToInt() / 10.0,
            streaks = streak(userReads.map { it.at } + userProgress.values.map { it.updatedAt }),
            topicCovered = touched.map { chapter(it).topicId }.distinct().size,
        )
    }

    /** Minutes: a read counts its own minutes, else the gap to the next read, at most 30. */
    private fun timeSpent(reads: List<Read>): Int = reads.withIndex().sumOf { (i, r) ->
        r.minutes ?: reads.getOrNull(i + 1)?.let { minOf(ChronoUnit.MINUTES.between(r.at, it.at), 30L).toInt() } ?: 0
    }

    /** Consecutive days with activity, ending today (or yesterday, when nothing happened yet today). */
    private fun streak(times: List<Instant>): Int {
        val days = times.map { it.atZone(ZoneOffset.UTC).toLocalDate() }.toSet()
        var day = Instant.now().atZone(ZoneOffset.UTC).toLocalDate()
        if (day !in days) day = day.minusDays(1)
        var n = 0
        while (day in days) { n++; day = day.minusDays(1) }
        return n
    }

    @Synchronized
    fun uploadImage(caller: String, userId: String, bytes: ByteArray, contentType: String): UserDto {
        val a = account(userId)
        if (caller != userId) throw ApiError(403, "You can only change your own photo")
        if (!contentType.startsWith("image/")) throw ApiError(415, "Allowed file types: PNG, WEBP, JPG, GIF")
        if (bytes.size > 2 * 1024 * 1024) throw ApiError(413, "Image exceeds the 2MB size limit")
        val ext = contentType.substringAfter('/').substringBefore(';').let { if (it == "jpeg") "jpg" else it }
        val path = "uploads/$userId-${++uploadCount}.$ext"
        uploads[path] = Upload(bytes, contentType)
        a.image = path
        return userDto(userId)
    }

    @Synchronized
    fun upload(path: String): Upload? = uploads[path]

    @Synchronized
    fun changeRequests(userId: String): List<ProfileChangeRequestDto> {
        account(userId)
        return changeRequests.filter { it.userId == userId }
    }

    @Synchronized
    fun postChangeRequest(caller: String, body: ProfileChangeRequestPostDto): ProfileChangeRequestDto {
        val userId = body.userId?.takeIf { it.isNotBlank() } ?: caller
        account(userId)
        if (userId != caller) throw ApiError(403, "You can only request changes to your own profile")
        if (body.field.isBlank() || body.newValue.isBlank()) throw ApiError(400, "field and newValue are required")
        if (changeRequests.any { it.userId == userId && it.field == body.field && it.status == "Pending" }) {
            throw ApiError(409, "You have an unresolved request for this field")
        }
        return ProfileChangeRequestDto(
            uid = "cr-${++requestCount}", field = body.field, oldValue = body.oldValue, newValue = body.newValue,
            reason = body.reason, status = "Pending", reviewerNote = null, createdAt = stamp(Instant.now()), userId = userId,
        ).also { changeRequests += it }
    }

    // ---- schools ----

    @Synchronized
    fun schools(): List<SchoolDto> = schools.values.map { s ->
        SchoolDto(
            s.uid, s.name, url(s.logo), s.regNo, s.region, s.district, s.type,
            accounts.values.count { it.rec.schoolId == s.uid && it.rec.role == "student" }.toString(),
            s.syllabus, s.instituteId, s.subdomain,
        )
    }

    @Synchronized
    fun stream(uid: String): StreamDto {
        val s = streams[uid] ?: notFound("Stream", uid)
        return StreamDto(
            s.uid, s.name, s.display, s.level, schools[s.schoolId]?.name,
            s.subjectIds.mapNotNull { subjects[it] }.map { sub ->
                SubjectDto(sub.uid, sub.name, url(sub.thumbnail), topics.values.filter { it.subjectId == sub.uid }.sumOf { topicViews(it.uid) })
            },
        )
    }

    // ---- topics and chapters ----

    private fun topicViews(topicId: String) = chapters.values.filter { it.topicId == topicId }.sumOf { views[it.uid] ?: 0 }

    private fun topicDto(t: TopicRec) = TopicDto(
        t.uid, t.name, t.description, url(t.thumbnail), t.level, subjects[t.subjectId]?.name, t.subjectId,
        topicViews(t.uid), bookmarked = false, recommended = t.recommended,
    )

    /** [subject] is a subject name (any case) or uid; [name] is a case-insensitive part of the topic name. */
    @Synchronized
    fun topics(subject: String?, name: String?): List<TopicDto> = topics.values
        .filter { t -> subject.isNullOrBlank() || t.subjectId == subject || subjects[t.subjectId]?.name.equals(subject.trim(), true) }
        .filter { t -> name.isNullOrBlank() || t.name.contains(name.trim(), true) }
        .map(::topicDto)

    @Synchronized
    fun topicDetail(uid: String): TopicDto = topicDto(topic(uid))

    /** Recommended topics of the student's stream subjects, at the stream's level. */
    @Synchronized
    fun recommendedTopics(studentId: String): List<TopicDto> {
        val stream = account(studentId).rec.streamId?.let { streams[it] } ?: return emptyList()
        return topics.values
            .filter { it.recommended && it.subjectId in stream.subjectIds && (it.level == null || stream.level == null || it.level == stream.level) }
            .map(::topicDto)
    }

    private fun chapterDto(c: ChapterRec): ChapterDto {
        val t = topics[c.topicId]
        return ChapterDto(
            c.uid, c.name, c.description, url(c.thumbnail), c.content, c.topicId, t?.subjectId,
            t?.level?.lowercase()?.replace(' ', '-'), c.teacherId, bookmarked = false,
            url(c.maleAudio), url(c.femaleAudio), t?.let { subjects[it.subjectId]?.name }, t?.level, views[c.uid] ?: 0,
        )
    }

    /** Newest first (seed order is creation order). [schoolId] picks chapters written by that school's teachers. */
    @Synchronized
    fun chapters(topicId: String?, schoolId: String?): List<ChapterDto> = chapters.values
        .filter { topicId.isNullOrBlank() || it.topicId == topicId }
        .filter { c -> schoolId.isNullOrBlank() || c.teacherId?.let { accounts[it]?.rec?.schoolId } == schoolId }
        .sortedByDescending { chapterOrder[it.uid] }
        .map(::chapterDto)

    @Synchronized
    fun popularChapters(limit: Int): List<ChapterDto> = chapters.values
        .sortedWith(compareByDescending<ChapterRec> { views[it.uid] ?: 0 }.thenBy { chapterOrder[it.uid] })
        .take(limit.coerceAtLeast(0))
        .map(::chapterDto)

    /** Counts a view and records that [user] opened the chapter (and so its topic) now. */
    @Synchronized
    fun readChapter(user: String, chapterId: String): ChapterDto {
        val c = chapter(chapterId)
        views[c.uid] = (views[c.uid] ?: 0) + 1
        reads(user) += Read(c.uid, Instant.now(), null)
        awardBadges(user)
        return chapterDto(c)
    }

    @Synchronized
    fun chapterResources(user: String, chapterId: String, limit: Int): List<ResourceDto> {
        chapter(chapterId)
        return resources.values.filter { it.chapterId == chapterId }.take(limit.coerceAtLeast(0)).map { resourceDto(user, it) }
    }

    // ---- progress ----

    private fun progressDto(chapterId: String, p: Progress) = ProgressDto(
        chapterId, chapters[chapterId]?.topicId, p.notes, p.video, p.quiz, p.game, p.experiment, p.overall,
    )

    /** A chapter the user has never started has no progress: null. */
    @Synchronized
    fun chapterProgress(user: String, chapterId: String): ProgressDto? {
        chapter(chapterId)
        return progress(user)[chapterId]?.let { progressDto(chapterId, it) }
    }

    /** Sets only the fields the patch carries (each kept within 0..100); overall is their average. */
    @Synchronized
    fun patchProgress(user: String, chapterId: String, patch: ChapterProgressPatchDto): ProgressDto {
        chapter(chapterId)
        val p = progress(user).getOrPut(chapterId) { Progress(updatedAt = Instant.now()) }
        patch.notes?.let { p.notes = it.coerceIn(0, 100) }
        patch.video?.let { p.video = it.coerceIn(0, 100) }
        patch.quiz?.let { p.quiz = it.coerceIn(0, 100) }
        patch.game?.let { p.game = it.coerceIn(0, 100) }
        patch.experiment?.let { p.experiment = it.coerceIn(0, 100) }
        p.updatedAt = Instant.now()
        awardBadges(user)
        return progressDto(chapterId, p)
    }

    /** Topics [user] opened, latest first; overall is the mean over all the topic's chapters (unvisited count 0). */
    @Synchronized
    fun recentTopics(user: String, limit: Int): List<RecentTopicDto> {
        account(user)
        val touched = reads(user).map { it.chapterId to it.at } + progress(user).map { (id, p) -> id to p.updatedAt }
        return touched.groupBy({ chapter(it.first).topicId }, { it.second })
            .mapValues { (_, times) -> times.max() }
            .entries.sortedByDescending { it.value }
            .take(limit.coerceAtLeast(0))
            .map { (topicId, at) ->
                val t = topic(topicId)
                val inTopic = chapters.values.filter { it.topicId == topicId }
                val overall = inTopic.map { progress(user)[it.uid]?.overall ?: 0 }.average().takeUnless { it.isNaN() } ?: 0.0
                RecentTopicDto(t.uid, t.name, url(t.thumbnail), t.level, overall.roundToInt(), stamp(at), subjects[t.subjectId]?.name, t.subjectId)
            }
    }

    // ---- questions ----

    @Synchronized
    fun questions(chapterId: String?, topicId: String?): List<QuestionDto> = questions
        .filter { chapterId.isNullOrBlank() || it.chapterId == chapterId }
        .filter { q -> topicId.isNullOrBlank() || (q.topicId ?: q.chapterId?.let { chapters[it]?.topicId }) == topicId }
        .map { q -> q.copy(topicId = q.topicId ?: q.chapterId?.let { chapters[it]?.topicId }, thumbnail = url(q.thumbnail)) }

    // ---- resources and bookmarks ----

    private fun resourceDto(user: String, r: ResourceRec): ResourceDto {
        val topicId = r.topicId ?: r.chapterId?.let { chapters[it]?.topicId }
        val t = topicId?.let { topics[it] }
        return ResourceDto(
            r.uid, r.name, url(r.file)!!, r.description, url(r.thumbnail), r.type, t?.level,
            t?.let { subjects[it.subjectId]?.name }, topicId, r.chapterId, r.uid in bookmarks(user),
        )
    }

    @Synchronized
    fun resources(user: String, name: String?, type: String?, page: Int, limit: Int): PagedResponseDto<ResourceDto> {
        val all = resources.values
            .filter { name.isNullOrBlank() || it.name.contains(name.trim(), true) }
            .filter { type.isNullOrBlank() || it.type.equals(type.trim(), true) }
        val size = if (limit < 1) 20 else minOf(limit, 100)
        val pages = (all.size + size - 1) / size
        val p = page.coerceAtLeast(1)
        val items = all.drop((p - 1) * size).take(size).map { resourceDto(user, it) }
        return PagedResponseDto(items, Pagination(p, size, all.size, pages, hasNext = p < pages, hasPrevious = p > 1))
    }

    /** Latest bookmark first. */
    @Synchronized
    fun bookmarkedResources(user: String): List<ResourceDto> =
        bookmarks(user).reversed().mapNotNull { resources[it] }.map { resourceDto(user, it) }

    @Synchronized
    fun setBookmark(user: String, resourceId: String, on: Boolean): ResourceDto {
        val r = resource(resourceId)
        bookmarks(user).apply { remove(r.uid); if (on) add(r.uid) }
        return resourceDto(user, r)
    }

    // ---- badges ----

    private fun awardBadges(user: String) {
        val readCount = reads(user).map { it.chapterId }.distinct().size
        val perfect = progress(user).values.any { it.quiz == 100 }
        for (b in badgeDefs.values) {
            val rule = b.rule ?: continue
            val earned = when {
                rule == "perfect-quiz" -> perfect
                rule.startsWith("chapters-read:") -> readCount >= rule.substringAfter(':').toInt()
                else -> false
            }
            if (earned) awards(user).putIfAbsent(b.uid, "pending")
        }
    }

    @Synchronized
    fun badges(user: String): List<BadgeDto> {
        account(user)
        return awards(user).map { (uid, status) -> badge(uid).let { BadgeDto(it.uid, it.name, it.description, url(it.image), status) } }
    }

    @Synchronized
    fun receiveBadge(user: String, badgeUid: String): BadgeDto {
        val b = badge(badgeUid)
        val awarded = awards(user)
        if (b.uid !in awarded) throw ApiError(404, "Badge '$badgeUid' has not been awarded to you")
        awarded[b.uid] = "received"
        return BadgeDto(b.uid, b.name, b.description, url(b.image), "received")
    }

    // ---- spin wheel ----

    @Synchronized
    fun prevSpin(user: String): PrevSpinRewardDto =
        spins[user]?.lastOrNull()?.let { PrevSpinRewardDto(it.reward, stamp(it.at)) } ?: PrevSpinRewardDto(null, null)

    /** Adds the coins or gems to the caller and records the reward with the time. */
    @Synchronized
    fun spin(user: String, body: SpinWheelRewardRequestDto): PrevSpinRewardDto {
        val a = account(user)
        if ((body.coin ?: 0) < 0 || (body.gem ?: 0) < 0) throw ApiError(400, "Rewards cannot be negative")
        val parts = listOfNotNull(
            body.coin?.takeIf { it > 0 }?.let { "$it ${if (it == 1) "Coin" else "Coins"}" },
            body.gem?.takeIf { it > 0 }?.let { "$it ${if (it == 1) "Gem" else "Gems"}" },
            body.other?.takeIf { it.isNotBlank() },
        )
        if (parts.isEmpty()) throw ApiError(400, "One of coin, gem or other is required")
        a.coins += body.coin ?: 0
        a.gems += body.gem ?: 0
        val spin = Spin(parts.joinToString(", "), Instant.now())
        spins.getOrPut(user) { mutableListOf() } += spin
        return PrevSpinRewardDto(spin.reward, stamp(spin.at))
    }
}

private val DOB_PATTERNS = listOf("yyyy-MM-dd", "dd/MM/yyyy", "MM/dd/yyyy", "dd-MM-yyyy", "dd.MM.yyyy", "d/M/yyyy", "M/d/yyyy", "yyyy/MM/dd")
    .map { DateTimeFormatter.ofPattern(it) }

/**
 * Dates a typed or picked date of birth may mean: ISO (also with a time), day-first or month-first
 * with / - or ., or epoch milliseconds as a date picker gives them.
 */
internal fun dobCandidates(raw: String): Set<LocalDate> {
    val s = raw.trim()
    val out = mutableSetOf<LocalDate>()
    s.toLongOrNull()?.let { out += Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate() }
    for (text in setOf(s, s.take(10))) {
        for (f in DOB_PATTERNS) runCatching { out += LocalDate.parse(text, f) }
    }
    return out
}
