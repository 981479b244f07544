package launcher.mcpe.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.granny.mapminecraft.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone does, against the list server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ListServer server;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ListServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    MainActivity startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pager().getAdapter() != null);
        return activity;
    }

    ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** Runs the main looper until the condition holds; the downloads answer through it. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
