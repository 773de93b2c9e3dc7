/*
 * Compose composables that show content inside this app: note HTML in a WebView, video through an
 * ExoPlayer, a 3D model in a script-enabled WebView, an arbitrary web page, and an image loaded by
 * Coil. The note and 3D paths share the asset-serving client from rememberModelViewerWebViewClient
 * and load their markup with MODEL_VIEWER_BASE_URL as base, so relative requests resolve under the
 * asset host. Video reports watch progress by polling the player and on playback end. The 3D
 * viewer turns parsed console events and render-process loss into a native error screen; retry
 * clears the error so a fresh WebView is built.
 */
package africa.ekima.student.core.ui.content

import africa.ekima.student.core.ui.state.ErrorContent

import android.content.Context
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.webkit.WebViewAssetLoader

import coil3.compose.AsyncImage

import java.util.Locale

import kotlinx.coroutines.delay

/**
 * The host is WebViewAssetLoader's default domain, and the /assets/ path matches the handler in
 * createModelViewerAssetLoader, so requests below this URL are read from the APK's
 * assets/model-viewer folder.
 */
val MODEL_VIEWER_BASE_URL = "https://appassets.androidplatform.net/assets/model-viewer/"

val MODEL_VIEWER_SCRIPT_URL = "${MODEL_VIEWER_BASE_URL}model-viewer.min.js"

private const val THREE_D_LOG_TAG = "ThreeDViewer"

private const val WEBVIEW_LOG_TAG = "EkimaWebView"

/** Swallows every navigation so links inside a rendered note never leave the document. */
private val BlockNavigationWebViewClient =
    object : CrashSafeWebViewClient(WEBVIEW_LOG_TAG) {
        // Returning true cancels each navigation routed here; the document's own
        // loadDataWithBaseURL call does not pass through this method.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest,
        ): Boolean = true
    }

/**
 * Renders a note's stored HTML body. Script-free content loads inside a JS-disabled WebView
 * with every navigation blocked; documents containing model-viewer keep JavaScript enabled
 * and load against the model-viewer assets bundled in the APK.
 */
@Composable
fun HtmlTextContent(html: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Colors are read from the theme on each composition, so a theme change gives new keys to the
    // remember below and rebuilds the markup.
    val onSurface = toCssHex(MaterialTheme.colorScheme.onSurface)
    val primary = toCssHex(MaterialTheme.colorScheme.primary)
    val background = MaterialTheme.colorScheme.background.toArgb()
    val modelViewerWebViewClient = rememberModelViewerWebViewClient()

    // Keyed on html and both colors only; background is applied to the view, not written into the
    // markup, so it is not a key.
    val preparedDocument =
        remember(html, onSurface, primary) {
            val decodedHtml = decodeHtmlEntities(html)
            // The check runs on the decoded text, which is the same text wrapped into the page;
            // the substring match ignores case, so "<MODEL-VIEWER" also turns scripting on.
            val hasModelViewer = decodedHtml.contains("<model-viewer", ignoreCase = true)
            PreparedNoteHtml(
                html = noteHtml(decodedHtml, onSurface, primary, allowModelViewerScript = hasModelViewer),
                hasModelViewer = hasModelViewer,
            )
        }

    // Each update run reloads the whole document. JavaScript, DOM storage, client and base URL are
    // switched together, so a script-free note is never shown with the settings left over from an
    // earlier model-viewer note.
    AndroidView(
        modifier = modifier.fillMaxSize(),
        factory = {
            WebView(context).apply {
                // These locks do not depend on the document, so they are set once when the view is
                // created.
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        },
        update = { webView ->
            webView.setBackgroundColor(background)
            webView.settings.javaScriptEnabled = preparedDocument.hasModelViewer
            webView.settings.domStorageEnabled = preparedDocument.hasModelViewer
            webView.webViewClient =
                if (preparedDocument.hasModelViewer) modelViewerWebViewClient else BlockNavigationWebViewClient
            webView.loadDataWithBaseURL(
                if (preparedDocument.hasModelViewer) MODEL_VIEWER_BASE_URL else null,
                preparedDocument.html,
                "text/html",
                "UTF-8",
                null,
            )
        },
    )
}

/**
 * Plays url and reports progress to onWatchPercent as a whole percentage from 0 to 100.
 */
@Composable
fun VideoPlayerContent(
    url: String,
    modifier: Modifier = Modifier,
    onWatchPercent: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    // The listener and polling loop are keyed only on player, so they reach the newest callback
    // through this state without restarting.
    val currentOnWatchPercent by rememberUpdatedState(onWatchPercent)
    // A new url builds a new player; the DisposableEffect keyed on it runs onDispose for the old
    // one, removing its listener and releasing it.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
        }
    }

    DisposableEffect(player) {
        val playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Ending forces 100, since the last two-second poll may have sampled a position
                // short of the end.
                if (playbackState == Player.STATE_ENDED) currentOnWatchPercent(100)
            }
        }
        player.addListener(playerListener)
        onDispose {
            player.removeListener(playerListener)
            player.release()
        }
    }

    LaunchedEffect(player) {
        while (true) {
            // The loop stops only when the effect is cancelled by a new player or by leaving
            // composition.
            delay(2_000)
            val duration = player.duration
            // Duration is negative (C.TIME_UNSET) until known, so the guard skips unknown lengths
            // and avoids dividing by zero. Example: 45_000 ms of 180_000 ms gives 4_500_000 /
            // 180_000 = 25.
            if (duration > 0) {
                // Multiplying before dividing keeps Long precision; coerceIn clamps any position
                // reported past the duration.
                currentOnWatchPercent((player.currentPosition * 100 / duration).toInt().coerceIn(0, 100))
            }
        }
    }

    // update reattaches the player when a new url yields a new instance.
    AndroidView(
        factory = { PlayerView(context).apply { this.player = player } },
        update = { view -> view.player = player },
        modifier = modifier.fillMaxSize(),
    )
}

