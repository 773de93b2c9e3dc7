/*
 * Holds prepared note HTML together with a flag telling whether it contains a model viewer.
 */
package africa.ekima.student.core.ui.content

internal data class PreparedNoteHtml(
    val html: String,
    val hasModelViewer: Boolean,
)
