/*
 * Opens the help screen through the how-to menu item and checks that each button shows only its
 * own view.
 */
package launcher.mcpe.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.granny.mapminecraft.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpTest extends AppTest {

    private void assertShown(HelpActivity help, int shownId) {
        // All three views are checked each time, so a view left visible by an earlier tap fails
        // the test.
        for (int id : new int[]{R.id.view_faq, R.id.view_install_addon, R.id.view_install_map}) {
            assertEquals(id == shownId ? View.VISIBLE : View.GONE, help.findViewById(id).getVisibility());
        }
    }

    @Test
    public void theHowToItemOpensHelpWhoseButtonsSwitchTheViews() {
        startApp();
        // Robolectric delivers the item as if it were picked from the options menu.
        shadowOf(activity).clickMenuItem(R.id.howto);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The screen must open on the FAQ without any tap.
        assertShown(help, R.id.view_faq);
        click(help.findViewById(R.id.btn_install_addon));
        assertShown(help, R.id.view_install_addon);
        click(help.findViewById(R.id.btn_install_map));
        assertShown(help, R.id.view_install_map);
        click(help.findViewById(R.id.btn_faq));
        assertShown(help, R.id.view_faq);
    }
}
