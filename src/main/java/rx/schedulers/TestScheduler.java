package rx.schedulers;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import rx.p;
import rx.q;

public class TestScheduler extends p {

    static long unusedStaticTime = 0;

    /**
     * Clock in nanoseconds, starting at 0.
     */
    long time;

    /**
     * Actions come out in the order a_2 defines. 11 is PriorityQueue's default capacity.
     */
    final Queue<e> scheduledActions = new PriorityQueue<e>(11, new a_2());
    

    /**
     * Get the current time of the TestScheduler in milliseconds.
     *
     * @return Current time.
     */
    @Override
    public long now() {
        // Truncates: 1_500_000 ns reads as 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(this.time);
    }

    /**
     * Moves the TestScheduler's clock forward by a specified amount of time.
     *
     * @param delayTime
     *            The amount of time to move the TestScheduler's clock forward.
     * @param unit
     *            The units of time that delayTime represents.
     */
    public void advanceTimeBy(long delayTime, TimeUnit unit) {
        // Relative move. At 2 s, advanceTimeBy(3, SECONDS) targets 5_000_000_000 ns.
        advanceTimeTo(this.time + unit.toNanos(delayTime), TimeUnit.NANOSECONDS);
    }

    /**
     * Moves the scheduler to a particular point in time.
     *
     * @param delayTime
     *            The point in time to move the scheduler to.
     * @param unit
     *            The units of time that delayTime represents.
     */
    public void advanceTimeTo(long delayTime, TimeUnit unit) {
        // Absolute move. A target earlier than the current time still sets the clock back to it.
        runActionsUntil(unit.toNanos(delayTime));
    }

    /**
     * Trigger any cued actions that are scheduled to happen at the scheduler's current point in time.
     */
    public void triggerActions() {
        runActionsUntil(this.time);
    }

    /** Run through the actions in priority order. */
    private void runActionsUntil(long impactTime) {
        while (!scheduledActions.isEmpty()) {
            e current = scheduledActions.peek();
            // Stops at the first action due after impactTime. Actions due at or before it run in
            // queue order.
            if (current.a > impactTime) {
                break;
            } else {
                // The clock jumps to each action's due time before it runs. A due time of 0 keeps
                // the current time.
                this.time = (current.a == 0) ? this.time : current.a;
                scheduledActions.remove();
                // Already removed from the queue, so an action skipped here is dropped for good.
                if (!current.c.b()) {
                    current.b.c();
                }
            }
        }
        // The clock ends at impactTime even when no action ran.
        this.time = impactTime;
    }

    /**
     * Creates a worker bound to this scheduler.
     * 
     * @return A worker for this scheduler.
     */
    @Override
    public q createWorker() {
        return new b_2(this);
    }

}
