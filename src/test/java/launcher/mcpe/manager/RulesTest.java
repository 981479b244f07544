/*
 * Calls the parsing, pack-list, folder-scanning and unzip helpers directly on small JSON snippets
 * and on files written into a temporary folder, then checks their results. None of these tests
 * needs an activity; the Robolectric runner supplies the application context that `VersionWriter`
 * takes.
 */
package launcher.mcpe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.FoldersParseHelper;
import launcher.mcpe.manager.helpers.JsonParseHelper;
import launcher.mcpe.manager.helpers.VersionWriter;
import launcher.mcpe.manager.model.DeleteMapModel;
import launcher.mcpe.manager.network.ArchiveDownloader;
import launcher.mcpe.manager.network.LoadingListener;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: reading a list entry, the world's pack lists, what the game settings
 * count, and unpacking.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so tests
     * never see one another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates any missing parent folders, then writes the text as UTF-8, replacing an existing
     * file of the same path.
     */
    private File file(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void aListEntryNeedsEveryFieldAndOnlyP1MakesItPremiumAndLocked() throws Exception {
        // org.json accepts single quotes and unquoted keys, which keeps the sample short; every
        // field the parser needs is present.
        JSONObject entry = new JSONObject("{name:'A', image:'i', url:'u', url_b:'', category:'c', data:'d', description:'x', p:1}");
        Map map = JsonParseHelper.parseMap(entry, Map.MapType.SKIN);
        assertTrue(map.isPremium() && map.isLocked());
        assertEquals(Map.MapType.SKIN, map.getType());
        // A `p` of 2 is not premium, so premium takes exactly 1.
        entry.put("p", 2);
        assertFalse(JsonParseHelper.parseMap(entry, Map.MapType.MAP).isPremium());
        // With `url_b` missing the parser gives null instead of a partial entry.
        entry.remove("url_b");
        assertNull(JsonParseHelper.parseMap(entry, Map.MapType.MAP));
    }

    @Test
    public void thePackListTakesTheIdAndVersionFromAPackManifestUpdatesAKnownPackInPlaceAndSkipsABadManifest() throws Exception {
        String root = folder.getRoot().getPath();
        File packList = file("world_behavior_packs.json", "[{\"pack_id\":\"other\",\"version\":[0,0,1]},{\"pack_id\":\"p1\",\"version\":[1,0,0]}]");
        file("behavior_packs/MyPack/pack_manifest.json", "{\"header\":{\"pack_id\":\"p1\",\"packs_version\":\"1.2.3\"}}");
        // The writer is given "My Pack" yet finds the folder "MyPack", so the lookup drops the
        // space.
        VersionWriter writer = new VersionWriter(RuntimeEnvironment.getApplication(), root, VersionWriter.JsonType.BEHAVIOUR, "My Pack");
        writer.update();
        // Only the matching entry changes: "1.2.3" becomes [1,2,3], while "other" and the order of
        // entries stay as they were.
        String updated = "[{\"pack_id\":\"other\",\"version\":[0,0,1]},{\"pack_id\":\"p1\",\"version\":[1,2,3]}]";
        assertEquals(updated, new String(Files.readAllBytes(packList.toPath()), "UTF-8"));

        // a version that is not three numbers, or a manifest that is no JSON, leaves the list as it is
        file("behavior_packs/MyPack/pack_manifest.json", "{\"header\":{\"pack_id\":\"p1\",\"packs_version\":\"2.0\"}}");
        writer.update();
        // From here both `pack_manifest.json` and a broken `manifest.json` sit in the folder, and
        // the list still must not change.
        file("behavior_packs/MyPack/manifest.json", "{\"header\":");
        writer.update();
        assertEquals(updated, new String(Files.readAllBytes(packList.toPath()), "UTF-8"));
    }

    @Test
    public void addOnsArePairedByNameAndSkinsAreThePngFiles() throws Exception {
        String root = folder.getRoot().getPath();
        file("behavior_packs/Both/manifest.json", "{}");
        file("resource_packs/Both/manifest.json", "{}");
        file("behavior_packs/BehaviourOnly/manifest.json", "{}");
        file("resource_packs/ResourceOnly/manifest.json", "{}");
        List<DeleteMapModel> addons = FoldersParseHelper.getTexturesAndAddons(root);
        // Four folders give three add-ons because the two named "Both" pair into one.
        assertEquals(3, addons.size());
        for (DeleteMapModel addon : addons) {
            // Only the behaviour-only add-on lacks a second path, so a resource-only add-on still
            // gets one.
            assertEquals(addon.getName().equals("BehaviourOnly"), addon.getSecondPath() == null);
        }

        file("skins/a.PNG", "");
        file("skins/b.png", "");
        file("skins/notes.txt", "");
        // "a.PNG" counts along with "b.png", so the extension test ignores case; "notes.txt" does
        // not count.
        assertEquals(2, FoldersParseHelper.getAmountOfPngFilesInAFolder(root + "/skins"));
    }

    @Test
    public void unpackingSkipsEntriesThatLeaveTheTargetFolderAndReportsAFolderItCantMake() throws Exception {
        File zip = new File(folder.getRoot(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The first entry climbs out of the target with "..". Each entry holds one byte.
            for (String name : new String[]{"../outside.txt", "inside/level.dat"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        File target = new File(folder.getRoot(), "target");
        // A one-element array lets the anonymous listener record which callback ran last.
        boolean[] finished = new boolean[1];
        LoadingListener listener = new LoadingListener() {
            @Override
            public void loadingFinished() {
                finished[0] = true;
            }

            @Override
            public void onFailure() {
                finished[0] = false;
            }
        };
        ArchiveDownloader.unzip(zip, target, listener);
        assertTrue(finished[0]);
        assertTrue(new File(target, "inside/level.dat").isFile());
        // Nothing is written outside the target, but the unzip still finishes successfully.
        assertFalse(new File(folder.getRoot(), "outside.txt").exists());

        // a folder of the archive that can't be made, here a file in its place, is a failure
        file("blocked/inside", "");
        ArchiveDownloader.unzip(zip, new File(folder.getRoot(), "blocked"), listener);
        assertFalse(finished[0]);
    }
}
