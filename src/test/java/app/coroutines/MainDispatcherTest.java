package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.async.MainHandlerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kotlin.coroutines.EmptyCoroutineContext;

/** MainThreadTask (app.async) is a MainDispatcher: it posts to the main looper and names itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainDispatcherTest {

    @Test
    public void mainDispatcherPostsToTheMainLooperAndIsNamedAfterDispatchersMain() {
        MainDispatcher main = Dispatchers.INSTANCE.getMain();
        assertEquals("Dispatchers.Main", main.toString());
        assertEquals("Dispatchers.Main.immediate", main.getImmediate().toString());
        MainHandlerImpl other = new MainHandlerImpl(new Handler(Looper.getMainLooper()), false);
        assertTrue(other.toString().startsWith("MainHandlerImpl@"));

        boolean[] ran = {false};
        main.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        assertFalse(ran[0]);
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
    }
}
