/*
 * Resolves three fixed locations under external storage and shows a count for each on its button.
 * A button tap rebuilds `entries` from disk for that kind and gives the recycler a new adapter. A
 * row's delete removes its paths, then rebuilds the same list and recounts, so the rows and counts
 * match the disk after every change.
 */
package launcher.mcpe.manager;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.granny.mapminecraft.R;

import java.util.List;

import launcher.mcpe.manager.adapters.DeleteMapsAdapter;
import launcher.mcpe.manager.helpers.FoldersParseHelper;
import launcher.mcpe.manager.model.DeleteMapModel;

/**
 * Counts what the installs put on external storage (worlds, add-ons and texture packs, skins),
 * lists one kind on a tap on its button, and deletes an entry from its row.
 */
public class GameSettingsActivity extends AppCompatActivity implements DeleteMapsAdapter.OnClickListener {

    /**
     * Read once per activity instance; every other path is built from it.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final String PATH_TO_GAME_DIRECTORY = PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang";
    /**
     * The trailing slash makes the helper calls see a folder path; the game directory path has
     * none.
     */
    private final String PATH_TO_WORLDS = PATH_TO_GAME_DIRECTORY + "/minecraftWorlds/";
    private final String PATH_TO_SKINS = PATH_TO_EXTERNAL_DIRECTORY + "/pictures/MCPE/";

    private Button btnWorlds;
    private Button btnAddons;
    private Button btnSkins;
    private RecyclerView recyclerView;
    /**
     * The list the current adapter shows; an adapter position indexes straight into it, so it must
     * be replaced together with the adapter.
     */
    private List<DeleteMapModel> entries;
    /**
     * Kept so a delete can rebuild the list the user was looking at. It is 0 until a button is
     * tapped, but rows only exist after a tap.
     */
    private int shownListButtonId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_settings);

        btnWorlds = findViewById(R.id.btn_worlds);
        btnAddons = findViewById(R.id.btn_addons);
        btnSkins = findViewById(R.id.btn_skins);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        View.OnClickListener showListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(v.getId());
            }
        };
        btnWorlds.setOnClickListener(showListListener);
        btnAddons.setOnClickListener(showListListener);
        btnSkins.setOnClickListener(showListListener);
        // Counts are shown at once; the list stays empty until a button is tapped.
        updateCounts();
    }

    private void updateCounts() {
        btnWorlds.setText(getString(R.string.btn_worlds, FoldersParseHelper.getAmountOfDirsInAFolder(PATH_TO_WORLDS)));
        // In the test, a pack folder in both behavior_packs and resource_packs counts as 1.
        btnAddons.setText(getString(R.string.btn_addons, FoldersParseHelper.getAddonsAndTexturesCount(PATH_TO_GAME_DIRECTORY)));
        btnSkins.setText(getString(R.string.btn_skins, FoldersParseHelper.getAmountOfPngFilesInAFolder(PATH_TO_SKINS)));
    }

    private void showList(int buttonId) {
        shownListButtonId = buttonId;
        if (buttonId == R.id.btn_worlds) {
            entries = FoldersParseHelper.getMapsFromFolder(PATH_TO_WORLDS);
        } else if (buttonId == R.id.btn_addons) {
            entries = FoldersParseHelper.getTexturesAndAddons(PATH_TO_GAME_DIRECTORY);
        } else {
            entries = FoldersParseHelper.getPngFilesFromFolder(PATH_TO_SKINS);
        }
        recyclerView.setAdapter(new DeleteMapsAdapter(entries, this));
    }

    @Override
    public void onClick(int position) {
        // A paired add-on takes its behaviour pack with it.
        DeleteMapModel entry = entries.get(position);
        // The resource pack or single entry goes first; for a non-paired entry the second path is
        // null.
        FoldersParseHelper.deleteFile(entry.getPath());
        FoldersParseHelper.deleteFile(entry.getSecondPath());
        // Rebuilding from disk drops the deleted row, so later positions still index the right
        // entries.
        showList(shownListButtonId);
        // The button for the kind just shown now shows one less.
        updateCounts();
    }
}
