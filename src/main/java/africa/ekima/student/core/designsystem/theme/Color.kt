package africa.ekima.student.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * ARGB literals; the leading FF makes each colour fully opaque.
 */
val ekimaPrimary = Color(0xFF1B7F5A)
val ekimaPrimaryDark = Color(0xFF0F5A3F)
val ekimaSecondaryBlue = Color(0xFF1E6FD9)
val ekimaSuccess = Color(0xFF2E9E4F)
val ekimaBackground = Color(0xFFF7F9F8)

/** Accents for the learning-tool cards, indexed 0 to 3. */
val ekimaCategoryAccents = listOf(
    Color(0xFF1E6FD9),
    Color(0xFFE08A00),
    Color(0xFF8E44AD),
    Color(0xFF1B7F5A),
)

/** Accents for subject cards, picked by position modulo the size. */
val EkimaSubjectAccents = listOf(
    Color(0xFF1B7F5A),
    Color(0xFF1E6FD9),
    Color(0xFFE08A00),
    Color(0xFF8E44AD),
    Color(0xFFD64545),
    Color(0xFF00838F),
)
