package africa.ekima.student.feature.profile

/**
 * A key function that ignores its item and always returns null.
 */
object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
