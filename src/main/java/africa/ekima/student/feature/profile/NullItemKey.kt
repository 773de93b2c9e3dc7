package africa.ekima.student.feature.profile

import kotlin.jvm.functions.Function1

/**
 * Returns null for every item, so no key is supplied.
 */
object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
