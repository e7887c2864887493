package rx.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import rx.c.c.ac;
import rx.c.c.am;
import rx.c.c.n;
import rx.c.c.r;
import rx.c.c.t;
import rx.e.v;
import rx.e.y;
import rx.p;

public final class Schedulers {
    
    private final p computationScheduler;
    private final p ioScheduler;
    private final p newThreadScheduler;

    /**
     * Holds at most one shared instance. reset clears it, and the next access builds a fresh one.
     */
    private static final AtomicReference<Schedulers> instance = new AtomicReference<Schedulers>();

    /**
     * Lock-free lazy creation. A thread that loses compareAndSet shuts down its own extra instance
     * so those schedulers don't linger, then loops to read the winner.
     */
    private static Schedulers getInstance() {
        for (;;) {
            Schedulers current = instance.get();
            if (current != null) {
                return current;
            }
            current = new Schedulers();
            if (instance.compareAndSet(null, current)) {
                return current;
            } else {
                current.shutdownSchedulers();
            }
        }
    }

    private Schedulers() {
        v.a().f();
        y.d();
        computationScheduler = y.a();
        y.e();
        ioScheduler = y.b();
        y.f();
        newThreadScheduler = y.c();
    }

    public static p immediate() {
        return rx.c.c.t.a;
    }

    /**
     * @return the trampoline scheduler
     */
    public static p trampoline() {
        return am.a;
    }

    /**
     * @return the scheduler for work that runs on new threads
     */
    public static p newThread() {
        // Goes through getInstance, so after reset this call builds a new instance.
        return rx.e.c_2.c(getInstance().newThreadScheduler);
    }

    /**
     * @return the scheduler for computation-bound work
     */
    public static p computation() {
        return rx.e.c_2.a(getInstance().computationScheduler);
    }

    /**
     * @return the scheduler for IO-bound work
     */
    public static p io() {
        return rx.e.c_2.b(getInstance().ioScheduler);
    }

    /**
     * Creates and returns a {@link TestScheduler}, which is useful for debugging. It allows you to test schedules of
     * events by manually advancing the Scheduler.
     *
     * @return a {@link TestScheduler}
     */
    public static TestScheduler test() {
        return new TestScheduler();
    }

    /**
     * Converts an {@link Executor} into a new p instance for composition.
     * 
     * @param executor
     *            the executor to turn into a p
     * @return the new p instance
     */
    public static p from(Executor executor) {
        return new n(executor);
    }

    /**
     * Discards the current Schedulers instance and shuts down its schedulers.
     */
    public static void reset() {
        // getAndSet hands the old instance to exactly one caller, so concurrent resets shut it
        // down only once.
        Schedulers old = instance.getAndSet(null);
        if (old != null) {
            old.shutdownSchedulers();
        }
    }

    /**
     * Starts the schedulers of the current instance and the shared pools.
     */
    public static void start() {
        // Creates an instance if none exists. The shared pool calls hold the instance lock, so
        // they never interleave with a shutdown on the same instance.
        Schedulers current = getInstance();
        current.startSchedulers();
        synchronized (current) {
            r.a.a();
            rx.c.e.r.c.a();
            rx.c.e.r.d.a();
        }
    }

    /**
     * Shuts down the schedulers of the current instance and the shared pools.
     */
    public static void shutdown() {
        // With no current instance, one is created just to be shut down.
        Schedulers current = getInstance();
        current.shutdownSchedulers();
        synchronized (current) {
            r.a.b();
            rx.c.e.r.c.b();
            rx.c.e.r.d.b();
        }
    }

    /**
     * Only schedulers of type ac are touched; others are left as they are. Synchronized on the
     * instance, like shutdownSchedulers.
     */
    private synchronized void startSchedulers() {
        if (computationScheduler instanceof ac) {
            ((ac)computationScheduler).a();
        }
        if (ioScheduler instanceof ac) {
            ((ac)ioScheduler).a();
        }
        if (newThreadScheduler instanceof ac) {
            ((ac)newThreadScheduler).a();
        }
    }

    private synchronized void shutdownSchedulers() {
        if (computationScheduler instanceof ac) {
            ((ac)computationScheduler).b();
        }
        if (ioScheduler instanceof ac) {
            ((ac)ioScheduler).b();
        }
        if (newThreadScheduler instanceof ac) {
            ((ac)newThreadScheduler).b();
        }
    }
}
