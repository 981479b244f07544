/*
 * Base for the app tests. Each test gets its own ListServer on a free local port, created before
 * the test, and the server sets the list.server property before startApp builds MainActivity.
 * Helpers reach into the pager's fragments. waitFor drives the main looper in small steps while
 * real threads answer the downloads, so the tests stay single-threaded on the UI side.
 */
package launcher.mcpe.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
        // A fresh server per test, so the request log and the hold latch never carry over.
        server = new ListServer();
    }

    @After
    public void stopServer() {
        // Also releases any held answers, so no handler thread stays blocked after the test.
        server.stop();
    }

    void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter appears only after the list download answers, so every page lookup must wait
        // for this first.
        waitFor(() -> pager().getAdapter() != null);
    }

    ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The list shown by the pager's page at that position, once its rows are laid out. */
    RecyclerView page(int position) {
        // The page fragment may not exist yet, or may have no view yet; either gives null, so both
        // are checked before counting rows.
        waitFor(() -> pageView(position) != null && pageView(position).getChildCount() > 0);
        return pageView(position);
    }

    private Fragment pageFragment(int position) {
        return ((MainActivity.SectionsPagerAdapter) pager().getAdapter()).getItemAt(position);
    }

    private RecyclerView pageView(int position) {
        Fragment page = pageFragment(position);
        // The cast assumes the page layout holds a RecyclerView with that id.
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.my_recycler_view);
    }

    /** What the page at that position shows in place of its list: the details, once opened. */
    Fragment shownIn(int position) {
        // Details open in the page fragment's own child manager, inside tab_container, so the
        // activity's manager would not find them.
        return pageFragment(position).getChildFragmentManager().findFragmentById(R.id.tab_container);
    }

    /** A tap, then the main looper runs what it posted (butterknife takes taps again only then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the downloads answer through it. */
    static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the paused looper clock by 50 ms and runs what fell due, including posted
            // download results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the server and download threads time to answer before the
                // next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
