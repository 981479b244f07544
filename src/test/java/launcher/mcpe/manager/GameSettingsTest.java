/*
 * Builds a fake install on Robolectric's external storage: two worlds, one add-on with both pack
 * folders, and one skin. It then opens the settings screen from the main screen, checks the three
 * counts, and deletes the add-on from its row. It passes only if both pack folders are removed,
 * the count drops to 0 and the list empties.
 */
package launcher.mcpe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.granny.mapminecraft.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameSettingsTest extends AppTest {

    /**
     * Reads a button's label, which holds the formatted count.
     */
    private String text(GameSettingsActivity settings, int id) {
        return ((Button) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenCountsWhatIsInstalledAndDeletesAPairedAddOnWithBothFolders() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        File games = new File(external, "games/com.mojang");
        // mkdirs is asserted so that a leftover folder from another run fails here, not in the
        // counts.
        assertTrue(new File(games, "minecraftWorlds/One").mkdirs());
        assertTrue(new File(games, "minecraftWorlds/Two").mkdirs());
        // The behaviour pack has a nested folder with a file in it, so the delete has to go deeper
        // than one level.
        File behaviour = new File(games, "behavior_packs/MoreMobs/entities");
        File resources = new File(games, "resource_packs/MoreMobs");
        assertTrue(behaviour.mkdirs());
        assertTrue(resources.mkdirs());
        // With this file, the behaviour pack folder is not empty.
        assertTrue(new File(behaviour, "mob.json").createNewFile());
        assertTrue(new File(external, "pictures/MCPE").mkdirs());
        assertTrue(new File(external, "pictures/MCPE/Steve.png").createNewFile());

        startApp();
        click(activity.findViewById(R.id.btn_game_settings));
        // The intent the button started is replayed into a real GameSettingsActivity, since
        // Robolectric records started activities without launching them.
        GameSettingsActivity settings = Robolectric.buildActivity(GameSettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(settings.getString(R.string.btn_worlds, 2), text(settings, R.id.btn_worlds));
        // The matching pack folders in both trees give one add-on, not two.
        assertEquals(settings.getString(R.string.btn_addons, 1), text(settings, R.id.btn_addons));
        assertEquals(settings.getString(R.string.btn_skins, 1), text(settings, R.id.btn_skins));

        click(settings.findViewById(R.id.btn_addons));
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recycler_view);
        // The recycler lays out its rows on the looper, so the test waits for exactly one.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("MoreMobs", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        click(list.getChildAt(0).findViewById(R.id.btn_delete));
        assertFalse(resources.exists());
        // getParentFile is behavior_packs/MoreMobs, so the whole pack is gone, not just its
        // entities folder.
        assertFalse(behaviour.getParentFile().exists());
        assertEquals(settings.getString(R.string.btn_addons, 0), text(settings, R.id.btn_addons));
        // The list is rebuilt with a new adapter, so the empty state also shows only after layout.
        waitFor(() -> list.getChildCount() == 0);
    }
}
