/*
 * Holds a session identity. On construction it draws a random UUID, strips its hyphens and
 * lowercases it into sessionId, and starts sessionIndex at -1. currentSession must be assigned
 * before getCurrentSession is called.
 */
package consentmanager;

import java.util.Locale;
import java.util.UUID;
import kotlin.jvm.internal.Intrinsics;

public final class SessionGenerator {
    public final Clock clock;
    public final String sessionId;
    public int sessionIndex;
    public RouteObserver currentSession;
    public final kotlin.jvm.functions.Function0 uuidGenerator;

    public SessionGenerator() {
        WallClock wallClock = WallClock.INSTANCE;
        RandomUuidGenerator randomUuidGenerator = RandomUuidGenerator.INSTANCE;
        this.clock = wallClock;
        this.uuidGenerator = randomUuidGenerator;
        // uuidGenerator is assigned first because generateSessionId reads it.
        this.sessionId = generateSessionId();
        this.sessionIndex = -1;
    }

    public final String generateSessionId() {
        String uuid = ((UUID) this.uuidGenerator.invoke()).toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "uuidGenerator().toString()");
        // A 36-character UUID string with four hyphens becomes 32 lowercase hex characters;
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        String lowerCase = kotlin.text.StringsKt.replace(uuid, "-", "", false).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        return lowerCase;
    }

    public final RouteObserver getCurrentSession() {
        RouteObserver sessionInfo = this.currentSession;
        if (sessionInfo != null) {
            return sessionInfo;
        }
        // While currentSession is unset this never returns a value. If Intrinsics.throwUninitializedPropertyAccessException returns, throw null
        // raises NullPointerException.
        Intrinsics.throwUninitializedPropertyAccessException("currentSession");
        throw null;
    }
}
