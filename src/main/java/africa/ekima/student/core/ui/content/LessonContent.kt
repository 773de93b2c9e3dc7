package africa.ekima.student.core.ui.content

import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** What a lesson tab or a resource viewer shows. */
sealed interface LessonContent {
    data class Text(val html: String) : LessonContent
    data class Video(val url: String) : LessonContent
    data class ThreeD(val url: String, val poster: String?) : LessonContent
    data class Image(val url: String) : LessonContent
    data class WebEmbed(val url: String) : LessonContent
}

/** Shows [content] with the renderer for its kind. */
@Composable
fun ContentRenderer(
    content: LessonContent,
    modifier: Modifier = Modifier,
    onWatchPercent: (Int) -> Unit = {},
    onLoaded: () -> Unit = {},
) {
    // Exhaustive over the sealed interface: a new kind will not compile until it is handled here.
    // onWatchPercent reaches only the video and onLoaded only the web embed.
    when (content) {
        is LessonContent.Text -> HtmlTextContent(content.html, modifier)
        is LessonContent.Video -> VideoPlayerContent(content.url, modifier, onWatchPercent)
        is LessonContent.ThreeD -> ThreeDViewerContent(content.url, content.poster, modifier)
        is LessonContent.Image -> AnimatedGifContent(content.url, modifier)
        is LessonContent.WebEmbed -> LockedDownWebViewContent(content.url, modifier, onLoaded)
    }
}

/** A WebViewClient that survives the loss of the WebView's render process instead of crashing the app. */
open class CrashSafeWebViewClient(private val tag: String) : WebViewClient() {
    /**
     * Returning true tells the system the app handled the loss, so the app process is not killed
     * along with the renderer.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        Log.e(tag, "render process gone (crashed=${detail.didCrash()})")
        return true
    }
}

/** An event that the model-viewer page reports through the console. */
sealed interface ModelViewerEvent {
    data class Error(val detail: String) : ModelViewerEvent
}

private const val MODEL_VIEWER_ERROR_PREFIX = "model-viewer:error:"

/** Reads a console message written by [threeDViewerHtml]; any other message is null. */
fun parseModelViewerEvent(message: String): ModelViewerEvent? =
    if (message.startsWith(MODEL_VIEWER_ERROR_PREFIX)) {
        // An empty or blank detail becomes "unknown", so the error always carries some text.
        ModelViewerEvent.Error(message.removePrefix(MODEL_VIEWER_ERROR_PREFIX).ifBlank { "unknown" })
    } else {
        null
    }

/**
 * Matches decimal (&#39;), hex (&#x27;) and named (&amp;) references; the closing semicolon is
 * required.
 */
private val HTML_ENTITY = Regex("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);")
private val NAMED_ENTITIES =
    mapOf("amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0")

/** Turns HTML character references (`&lt;`, `&#39;`, `&#x27;`) back into the characters they stand for. */
fun decodeHtmlEntities(text: String): String = HTML_ENTITY.replace(text) { match ->
    val name = match.groupValues[1]
    // A number too large for an Int or an unknown name keeps the reference as written: "&lt;b&gt;"
    // becomes "<b>", while "&foo;" stays.
    when {
        // Hex is checked first because "#x" also starts with "#".
        name.startsWith("#x", ignoreCase = true) -> name.drop(2).toIntOrNull(16)?.let { String(Character.toChars(it)) }
        name.startsWith("#") -> name.drop(1).toIntOrNull()?.let { String(Character.toChars(it)) }
        else -> NAMED_ENTITIES[name]
    } ?: match.value
}

/**
 * & is replaced first; doing it later would turn the &quot; and &lt; just added into &amp;quot;
 * and &amp;lt;.
 */
private fun String.escapeHtmlAttribute(): String =
    replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")

/** A full HTML document for a note body, in the theme's text and link colours. */
fun noteHtml(html: String, onSurface: String, primary: String, allowModelViewerScript: Boolean = false): String {
    // The script tag is added only when asked for.
    val script =
        if (allowModelViewerScript) "<script type=\"module\" src=\"$MODEL_VIEWER_SCRIPT_URL\"></script>" else ""
    // [html] is inserted as is, and both colours go straight into the CSS, so they must already be
    // CSS colour values.
    return """<!DOCTYPE html><html><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<style>body{color:$onSurface;background:transparent;font-family:sans-serif;line-height:1.5;margin:16px;}
a{color:$primary;}img,video,model-viewer{max-width:100%;}</style>$script</head>
<body>$html</body></html>"""
}

/** A document that shows one model with model-viewer and reports load errors to the console. */
fun threeDViewerHtml(glbUrl: String, posterUrl: String?): String {
    // With no poster URL the attribute is left out entirely.
    val poster = posterUrl?.let { " poster=\"${it.escapeHtmlAttribute()}\"" }.orEmpty()
    // The error listener writes MODEL_VIEWER_ERROR_PREFIX plus the error type to the console, the
    // form parseModelViewerEvent reads back; the shared constant keeps the two in step.
    return """<!DOCTYPE html><html><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<script type="module" src="$MODEL_VIEWER_SCRIPT_URL"></script>
<style>html,body{margin:0;height:100%;}model-viewer{width:100%;height:100%;}</style></head>
<body><model-viewer src="${glbUrl.escapeHtmlAttribute()}"$poster camera-controls auto-rotate></model-viewer>
<script>document.querySelector('model-viewer').addEventListener('error', function (e) {
console.error('$MODEL_VIEWER_ERROR_PREFIX' + ((e.detail && e.detail.type) || 'unknown'));
});</script></body></html>"""
}
