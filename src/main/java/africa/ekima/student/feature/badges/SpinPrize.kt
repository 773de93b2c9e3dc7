/*
 * Defines the prize record and a fixed list of eight spin prizes, each pairing a kind, a display
 * label, an amount and a slice color.
 */
package africa.ekima.student.feature.badges

import androidx.compose.ui.graphics.Color

data class SpinPrize(
    val type: PrizeType,      // COINS / GEMS / OTHER
    val name: String,         // "Coins", "Gems", "Gel Pen" etc. (label shown)
    val volume: Int,          // numeric amount
    val color: Color          // wheel slice color
)

/**
 * Colors alternate blue and orange down the list, so neighboring entries always differ; the single
 * OTHER entry reuses the coin blue.
 */
val SPIN_PRIZES = listOf(
    SpinPrize(PrizeType.COINS, "Coins", 1, Color(0xFF007BFE)),
    SpinPrize(PrizeType.GEMS, "Gems", 5, Color(0xFFFE9900)),
    SpinPrize(PrizeType.COINS, "Coins", 3, Color(0xFF007BFE)),
    SpinPrize(PrizeType.GEMS, "Gems", 10, Color(0xFFFE9900)),
    SpinPrize(PrizeType.COINS, "Coins", 2, Color(0xFF007BFE)),
    SpinPrize(PrizeType.GEMS, "Gems", 15, Color(0xFFFE9900)),
    SpinPrize(PrizeType.OTHER, "Gel Pen", 2, Color(0xFF007BFE)),
    SpinPrize(PrizeType.GEMS, "Gems", 20, Color(0xFFFE9900)),
)
