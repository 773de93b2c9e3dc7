package africa.ekima.student.feature.lesson

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ChapterNavigationDrawerKt` {
  /**
   * This holds the close icon for the chapter drawer. Its content description is the label screen
   * readers announce.
   */
  val `lambda$1158177734`: @Composable () -> Unit = {
      Icon(Icons.Filled.Close, contentDescription = "Close chapter navigation")
  }
}
