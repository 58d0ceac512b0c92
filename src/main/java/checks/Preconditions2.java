package checks;

import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import log.Logger2;

/**
 * Null and equality checks in the shape of Kotlin's Intrinsics (they hand on to it, so the
 * failures carry Kotlin's messages), lazy values, and the short log calls of the push code.
 */
public final class Preconditions2 {

    private Preconditions2() {
    }

    //region Checks

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** A lateinit property read before it was set. */
    public static void throwUninitializedPropertyAccessException(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    //endregion

    //region Values

    /** A value made by the initializer on first use, once, under a lock. */
    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    public static <T> Lazy<T> lazy(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }

    /** An empty JSON object. */
    public static JSONObject emptyJson() {
        return new JSONObject();
    }

    //endregion

    //region Logging

    public static void debug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void log(String tag, String message) {
        Logger2.log(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Logger2.warn(tag, message);
    }

    public static void logError(String tag, String message) {
        Logger2.error(tag, message);
    }

    //endregion
}
