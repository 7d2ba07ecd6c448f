package cn.zenrevik.tingshuls.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.listener.DefaultAppObserver;

@RunWith(AppTestRunner.class)
public class EventBusTest {
    private final List<String> log = new ArrayList<String>();
    /**
     * The bus is a singleton that outlives a test, so every recorder is kept here and detached
     * afterwards.
     */
    private final List<Recorder> registered = new ArrayList<Recorder>();

    /** An app observer that records its name and whether it ran on the main thread. */
    private class Recorder extends DefaultAppObserver {
        final String name;
        boolean onMain;

        Recorder(String name, EventType type) {
            this.name = name;
            EventBus.getInstance().register(type, this);
            registered.add(this);
        }

        @Override
        public void onLowMemory() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            log.add(name);
        }
    }

    /** Sends onLowMemory to every observer of its type, as the lock screen's LowMemoryDispatch does. */
    private static class LowMemory extends MessageDispatch {
        /**
         * Casts the observer being sent to, so use it only with OBSERVER_APP, whose observers here
         * are all app observers.
         */
        @Override
        public void handle() {
            ((AppObserver) current).onLowMemory();
        }
    }

    @After
    public void unregisterAll() {
        for (Recorder r : registered) {
            // Recorders are registered under either type, so both are detached.
            EventBus.getInstance().detach(EventType.OBSERVER_APP, r);
            EventBus.getInstance().detach(EventType.OBSERVER_DOWNLOAD, r);
        }
    }

    @Test
    public void sendReachesObserversOfItsTypeInOrderAndNotAfterUnregister() {
        EventBus bus = EventBus.getInstance();
        Recorder a = new Recorder("a", EventType.OBSERVER_APP);
        new Recorder("b", EventType.OBSERVER_APP);
        new Recorder("other", EventType.OBSERVER_DOWNLOAD);
        bus.addObserver(EventType.OBSERVER_APP, a); // already there: not added twice

        bus.sendMessage(EventType.OBSERVER_APP, new LowMemory());
        assertEquals(Arrays.asList("a", "b"), log);

        bus.removeObserver(EventType.OBSERVER_APP, a);
        bus.asyncNotify(EventType.OBSERVER_APP, new LowMemory());
        assertEquals(2, log.size()); // asynchronous: nothing until the main looper runs
        shadowOf(Looper.getMainLooper()).idle();
        // b runs again, but a, removed above, does not.
        assertEquals(Arrays.asList("a", "b", "b"), log);
    }

    @Test
    public void observerRemovedDuringASendIsSkippedAndTheRestStillRun() {
        final EventBus bus = EventBus.getInstance();
        final Recorder[] c = new Recorder[1];
        // Removes itself and c while the send is still running.
        new Recorder("a", EventType.OBSERVER_APP) {
            @Override
            public void onLowMemory() {
                super.onLowMemory();
                bus.unregister(EventType.OBSERVER_APP, this);
                bus.unregister(EventType.OBSERVER_APP, c[0]);
            }
        };
        new Recorder("b", EventType.OBSERVER_APP);
        c[0] = new Recorder("c", EventType.OBSERVER_APP);

        bus.dispatch(EventType.OBSERVER_APP, new LowMemory());
        // a ran to completion and b ran, while c, removed before its turn, was skipped without an
        // error.
        assertEquals(Arrays.asList("a", "b"), log);
    }

    @Test
    public void sendFromABackgroundThreadRunsOnTheMainThreadBeforeReturning() throws Exception {
        final Recorder a = new Recorder("a", EventType.OBSERVER_APP);
        // Stays -1 if the sender never gets past the dispatch.
        final int[] seenOnReturn = {-1};
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().dispatch(EventType.OBSERVER_APP, new LowMemory());
                seenOnReturn[0] = log.size();
            }
        });
        sender.start();
        // The sender blocks until the main thread handles the message, so the main looper must
        // keep being idled; a bare join would never return.
        while (sender.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            sender.join(10);
        }
        // A value of 1 means the observer had already run when dispatch returned.
        assertEquals(1, seenOnReturn[0]);
        assertTrue(a.onMain);
    }

    /** Sends from a background thread and returns how long the sender waited. */
    private static long sendFromBackground(final EventType type, final MessageDispatch task) throws Exception {
        final long[] waited = {-1};
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                EventBus.getInstance().dispatch(type, task);
                waited[0] = System.currentTimeMillis() - start;
            }
        });
        sender.start();
        while (sender.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            sender.join(10);
        }
        return waited[0];
    }

    @Test
    public void aThrowingObserverOrTaskStillFreesItsFrameAndWakesTheSender() throws Exception {
        new Recorder("a", EventType.OBSERVER_APP) {
            @Override
            public void onLowMemory() {
                throw new IllegalStateException("observer failed");
            }
        };
        // The observer's exception reaches the caller of dispatch; only the cleanup afterwards is
        // checked.
        try {
            EventBus.getInstance().dispatch(EventType.OBSERVER_APP, new LowMemory());
        } catch (IllegalStateException expected) {
        }
        // MessagePool's depth must fall back to 0 even when the handler throws.
        assertEquals(0, (int) ReflectionHelpers.getStaticField(MessagePool.class, "depth"));
        // A sender freed only by a timeout would wait 2 s or more; this bound rules that out.
        assertTrue(sendFromBackground(EventType.OBSERVER_APP, new LowMemory()) < 2000);
        assertTrue(sendFromBackground(EventType.OBSERVER_APP, new MessageTask() {
            @Override
            public void handle() {
                throw new IllegalStateException("task failed");
            }
        }) < 2000);
        assertEquals(0, (int) ReflectionHelpers.getStaticField(MessagePool.class, "depth"));
    }
}
