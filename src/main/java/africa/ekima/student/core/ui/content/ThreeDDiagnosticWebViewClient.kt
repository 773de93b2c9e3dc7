/*
 * Runs a 3D viewer's WebView on content served through a WebViewAssetLoader, blocks every
 * navigation away from it, and logs page loads and errors under the ThreeDViewer tag. When the
 * render process dies, the base CrashSafeWebViewClient handles it first and the caller's callback
 * runs after.
 */
package africa.ekima.student.core.ui.content

import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader

internal class ThreeDDiagnosticWebViewClient(
    private val assetLoader: WebViewAssetLoader,
    private val onRenderProcessGone: () -> Unit,
) : CrashSafeWebViewClient("ThreeDViewer") {

    /**
     * When the loader has no handler for a URL it returns null, and WebView then loads that
     * request normally.
     */
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? = assetLoader.shouldInterceptRequest(request.url)

    /**
     * Returning true cancels every link or redirect, so the viewer stays on the page it loaded.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = true

    override fun onPageFinished(view: WebView?, url: String?) {
        Log.d("ThreeDViewer", "onPageFinished: $url")
    }

    /**
     * Every field is read null-safely, so a missing value is logged as "null" and the call cannot
     * throw.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val url = request?.url
        val mainFrame = request?.isForMainFrame
        val code = error?.errorCode
        val desc = error?.description
        Log.e("ThreeDViewer", "onReceivedError url=$url mainFrame=$mainFrame code=$code description=$desc")
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        Log.e("ThreeDViewer", "onReceivedHttpError url=${request?.url} status=${errorResponse?.statusCode}")
    }

    /**
     * The base client's result is returned unchanged, so the callback cannot alter whether the
     * crash counts as handled.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        val handled = super.onRenderProcessGone(view, detail)
        onRenderProcessGone()
        return handled
    }
}
