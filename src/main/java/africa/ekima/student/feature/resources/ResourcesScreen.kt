package africa.ekima.student.feature.resources

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Top-level lambdas are created once, so every recomposition passes the same instance instead of a
 * fresh lambda.
 */
private val backIconLambda: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to resources")
}
private val searchLabelLambda: @Composable () -> Unit = { Text("Search resources") }
/**
 * The RowScope receiver lets this fit row-content slots such as a button's content.
 */
private val loadMoreLabelLambda: @Composable RowScope.() -> Unit = { Text("Load More") }
