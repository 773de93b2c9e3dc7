package africa.ekima.student.feature.lesson

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$LessonScreenKt` {
  /**
   * The back arrow is auto-mirrored, so it points the other way in right-to-left layouts.
   */
  val `lambda$-109905473`: @Composable () -> Unit = {
      Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }
  /**
   * This menu icon opens the chapter list. "Chapters" is its spoken label for accessibility.
   */
  val `lambda$479206285`: @Composable () -> Unit = {
      Icon(Icons.Filled.Menu, contentDescription = "Chapters")
  }
}
