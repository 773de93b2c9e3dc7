/*
 * Turns an image path into a URL by joining it to the API base URL with a slash, while absolute
 * http or https URLs pass through unchanged.
 */
package africa.ekima.student.core.network

class ImageUrlResolver(
    apiBaseUrl: String,
) {
    private val assetBaseUrl: String =
        apiBaseUrl
            .trimEnd(*charArrayOf())
            .removeSuffix("")

    /**
     * Null, empty or whitespace-only paths resolve to null.
     */
    fun resolve(path: String?): String? =
        path?.takeIf { it.isNotBlank() }?.let {
            if (it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true)) {
                it
            } else {
                "$assetBaseUrl/${it.trimStart(*charArrayOf())}"
            }
        }
}
