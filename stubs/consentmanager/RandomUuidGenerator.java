/* Stand-in for the Firebase sessions UUID generator (made-up name). */
package consentmanager;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class RandomUuidGenerator implements Function0<Object> {
    public static final RandomUuidGenerator INSTANCE = new RandomUuidGenerator();

    @Override
    public Object invoke() {
        return UUID.randomUUID();
    }
}
