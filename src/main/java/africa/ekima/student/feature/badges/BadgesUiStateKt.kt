package africa.ekima.student.feature.badges

import africa.ekima.student.core.model.Badge

/**
 * Matches the status case-insensitively; any status outside these four counts as unresolved.
 */
fun Badge.isResolved(): Boolean = setOf("received", "seen", "accepted", "read").contains(status.lowercase())
