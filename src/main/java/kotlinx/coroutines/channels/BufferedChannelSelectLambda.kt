package kotlinx.coroutines.channels

/**
 * Adapts channel.processClause to a three-argument function; the first argument is typed Nothing?,
 * so only null fits.
 */
class BufferedChannelSelectLambda(
    val channel: BufferedChannel<*>
) : Function3<Nothing?, Any?, Any?, Any?> {

    // The first argument can only be null, so null is what gets passed on
    override fun invoke(arg1: Nothing?, arg2: Any?, arg3: Any?): Any? =
        channel.processClause(arg1, arg2, arg3)

}
