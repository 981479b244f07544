/*
 * Drives installs end to end against ListServer: it opens a map from the all-maps tab, presses
 * Install, answers any dialog or folder chooser, and waits for files to appear under Robolectric's
 * external storage. Some tests register the game package so the open-app dialog and Play can start
 * it. Download failures are checked through the error toast, and backup downloads through the
 * server's request log.
 */
package launcher.mcpe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.granny.mapminecraft.R;

import java.io.File;
import java.nio.file.Files;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.fragments.DetailsFragment;
import launcher.mcpe.manager.network.Downloader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * findViewHolderForAdapterPosition finds only rows that are laid out. The tall screen keeps every
 * card of these short lists laid out.
 */
@Config(qualifiers = "h900dp")
public class InstallTest extends AppTest {
    /**
     * The package the app launches and checks for.
     */
    private static final String GAME = "com.mojang.minecraftpe";

    private final File games = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");

    /** The game as the package manager knows it: a package with a launcher activity. */
    private void installGame() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        // Gives the fake package an APK path, as an installed package has.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + GAME + "/base.apk";
        packageManager.installPackage(info);
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        packageManager.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // With a MAIN/LAUNCHER filter, the package manager can resolve a launch intent for the
        // package.
        packageManager.addIntentFilterForActivity(game, filter);
    }

    private Map map(String name) {
        for (Map map : activity.getAllMaps()) {
            if (map.getName().equals(name)) {
                return map;
            }
        }
        // The name is put in the failure, so a list without that map is easy to spot.
        throw new AssertionError(name);
    }

    /** Opens the map's details from the all-maps tab and presses Install. */
    private DetailsFragment install(String name) {
        RecyclerView list = page(0);
        // There is no break, so every card with that title is clicked. The titles are expected to
        // be unique.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) card.findViewById(R.id.textView)).getText().toString().equals(name)) {
                card.performClick();
            }
        }
        // The click posts the details transaction, and idling runs it before the details are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DetailsFragment details = (DetailsFragment) shownIn(0);
        // click idles again, so whatever Install posts has started when the method returns.
        click(details.getView().findViewById(R.id.details_button_download));
        return details;
    }

    private void loadFromSideMenu(int position) {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        // Each of the lists used here holds two entries, so two entries means the new list has
        // replaced the old one.
        waitFor(() -> activity.getAllMaps().size() == 2);
    }

    private void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the folder chooser: opens the listed folders with these names in turn, then Select. */
    private void chooseFolder(DetailsFragment details, String... folders) {
        // The chooser is added by the details fragment's own manager under this tag.
        Fragment chooser = details.getFragmentManager().findFragmentByTag("DirectoryChooserFragment");
        ViewGroup root = (ViewGroup) chooser.getView();
        // Relies on the chooser's layout order: child 1 is the folder list and child 2 is the
        // button row.
        ListView list = (ListView) root.getChildAt(1);
        for (String folder : folders) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).equals(folder)) {
                    // Each click opens that folder, so the names are followed as a path. A name
                    // that is not found is skipped silently.
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        ViewGroup buttons = (ViewGroup) root.getChildAt(2);
        ((Button) buttons.getChildAt(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File file) throws Exception {
        // Decodes the file as UTF-8, the charset the pack lists are read with here.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void aMapIsUnpackedIntoTheWorldsFolderAndTheOpenAppDialogFollows() throws Exception {
        // The game must be known to the package manager for the open-app dialog to follow an
        // install.
        installGame();
        startApp();
        install("Survival Island");
        // level.dat under the map's own name means the archive was unpacked into its named folder.
        waitFor(() -> new File(games, "minecraftWorlds/Survival Island/level.dat").isFile());
        // peek first, so the wait does not consume the started intent that the assertion reads
        // next.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OpenAppDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedMapDownloadTriesTheBackupUrlAndAnEmptyBackupGivesTheErrorToast() {
        startApp();
        install("Village Hide");
        // This map's first address fails, so its files appear only after the backup download.
        waitFor(() -> new File(games, "minecraftWorlds/Village Hide/levelname.txt").isFile());
        // The log shows that the old-folder address was actually requested.
        assertTrue(server.requests.contains("/maps/old/village_hide.zip"));

        // Back closes the details and returns to the list, so the next install can find its card.
        activity.onBackPressed();
        // The map object is changed in place, and the details read the new address from it.
        map("Sky Tower").setMapUrl(server.address + "maps/old/sky_tower.zip");
        install("Sky Tower");
        // The test expects the error toast from this download.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_error_map_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTexturePackIsUnpackedIntoResourcePacks() {
        startApp();
        loadFromSideMenu(2);
        install("Clear Glass");
        // The positive answer installs a texture pack into resource_packs.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> new File(games, "resource_packs/ClearGlass/manifest.json").isFile());
    }

    @Test
    public void aSkinIsSavedToPicturesOrAsTheGameSkinAndAFailedOneGivesTheErrorToast() throws Exception {
        installGame();
        // Without this grant, writing the skin to pictures would fail for a reason other than the
        // one under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startApp();
        loadFromSideMenu(3);
        // a failed download, or a save that can't be written, gives the error toast and no open-app dialog
        map("Red Alex").setMapUrl(server.address + "skins/missing.png");
        install("Red Alex");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The count, not the text, tells the first toast from the second.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        File pictures = new File(Environment.getExternalStorageDirectory(), "pictures/MCPE/Green Steve.png");
        // mkdirs makes a folder at the skin's own file path, so saving the file there fails.
        assertTrue(pictures.mkdirs());
        activity.onBackPressed();
        install("Green Steve");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A second toast shows that a failed save is reported like a failed download.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.toast_error_map_download), ShadowToast.getTextOfLatestToast());
        // Removing the empty folder lets the next save write the file.
        assertTrue(pictures.delete());

        activity.onBackPressed();
        install("Green Steve");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The positive answer saves into the pictures folder.
        waitFor(pictures::isFile);
        assertEquals(OpenAppDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The dialog was started exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        install("Green Steve");
        // The negative answer writes the skin as the game's custom.png instead.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        File custom = new File(games, "minecraftpe/custom.png");
        waitFor(custom::isFile);
        // An equal length shows that the same image was written in both places.
        assertEquals(pictures.length(), custom.length());
    }

    @Test
    public void anAddOnGoesToThePackFoldersOrIntoTheChosenWorldWithItsPackLists() throws Exception {
        startApp();
        // Loads the add-on list directly, since the side-menu helper expects lists of two.
        activity.loadMaps(server.address + "addons_android_en.json", Map.MapType.ADDON);
        waitFor(() -> activity.getAllMaps().size() == 1);
        install("More Mobs");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> new File(games, "resource_packs/MoreMobs/manifest.json").isFile());
        // The positive answer installs both halves of the pair.
        assertTrue(new File(games, "behavior_packs/MoreMobs/manifest.json").isFile());

        File world = new File(games, "minecraftWorlds/My World");
        // The folder must exist before the chooser opens, or it is not listed.
        assertTrue(world.mkdirs());
        activity.onBackPressed();
        DetailsFragment details = install("More Mobs");
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The negative answer asks for a world, and the chooser opens in the worlds folder, so one
        // step picks the world.
        chooseFolder(details, "My World");
        File resourcePacks = new File(world, "world_resource_packs.json");
        // The packs list is awaited as the last file written into the world.
        waitFor(resourcePacks::isFile);
        // The behaviour pack is copied into the world with its nested files.
        assertTrue(new File(world, "behavior_packs/MoreMobs/entities/mob.json").isFile());
        // Each world list is a JSON array, and the added pack is its first entry, with pack_id and
        // version.
        JSONObject behaviour = new JSONArray(read(new File(world, "world_behavior_packs.json"))).getJSONObject(0);
        assertEquals("7a6b5c4d-3e2f-4a1b-9c8d-7e6f5a4b3c21", behaviour.getString("pack_id"));
        assertEquals("[1,2,0]", behaviour.getJSONArray("version").toString());
        assertEquals("7a6b5c4d-3e2f-4a1b-9c8d-7e6f5a4b3c22", new JSONArray(read(resourcePacks)).getJSONObject(0).getString("pack_id"));
    }

    @Test
    public void anotherTypeIsUnpackedIntoTheChosenFolder() {
        startApp();
        // Type NONE selects no pack handling, so the install goes straight to the folder chooser.
        activity.loadMaps(Downloader.ListOfUrls.MAPS.getFullUrl(), Map.MapType.NONE);
        // The maps list holds four entries, and waiting for all of them means the reload has
        // finished.
        waitFor(() -> activity.getAllMaps().size() == 4);
        assertTrue(new File(games, "custom").mkdirs());
        DetailsFragment details = install("Sky Tower");
        chooseFolder(details, "custom");
        // The archive's own folder is kept inside the chosen folder.
        waitFor(() -> new File(games, "custom/Sky Tower/level.dat").isFile());
    }

    @Test
    public void theOpenAppDialogStartsTheGameOrCloses() throws Exception {
        installGame();
        // Built alone, since it needs nothing from MainActivity.
        OpenAppDialogActivity dialog = Robolectric.setupActivity(OpenAppDialogActivity.class);
        click(dialog.findViewById(R.id.btn_open_app));
        assertEquals(GAME, shadowOf(dialog).getNextStartedActivity().getComponent().getPackageName());
        // The dialog closes itself after starting the game.
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.setupActivity(OpenAppDialogActivity.class);
        click(dialog.findViewById(R.id.btn_cancel));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void playStartsTheGameAndAMissingGameGivesTheToast() throws Exception {
        startApp();
        click(activity.findViewById(R.id.btn_play));
        // Without the game installed, Play only shows the toast.
        assertEquals(activity.getString(R.string.alert_message_minecraft_missing), ShadowToast.getTextOfLatestToast());

        installGame();
        // Lets the activity handle anything posted since the package was added before Play is
        // pressed again.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.btn_play));
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
