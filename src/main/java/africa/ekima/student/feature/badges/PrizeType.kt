/*
 * Declares the three kinds of prize a spin can award.
 */
package africa.ekima.student.feature.badges

enum class PrizeType { COINS, GEMS, OTHER }
