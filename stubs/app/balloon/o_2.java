/* Stand-in for Balloon's dismiss action (obfuscated name): runs the relay. */
package app.balloon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class o_2 implements Function0<Unit> {
    private final Runnable relay;

    public o_2(Runnable relay) {
        this.relay = relay;
    }

    @Override
    public Unit invoke() {
        relay.run();
        return Unit.INSTANCE;
    }
}
