package format;

import log.Logger2;

/**
 * Message builders: the string templates of the log lines, built in one place. The log* methods
 * build "first + value + last" and write it under the tag given last.
 */
public final class LogHelper {

    private LogHelper() {
    }

    //region Builders

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder holding first, value and last, for callers that append more. */
    public static StringBuilder concat(String first, Object value, String last) {
        return new StringBuilder().append(first).append(value).append(last);
    }

    public static String concat(StringBuilder builder, String value, char last) {
        return builder.append(value).append(last).toString();
    }

    public static String concat(String first, Object second, String third, Object fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String concat(StringBuilder builder, String first, String second, String third, String fourth) {
        return builder.append(first).append(second).append(third).append(fourth).toString();
    }

    public static StringBuilder builderOf(String first, Object value, String last) {
        return concat(first, value, last);
    }

    public static StringBuilder startBuilder(String first, Object value, String last) {
        return concat(first, value, last);
    }

    public static StringBuilder buildMessage(String first, Object value, String last) {
        return concat(first, value, last);
    }

    public static String joinParts(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** first, separator and second in one string. */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /** The number as text after the prefix, for example ("", 5) gives "5". */
    public static String formatNumber(String prefix, int number) {
        return prefix + number;
    }

    //endregion

    //region Logging

    public static void logParts(String first, Object value, String last, String tag) {
        Logger2.debug(tag, first + value + last);
    }

    public static void logConcat(String first, Object value, String last, String tag) {
        Logger2.log(tag, first + value + last);
    }

    public static void logWrapped(String first, Object value, String last, String tag) {
        Logger2.log(tag, first + value + last);
    }

    public static void logJoined(String first, Object value, String last, String tag) {
        Logger2.info(tag, first + value + last);
    }

    public static void verbose(String first, Object value, String last, String tag) {
        Logger2.verbose(tag, first + value + last);
    }

    public static void logWarning(String first, Object value, String last, String tag) {
        Logger2.warn(tag, first + value + last);
    }

    //endregion

    /** Fails with a NullPointerException when the value is null. */
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
