package africa.ekima.student.core.ui.component

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/** A remote image, cropped to [shape], over a plain [placeholder] shape while it loads or when it fails. */
@Composable
fun EkimaAsyncImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    placeholder: Shape = shape,
) {
    // The background comes before clip, so the placeholder keeps its own shape and shows wherever
    // no image is drawn; Crop fills the bounds and cuts the overflow.
    AsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant, placeholder).clip(shape),
        contentScale = ContentScale.Crop,
    )
}
