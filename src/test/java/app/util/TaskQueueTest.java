/*
 * Checks TaskQueue's life cycle on the main looper. A task posted before attach does not run even
 * when the looper idles. After attach it runs, followed in posting order by a task posted from
 * another thread. Release drops both the task still pending and any task posted afterwards.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskQueueTest {
    private final List<String> ran = new ArrayList<>();

    @Test
    public void tasksWaitForAttachRunInOrderAndAreDroppedOnRelease() throws Exception {
        TaskQueue queue = new TaskQueue();
        queue.post(() -> ran.add("early"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), ran);

        queue.attach();
        // Joining the worker before idling makes sure its post has reached the queue before the
        // looper runs.
        Thread worker = new Thread(() -> queue.post(() -> ran.add("from worker")));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("early", "from worker"), ran);

        queue.post(() -> ran.add("pending at release"));
        queue.release();
        queue.post(() -> ran.add("after release"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("early", "from worker"), ran);
    }
}
