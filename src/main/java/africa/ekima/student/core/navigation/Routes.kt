package africa.ekima.student.core.navigation

object Routes {
    const val HOME = "home"
    const val RESOURCES = "resources"
    const val LEARNING = "learning"
    const val PROGRESS = "progress"
    const val PROFILE = "profile"

    // Pushed as top-level destinations from the profile sheet. They aren't
    // in the bottom bar; they're full-screen.
    const val HELP = "help"
    const val MY_SCHOOL = "my_school"
    const val BADGES = "badges"

    // Bookmarks is a profile-sheet destination (full screen).
    const val BOOKMARKS = "bookmarks"

    // AuthGraph entry points.
    const val SCHOOL_PICKER = "auth/school_picker"
    const val LOGIN = "auth/login"

    // Query-param nav arg instead of path-segment so a subject named e.g.
    // "Bible Studies (CRE)" doesn't break the route lookup.
    // Navigate with `Routes.learning("Bible Studies (CRE)")` — the helper
    // percent-encodes the arg.
    fun learning(subject: String): String = "$LEARNING?subject=${subject.percentEncodeQueryValue()}"

    const val LEARNING_ROUTE = "$LEARNING?subject={subject}"

    const val LESSON_WORKSPACE_ROUTE = "lesson/{subjectId}/{conceptId}"

    fun lessonWorkspace(
        subjectId: String,
        conceptId: String,
    ): String = "lesson/$subjectId/$conceptId"
}

/**
 * Percent-encode using RFC 3986 unreserved set, individually escaping each
 * UTF-8 byte — including continuation bytes — so non-ASCII subjects round-trip
 * through the route cleanly.
 */
private fun String.percentEncodeQueryValue(): String {
    val sb = StringBuilder()
    for (b in encodeToByteArray()) {
        val v = b.toInt() and 0xFF
        val c = v.toChar()
        if (v < 0x80 && c in UNRESERVED_ROUTE_CHARS) {
            sb.append(c)
        } else {
            sb
                .append('%')
                .append(v.toString(16).uppercase().padStart(2, '0'))
        }
    }
    return sb.toString()
}

private val UNRESERVED_ROUTE_CHARS: Set<Char> =
    (('A'..'Z') + ('a'..'z') + ('0'..'9') + listOf('-', '_', '.', '~')).toSet()