/** Serves the APK's `assets/` folder under the WebViewAssetLoader's `/assets/` path. */
private fun createModelViewerAssetLoader(context: Context): WebViewAssetLoader =
    WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
        .build()

/**
 * One client per asset loader, which is remembered per Context; the callback is read through
 * state, so a new lambda on recomposition does not rebuild the client.
 */
@Composable
private fun rememberModelViewerWebViewClient(onRenderProcessGone: () -> Unit = {}): WebViewClient {
    val context = LocalContext.current
    val assetLoader = remember(context) { createModelViewerAssetLoader(context) }
    val onRenderProcessGoneState = rememberUpdatedState(onRenderProcessGone)
    return remember(assetLoader) {
        ThreeDDiagnosticWebViewClient(assetLoader) { onRenderProcessGoneState.value() }
    }
}

/**
 * A 3D model rendered by `<model-viewer>` inside a WebView from a single self-contained HTML
 * document, loaded against [MODEL_VIEWER_BASE_URL] so the model-viewer script is served from
 * the APK's assets.
 */
@Composable
fun ThreeDViewerContent(
    glbUrl: String,
    posterUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Any model-viewer failure heard from the document (console error or render-process
    // death) replaces the canvas with a native error instead of leaving an opaque, empty surface.
    var loadError by remember(glbUrl) { mutableStateOf<String?>(null) }
    // While an error is set no WebView is composed; retry sets it to null, so the next composition
    // creates and loads a new WebView. Keying on glbUrl clears the error when another model is
    // shown.
    if (loadError != null) {
        ErrorContent(message = loadError!!, modifier = modifier, onRetry = { loadError = null })
        return
    }
    val context = LocalContext.current
    val background = MaterialTheme.colorScheme.background.toArgb()
    val modelViewerWebViewClient = rememberModelViewerWebViewClient(onRenderProcessGone = {
        loadError = "Couldn't display this 3D model."
    })
    // Only Error events change state; other parsed events are ignored.
    val onModelEvent: (ModelViewerEvent) -> Unit = { event ->
        if (event is ModelViewerEvent.Error) {
            loadError = "Couldn't load this 3D model (${event.detail})."
        }
    }
    // The chrome client is made once in factory, so it reads the handler through this holder
    // rather than keeping the first lambda.
    val onModelEventState = rememberUpdatedState(onModelEvent)
    val html = remember(glbUrl, posterUrl) { threeDViewerHtml(glbUrl, posterUrl) }

    AndroidView(
        factory = {
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                webChromeClient = object : WebChromeClient() {
                    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                        Log.d(THREE_D_LOG_TAG, "console: ${message.message()} (${message.sourceId()}:${message.lineNumber()})")
                        // Every console line is logged; lines parseModelViewerEvent turns into an
                        // event are forwarded, null results are dropped, and returning true marks
                        // the message handled.
                        parseModelViewerEvent(message.message())?.let(onModelEventState.value)
                        return true
                    }
                }
            }
        },
        modifier = modifier.fillMaxSize(),
        update = { webView ->
            Log.d(THREE_D_LOG_TAG, "loading glbUrl=$glbUrl posterUrl=$posterUrl baseUrl=$MODEL_VIEWER_BASE_URL")
            webView.setBackgroundColor(background)
            webView.webViewClient = modelViewerWebViewClient
            webView.loadDataWithBaseURL(
                MODEL_VIEWER_BASE_URL,
                html,
                "text/html",
                "UTF-8",
                null,
            )
        },
    )
}

/** `Color` → `#RRGGBB` for a CSS color literal (alpha dropped). */
private fun toCssHex(color: Color): String = "#%06X".format(Locale.ROOT, color.toArgb() and 0xFFFFFF)

/**
 * An embedded page with scripting and native zoom controls on but file and content access off
 * and mixed content blocked. [onLoaded] fires whenever the page finishes loading.
 */
@Composable
fun LockedDownWebViewContent(
    url: String,
    modifier: Modifier = Modifier,
    onLoaded: () -> Unit = {},
) {
    val context = LocalContext.current
    val onLoadedState = rememberUpdatedState(onLoaded)
    // url is read only in factory and there is no update block, so the view keeps its first page
    // while it stays composed.
    AndroidView(
        factory = {
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                // Wide viewport with overview mode fits the page's layout width to the screen;
                // pinch zoom works while the on-screen zoom buttons stay hidden.
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                webViewClient =
                    object : CrashSafeWebViewClient(WEBVIEW_LOG_TAG) {
                        override fun onPageFinished(
                            view: WebView,
                            loadedUrl: String,
                        ) {
                            // Runs for every finished page, including later navigations inside the
                            // view, and calls the newest callback through state.
                            onLoadedState.value()
                        }
                    }
                loadUrl(url)
            }
        },
        modifier = modifier.fillMaxSize(),
    )
}

@Composable
fun AnimatedGifContent(
    url: String,
    modifier: Modifier = Modifier,
) {
    // contentDescription is null, so accessibility services skip this image.
    AsyncImage(model = url, contentDescription = null, modifier = modifier)
}
