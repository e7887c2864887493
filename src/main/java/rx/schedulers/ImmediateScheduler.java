/*
 * A deprecated scheduler type that cannot be instantiated, since its only constructor always
 * throws.
 */
package rx.schedulers;

import rx.p;
import rx.q;

/** 
 * @deprecated Use {@code Schedulers.immediate()}
 */
@Deprecated
public final class ImmediateScheduler extends p {

    private ImmediateScheduler() {
        throw new IllegalStateException("No instances!");
    }
    
    @Override
    public final q createWorker() {
        return null;
    }
}
