/*
 * Builds a font family that registers one Inter font resource under four weights: Normal, Medium,
 * SemiBold and Bold.
 */
package africa.ekima.student.core.designsystem.theme

import africa.ekima.student.core.designsystem.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * All four entries share one resource, so each weight loads that same file.
 */
@Composable
fun ekimaFontFamily(): FontFamily =
    FontFamily(
        Font(R.font.inter, weight = FontWeight.Normal),
        Font(R.font.inter, weight = FontWeight.Medium),
        Font(R.font.inter, weight = FontWeight.SemiBold),
        Font(R.font.inter, weight = FontWeight.Bold),
    )
