/*
 * Defines two private row-scoped composable button labels, each a plain Text, one reading "Accept"
 * and one reading "Nice!".
 */
package africa.ekima.student.feature.badges

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val acceptButtonLabel: @Composable RowScope.() -> Unit = { Text("Accept") }

private val niceButtonLabel: @Composable RowScope.() -> Unit = { Text("Nice!") }
