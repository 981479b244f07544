/*
 * Drives the main screen under Robolectric, checking tabs, list requests, search, the side menu,
 * unlocking and detail pages against the rows and paths the test server records. Each test starts
 * the activity through the shared setup and then reads the views directly. `startApp`, `server`,
 * `waitFor`, `page`, `pager` and `shownIn` are inherited. Where the app works in the background,
 * `waitFor` polls a condition or the main looper is idled before asserting.
 */
package launcher.mcpe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.granny.mapminecraft.R;

import java.util.concurrent.CountDownLatch;

import launcher.mcpe.manager.fragments.DetailsFragment;
import launcher.mcpe.manager.fragments.RecyclerListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// tall enough for every row of the sample's lists
@Config(qualifiers = "h900dp")
public class MainScreenTest extends AppTest {

    /**
     * Joins the tab texts with commas and puts none before the first, so two tabs give "MAPS,HIDE
     * AND SEEK"; a null tab text would appear as "null".
     */
    private String tabTitles() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /**
     * `findViewHolderForAdapterPosition` gives null for a row that is not laid out, so this throws
     * for rows off screen; the tall screen qualifier keeps every sample row laid out.
     */
    private String rowText(RecyclerView list, int position, int textId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    /**
     * Defaults to true, so a name with no stored entry counts as locked; only an explicit false
     * means unlocked.
     */
    private boolean locked(String name) {
        return activity.getSharedPreferences("locked", Context.MODE_PRIVATE).getBoolean(name, true);
    }

    /**
     * The dialog must exist but no longer show, which proves the English list loaded and the
     * dialog was closed afterwards.
     */
    @Test
    public void startLoadsTheMapsWithAProgressDialogAndShowsATabPerCategory() {
        // the start also runs the ad check (the stand-in is never ready) and starts Flurry
        startApp();
        assertEquals("MAPS,HIDE AND SEEK,SKYBLOCK,SURVIVAL", tabTitles());
        assertTrue(server.requests.contains("/redstonehouse_en.json"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the side menu opens on the first start only
        assertFalse(activity.getSharedPreferences("yoursharedprefs", Context.MODE_PRIVATE).getBoolean("draweropened", true));
    }

    /**
     * "+ru" adds the Russian locale to the default qualifiers. The activity is built directly so
     * the failed load's toast can be awaited.
     */
    @Test
    @Config(qualifiers = "+ru")
    public void aRussianDeviceAsksForTheRussianListAndAFailedLoadShowsTheErrorToast() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(server.requests.contains("/redstonehouse_ru.json"));
        assertEquals(activity.getString(R.string.toast_error_list_download), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a Ukrainian device too
        server.requests.clear();
        // Replaces the qualifiers for the next activity only. The count of 2 then shows that this
        // second start failed the same way.
        RuntimeEnvironment.setQualifiers("uk");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(server.requests.contains("/redstonehouse_ru.json"));
    }

    /**
     * `java.util.Timer` names its threads "Timer-N", so this counts the live timer threads.
     */
    private static long adTimers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void closingTheScreenWhileTheListLoadsEndsTheDialogTheLoadAndTheAdTimer() throws Exception {
        long timers = adTimers();
        // Keeps the server from answering until `countDown`, so `destroy` runs while the list is
        // still loading.
        server.hold = new CountDownLatch(1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.hold.countDown();
        // Waiting until the count falls back to the baseline taken before the start shows that
        // destroying the screen ended its timer thread.
        waitFor(() -> adTimers() == timers);
        // the list's late answer does not reach the closed screen
        Thread.sleep(300);
        // Runs anything the late answer posted to the main thread. A pager still without an
        // adapter shows the answer was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pager().getAdapter());
    }

    @Test
    public void theSideMenuLoadsTheListOfItsType() {
        startApp();
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        // Positions 2 and 3 of the drawer pick textures and skins; each list shows as two tabs
        // with the same title.
        menu.performItemClick(null, 2, 2);
        waitFor(() -> tabTitles().equals("TEXTURES,TEXTURES"));
        assertTrue(server.requests.contains("/textures_ios_en.json"));
        menu.performItemClick(null, 3, 3);
        waitFor(() -> tabTitles().equals("SKINS,SKINS"));
    }

    @Test
    public void searchKeepsTheMapsWhoseNameHoldsTheTextAndNoHitGivesTheToastAndTheFullList() {
        startApp();
        EditText search = (EditText) activity.findViewById(R.id.searchEditText);
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Lower-case "Castle Hideout" matches upper-case "CASTLE", so the name match ignores case.
        search.setText("CASTLE");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page(0).getAdapter().getItemCount());
        assertEquals("Castle Hideout", rowText(page(0), 0, R.id.textView));
        // A search clears and hides the field afterwards.
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, search.getVisibility());

        search.setText("desert");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.nothing_founded), ShadowToast.getTextOfLatestToast());
        // The failed search restores all four maps instead of leaving the page empty.
        assertEquals(4, page(0).getAdapter().getItemCount());
    }

    /**
     * Of the four maps, the premium "Castle Hideout" sits last, at position 3, and is the only row
     * checked for the unlock button.
     */
    @Test
    public void theAllMapsTabShowsCompactCardsWithPremiumLastAndItsUnlockButtonOpensTheDetails() {
        startApp();
        RecyclerView list = page(0);
        assertEquals("Survival Island", rowText(list, 0, R.id.textView));
        assertEquals("survival", rowText(list, 0, R.id.textView2));
        assertEquals("2026-10-02", rowText(list, 0, R.id.textViewData));
        assertEquals("Castle Hideout", rowText(list, 3, R.id.textView));
        View unlock = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.button);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        // The button both stores the unlock and replaces page 0's list with the details of that
        // map.
        unlock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locked("Castle Hideout"));
        assertTrue(shownIn(0) instanceof DetailsFragment);
        assertEquals("Castle Hideout", ((DetailsFragment) shownIn(0)).map.getName());
    }

    /**
     * Tab 1 lists the premium map first. Tapping it unlocks it but keeps the list, and only the
     * next tap on a card opens its details.
     */
    @Test
    public void aCategoryTabShowsImageCardsWithPremiumFirstUnlocksThenOpensTheDetailsAndBackReturns() {
        startApp();
        pager().setCurrentItem(1);
        RecyclerView list = page(1);
        assertEquals("Castle Hideout", rowText(list, 0, R.id.textView));
        assertEquals("Village Hide", rowText(list, 1, R.id.textView));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locked("Castle Hideout"));
        assertTrue(shownIn(1) instanceof RecyclerListFragment);

        View card = page(1).findViewHolderForAdapterPosition(1).itemView;
        ImageView image = (ImageView) card.findViewById(R.id.imageView);
        // Waiting for the card's image to load avoids tapping before the row has finished binding.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        card.findViewById(R.id.textView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Village Hide", ((DetailsFragment) shownIn(1)).map.getName());

        // Back replaces the details with the list again inside the same page.
        activity.onBackPressed();
        assertTrue(shownIn(1) instanceof RecyclerListFragment);
    }
}
