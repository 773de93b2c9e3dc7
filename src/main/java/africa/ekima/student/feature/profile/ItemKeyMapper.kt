package africa.ekima.student.feature.profile

import kotlin.jvm.functions.Function1

/**
 * Turns an index into a key by applying key to items at that index.
 */
class ItemKeyMapper(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
