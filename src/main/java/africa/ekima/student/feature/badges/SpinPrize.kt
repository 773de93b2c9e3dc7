package africa.ekima.student.feature.badges

import androidx.compose.ui.graphics.Color

/**
 * One wheel slice; volume counts units of the named prize.
 */
data class SpinPrize(
    val type: PrizeType,      // COINS / GEMS / OTHER
    val name: String,         // "Coins", "Gems", "Gel Pen" etc. (label shown)
    val volume: Int,          // numeric amount
    val color: Color          // wheel slice color
)
