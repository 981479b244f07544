/*
 * Runs the real MainActivity with native graphics, waits on the main looper until the downloaded
 * list fills the first page, and then reports what is shown. The tab titles and every visible text
 * of page 0 go to standard output. The window is then drawn into a bitmap and saved as a PNG. It
 * uses AppTest.waitFor for its polling but does not extend AppTest, so no ListServer is started
 * here.
 */
package launcher.mcpe.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.granny.mapminecraft.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric, as the phone would, against the list server named
 * by -Dlist.server, prints the tabs and the first tab's rows and writes a screenshot
 * (-Dlauncher.png, default target/screen.png). The default test run leaves it out; README.md
 * gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and a visible layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager adapter is only set once the maps list has arrived.
        AppTest.waitFor(() -> pager.getAdapter() != null);
        // Child 0 is the first page's view. Waiting for its children means the rows are laid out
        // before they are printed.
        AppTest.waitFor(() -> ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
        // Prints the fragment's view, not the pager's child, so only page 0 is walked.
        print(((MainActivity.SectionsPagerAdapter) pager.getAdapter()).getItemAt(0).getView());

        // as a user would, close the side menu that the first start opens
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        // The decor view covers the whole window, status area included, so the image matches the
        // screen.
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launcher.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, printing each text in layout order.
     */
    private static void print(View view) {
        // isShown also checks the ancestors, so text inside GONE or INVISIBLE containers is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
