/*
 * Describes a single trace event on a channel: its text, severity, nanosecond timestamp, and
 * optional channel and subchannel references. Two events are equal when all five fields match, and
 * the hash is built from the same fields, so equal events hash alike. The string form lists the
 * fields in declaration order.
 */
package app.trace

import java.util.Arrays

class ChannelTraceEvent constructor(
        /** Description of the event. */
        @JvmField val description: String?,
        /** The severity of the trace event. */
        @JvmField val severity: TraceSeverity,
        /** The timestamp of when this event occured. */
        @JvmField val timestampNanos: Long,
        @JvmField val channelRef: TraceChannelRef?,
        @JvmField val subchannelRef: TraceChannelRef?) {

    /**
     * Two events with the same fields are equal even if one uses the other's references. A null
     * `description` or null refs match only null.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ChannelTraceEvent) {
            return false
        } else {
            val that = other as ChannelTraceEvent?
            return description == that!!.description &&
                    severity == that.severity &&
                    timestampNanos == that.timestampNanos &&
                    channelRef == that.channelRef &&
                    subchannelRef == that.subchannelRef
        }
    }

    override fun hashCode(): Int {
        // Hashes the same five fields that `equals` compares, with the timestamp boxed, which
        // keeps the hash consistent with `equals`.
        return Arrays.hashCode(arrayOf<Any?>(description, severity, timestampNanos, channelRef, subchannelRef))
    }

    override fun toString(): String {
        // Each field is added with its name, and the timestamp goes through the long-valued
        // overload.
        val helper = com.bumptech.glide.c_2.x(this)
        helper.add(description, "description")
        helper.add(severity, "severity")
        helper.addLong(timestampNanos, "timestampNanos")
        helper.add(channelRef, "channelRef")
        helper.add(subchannelRef, "subchannelRef")
        return helper.toString()
    }
}
