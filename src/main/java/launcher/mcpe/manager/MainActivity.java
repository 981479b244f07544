/*
 * Hosts the map browser: it downloads a list of maps, splits it into category pages in a swipeable
 * pager, and lets the user search, switch list type from a side drawer, unlock premium items and
 * launch the game. Data flows from Downloader into MapsListener, which stores the list in allList,
 * keeps a full copy in tempList, derives the sorted categories and rebuilds SectionsPagerAdapter.
 * Page fragments pull their items back through the DataProvider methods and learn of changes
 * through notifyFragments. Search narrows allList in place, and tempList is used to restore it.
 */
package launcher.mcpe.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.enhance.Enhance;

import com.flurry.android.FlurryAgent;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.granny.mapminecraft.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.fragments.PlaceholderFragment;
import launcher.mcpe.manager.interfaces.DataProvider;
import launcher.mcpe.manager.network.DataChangeListener;
import launcher.mcpe.manager.network.Downloader;
import launcher.mcpe.manager.toolbar.SlidingTabLayout;

public class MainActivity extends AppCompatActivity implements DataProvider {

    //title resources of the known categories, in the order of catTags
    private int[] titleIds = new int[]{R.string.title_section2, R.string.title_section3,
            R.string.title_section4, R.string.title_section5, R.string.title_section6,
            R.string.title_section7, R.string.title_section8,
            R.string.title_section9, R.string.title_section10,
            R.string.title_section11, R.string.title_section12, R.string.title_section13, R.string.title_section14
            , R.string.title_section15, R.string.title_section16, R.string.title_section17, R.string.title_section18
    };
    private static final String TAG = "MainActivity";
    /**
     * Parallel to titleIds by index: tag i takes title i, so both arrays must keep the same length
     * and order; onCreate and getTabTitle index titleIds by positions in this array.
     */
    private String catTags[] = new String[]{"survival", "adventure", "creation",
            "parkour", "minigame", "rollercoaster", "puzzle", "pvp", "horror", "hide&seek", "russian", "castle", "city", "elytra", "houses", "redstone", "tnt"};
    private ActionBarDrawerToggle mDrawerToggle;
    private Downloader mapsDownloader;
    private DrawerLayout mDrawerLayout;
    public Map map;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ListView mDrawerList;
    private Toolbar mToolbarView;
    private ProgressDialog progressDialog;
    private String[] menuTitles;
    private Map.MapType currentMapListType = Map.MapType.MAP;
    String[] categories;
    private HashMap<String, Integer> titles;
    private EditText searchText;
    private SlidingTabLayout tabs;
    private ArrayList<Map> searchedElements = new ArrayList<>(), allList;
    String cacheDir;
    /**
     * Runs once from onCreate after the drawer is set up; the flag defaults to true, so the drawer
     * opens on its own only on the first launch, and the stored false keeps it closed afterwards.
     */
    Thread drawerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            SharedPreferences prefs = getSharedPreferences("yoursharedprefs", MODE_PRIVATE);
            if (prefs.getBoolean("draweropened", true)) {
                // Views are touched only on the main thread
                runOnUiThread(() -> mDrawerLayout.openDrawer(mDrawerList));

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("draweropened", false);
                editor.commit();
            }

        }
    });
    @OnClick(R.id.btn_game_settings)
    void onGameSettings() {
        goGameSettings();
    }

    @OnClick(R.id.btn_play)
    void onPlay() {
        openMinecraft();
    }

    private ArrayList<Map> tempList = new ArrayList<>();
    private Timer timer;

    /**
     * Schedules showAdIfReady on a Timer thread, first right away and then every 1500 * 60 = 90000
     * ms, that is every 90 seconds; onDestroy cancels this timer.
     */
    public void startAdTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                showAdIfReady();
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1500 * 60);
    }

    /**
     * Shows an interstitial only when one is already loaded, so a tick with nothing ready does
     * nothing until the next one.
     */
    public void showAdIfReady() {
        Enhance.serviceTermsOptOut();
        if (Enhance.isInterstitialReady()) {
            Enhance.showInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startAdTimer();

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");

        //bind views
        ButterKnife.bind(this);
        // The pager and tabs are looked up before loading starts because the download listener
        // rebuilds the pager adapter on them.
        initViewPager();

        cacheDir = getCacheDir().getAbsolutePath();

        titles = new HashMap<>();
        for (int i = 0; i < catTags.length; i++) {
            titles.put(catTags[i], titleIds[i]);
        }


        //prepare toolbar view
        mToolbarView = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbarView);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        searchText = findViewById(R.id.searchEditText);
        setSearchingListener();
        //prepare variable for containing lists of maps
        allList = new ArrayList<>();
        //load maps
        if (isRussian()) {
            loadMaps(Downloader.ListOfUrls.MAPS_RU.getFullUrl(), Downloader.ListOfUrls.MAPS_RU.getMapType());
        } else {
            loadMaps(Downloader.ListOfUrls.MAPS.getFullUrl(), Downloader.ListOfUrls.MAPS.getMapType());
        }

        // The side menu is built before drawerThread starts, since that thread opens mDrawerLayout
        // with mDrawerList.
        initSideMenu();
        drawerThread.start();
    }

    /**
     * Returns true for a device whose language code is "ru" or "uk", so Ukrainian devices also get
     * the Russian lists at startup and from the drawer.
     */
    private boolean isRussian() {
        Locale currentDeviceLoc = getResources().getConfiguration().locale;
        String russian = "русский";
        String lang = currentDeviceLoc.getLanguage();
        String ruRU = "ru_RU";
        String ru = "ru";
        String uk = "uk";
        String uk_UA = "uk_UA";
        String ua = "UA";
        return (currentDeviceLoc.equals(russian) || currentDeviceLoc.equals(ru) || currentDeviceLoc.equals(ruRU) || currentDeviceLoc.equals(new Locale("ru")) || currentDeviceLoc.equals(new Locale("ru_RU"))) ||
                (lang.equals(russian) || currentDeviceLoc.getLanguage().equals(ruRU) || lang.equals(ru) || currentDeviceLoc.getLanguage().equals(uk) || currentDeviceLoc.getLanguage().equals(uk_UA) || currentDeviceLoc.getLanguage().equals(ua));
    }

    @Override
    public void sendViewMapEvent(String name, String type) {
        Bundle params = new Bundle();
        params.putString("map_name", name);
        params.putString("map_type", type);
    }

    public void sendLoadMapsEvent(String url) {
        Bundle params = new Bundle();
        params.putString("maps_url", url);
    }

    //Initialize viewpager and tabs with fragments
    private void initViewPager() {
        mViewPager = findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive; the adapter is only set after the
        // first list arrives, in updatePagerAdapter.
        mViewPager.setOffscreenPageLimit(1);
        tabs = findViewById(R.id.sliding_tabs);
    }

    /**
     * Builds the drawer list with a header view at position 0, which is why
     * DrawerItemClickListener counts menu entries from 1; the header is added before setAdapter,
     * which older ListView versions require. The toggle refreshes the options menu whenever the
     * drawer finishes opening or closing.
     */
    private void initSideMenu() {
        // Get menu titles from resources
        menuTitles = getResources().getStringArray(R.array.side_menu_titles);
        // Get DrawerLayout
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Get ListView from tlayout
        mDrawerList = findViewById(R.id.left_drawer);
        // Set header to list view
        mDrawerList.addHeaderView(getLayoutInflater().inflate(R.layout.list_header, null));
        // Set the adapter for the list view
        mDrawerList.setAdapter(new ArrayAdapter<String>(this,
                R.layout.drawer_list_item, menuTitles));
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        //Show left drawer indicator
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Prepare ActionBarToggler
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        //Set Drawer toggler
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * True only when the page at that position is a cached PlaceholderFragment showing its details
     * view; it needs the pager adapter, which exists only after the first list has loaded.
     */
    private boolean isFragmentInDetailsMode(int position) {
        Fragment currentFragment = mSectionsPagerAdapter.getItemAt(position);
        return currentFragment != null && (currentFragment instanceof PlaceholderFragment)
                && ((PlaceholderFragment) currentFragment).isInDetails();
    }

    private void setSearchingListener() {
        // Runs on every editor action, but only the search action filters; other actions still
        // clear the previous results before returning false so the system handles them.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (searchedElements != null && searchedElements.size() > 0) {
                searchedElements.clear();
            }

            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }

            String searchValue = String.valueOf(searchText.getText());
            // Case-insensitive substring match on map names: "Castle" finds "my castle run". An
            // empty query matches nothing, which leaves the result list empty.
            for (int i = 0; i < allList.size(); i++) {
                String name = allList.get(i).getName();
                if (!searchValue.matches("") && name.toLowerCase().contains(searchValue.toLowerCase())) {
                    searchedElements.add(allList.get(i));
                }
            }

            showSearchResults();

            // After showSearchResults allList holds only the hits, so a size of zero means no
            // match; the full list is then copied back from tempList and the user is told nothing
            // was found.
            if (allList.size() == 0) {
                allList.addAll(tempList);
                Toast.makeText(MainActivity.this, R.string.nothing_founded, Toast.LENGTH_SHORT).show();
            }

            // The field is cleared and hidden, then pages are told to reread allList, which now
            // holds either the hits or the restored full list.
            searchText.setText("");
            searchText.setVisibility(View.GONE);
            hideKeyboard();
            notifyFragments();
            return true;
        });
    }

    /**
     * Replaces the contents of allList rather than the reference, so pages holding the list
     * returned by getAllMaps see the results.
     */
    private void showSearchResults() {
        allList.clear();
        allList.addAll(searchedElements);
    }

    private void hideKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad timer, a pending list load and its dialog end with the screen
        timer.cancel();
        stopLoadingMaps();
        hideProgressDialog();
        super.onDestroy();
    }

    private void stopLoadingMaps() {
        if (mapsDownloader != null) {
            mapsDownloader.cancelAllRequests();
        }
    }

    /**
     * Reuses one dialog across loads and shows it only when not already visible; the user cannot
     * dismiss it, and loadMaps hands this same dialog object to the downloader.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.loading_maps_message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void updatePagerAdapter() {
        // Set up the ViewPager with the sections adapter.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Set sections titles to SlidingTab layout
        tabs.setViewPager(mViewPager);
    }

    /**
     * Cancels any load still running, empties the current list and notifies pages so old maps
     * vanish while the new list downloads; the Downloader is made once and reused.
     * currentMapListType is set first because the first tab's title is read from it. If starting
     * the request throws, the dialog is hidden so the screen is not left behind it.
     */
    public void loadMaps(String url, Map.MapType type) {
        currentMapListType = type;
        showProgressDialog();
        stopLoadingMaps();
        if (allList != null && allList.size() > 0) {
            allList.clear();
            notifyFragments();
        }
        try {
            if (mapsDownloader == null) {
                mapsDownloader = new Downloader();
            }
            mapsDownloader.loadMaps(type, url, new MapsListener(), progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }


    private void loadMaps(Downloader.ListOfUrls mapType) {
        sendLoadMapsEvent(mapType.urlPart());
        loadMaps(mapType.getFullUrl(), mapType.getMapType());
    }

    /**
     * Walks each top-level page fragment and calls onDataChanged on every child fragment that
     * implements DataChangeListener; the page fragments themselves are not notified, only their
     * children, and null pages or lists are skipped.
     */
    private void notifyFragments() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page != null && page.getChildFragmentManager() != null && page.getChildFragmentManager().getFragments() != null) {
                    for (Fragment inside : page.getChildFragmentManager().getFragments()) {
                        if (inside instanceof DataChangeListener) {
                            ((DataChangeListener) inside).onDataChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    private void goToHelp() {
        startActivity(new Intent(MainActivity.this, HelpActivity.class));
    }

    private void goGameSettings() {
        startActivity(new Intent(MainActivity.this, GameSettingsActivity.class));
    }

    private void openMinecraft() {
        // The package name comes from a string resource; when no launchable package is found the
        // user gets a toast instead.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.minecraft_id));
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(launchIntent);
        } else {
            Toast.makeText(MainActivity.this, R.string.alert_message_minecraft_missing, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles the home button first; when it consumes the tap the menu
        // switch is skipped.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.howto:
                goToHelp();
                break;
            case R.id.search:
                // The search item flips the search field between shown and hidden.
                searchText.setVisibility(searchText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters allList by category, ignoring case, and refreshes two flags on each match before
     * returning it. Premium maps read their lock state from the "locked" preferences under the map
     * name, defaulting to locked until unlock writes false. The cached flag is true when a file
     * exists at the cache directory string followed directly by the file name guessed from the map
     * URL, or from the backup URL when the main one is empty. Flags are set on the shared objects
     * in allList, so every page sees them.
     */
    private ArrayList<Map> prepareMapsArray(String category) {
        ArrayList<Map> mapsList = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("locked", MODE_PRIVATE);

        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getCategory().equalsIgnoreCase(category)) {
                Map currentMap = allList.get(i);
                if (currentMap.isPremium()) {
                    boolean isLocked = sharedPreferences.getBoolean(currentMap.getName(), true);
                    allList.get(i).setLocked(isLocked);
                }

                String fileName = URLUtil.guessFileName(currentMap.getMapUrl().isEmpty() ? currentMap.getMapUrlBackup() : currentMap.getMapUrl(), null, "application/zip");
                File file = new File(cacheDir + fileName);
                boolean isCached = file.exists();
                allList.get(i).setCached(isCached);
                mapsList.add(allList.get(i));
            }
        }
        return mapsList;
    }

    @Override
    public void prepareAllMapsArray() {
        if (allList != null && allList.size() > 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("locked", MODE_PRIVATE);

            for (int i = 0; i < allList.size(); i++) {
                Map currentMap = allList.get(i);
                if (currentMap.isPremium()) {
                    boolean isLocked = sharedPreferences.getBoolean(currentMap.getName(), true);
                    allList.get(i).setLocked(isLocked);
                }

                String fileName = URLUtil.guessFileName(currentMap.getMapUrl().isEmpty() ? currentMap.getMapUrlBackup() : currentMap.getMapUrl(), null, "application/zip");
                File file = new File(cacheDir + fileName);
                boolean isCached = file.exists();
                allList.get(i).setCached(isCached);
            }
        }
    }

    @Override
    public ArrayList<Map> getAllMaps() {
        // Returns the live list, not a copy, so later clears and additions show through; while
        // allList is still null a fresh empty list is returned.
        return allList == null ? new ArrayList<>() : allList;
    }

    @Override
    public ArrayList<Map> getCategoryMaps(String category) {
        return prepareMapsArray(category);
    }

    @Override
    public void onBackPressed() {
        // Back only pops the child fragment stack of the current page; super is never called, so
        // this method never closes the activity.
        if (mSectionsPagerAdapter != null) {
            Fragment fragment = mSectionsPagerAdapter.getItemAt(mViewPager.getCurrentItem());
            if (fragment != null && fragment.getView() != null && fragment.getChildFragmentManager() != null) {
                //Go back through the current page's fragment stack
                fragment.getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    /*
      * Handles clicks on the side menu items
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            mDrawerLayout.closeDrawers();

            // Position 0 is the header view added in initSideMenu, so menu entries start at 1: 1
            // loads maps, 2 textures and 3 skins, the first two in the Russian variant when
            // isRussian holds; other positions only close the drawer.
            switch (position) {
                case 1:
                    if (isRussian()) {
                        loadMaps(Downloader.ListOfUrls.MAPS_RU);
                    } else {
                        loadMaps(Downloader.ListOfUrls.MAPS);
                    }
                    break;
                case 2:


                    if (isRussian()) {
                        loadMaps(Downloader.ListOfUrls.TEXTURES_RU);
                    } else {
                        loadMaps(Downloader.ListOfUrls.TEXTURES);
                    }
                    break;
                case 3:
                    loadMaps(Downloader.ListOfUrls.SKINS);
                    break;

                default:
                    //If other items
                    break;
            }
        }
    }

    /**
     * True when the game package is installed and its sourceDir equals its publicSourceDir,
     * ignoring case; a missing package is caught and gives false.
     */
    public boolean canAccessMCPE() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.mojang.minecraftpe", 0);
            return info.sourceDir.equalsIgnoreCase(info.publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void goToOpenAppDialog() {
        startActivity(new Intent(MainActivity.this, OpenAppDialogActivity.class));
    }


    /**
     * A {@link CacheFragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends CacheFragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Finds the category among catTags and returns the matching localized title; a category
         * not in that array is shown by its raw name.
         */
        private String getTabTitle(String category) {
            for (int i = 0; i < catTags.length; i++) {
                if (catTags[i].contentEquals(category)) {
                    return getString(titleIds[i]);
                }
            }
            return category;
        }

        @Override
        protected Fragment createItem(int position) {
            // After a search allList differs in size from the full copy in tempList, so creating
            // any page first restores the full list and tells pages to refresh.
            if (allList.size() != tempList.size()) {
                allList.clear();
                allList.addAll(tempList);
                notifyFragments();
            }

            // Position 0 is the page with all maps; position p shows categories[p - 1].
            if (position == 0) {
                return PlaceholderFragment.newInstance("allmaps", MainActivity.this);
            }

            return PlaceholderFragment.newInstance(categories[position - 1], MainActivity.this);
        }

        @Override
        public int getCount() {
            // One page per category plus the leading all-maps page, so three categories give four
            // pages; before any list loads categories is null and the pager has no pages.
            return categories == null ? 0 : (categories.length + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            if (position == 0) {
                // The first tab's title comes from the list type last requested in loadMaps; all
                // titles are upper-cased in the default locale.
                return getString(currentMapListType.getSectionTitleResId()).toUpperCase(l);
            }

            return getTabTitle(categories[position - 1]).toUpperCase(l);
        }
    }

    /*
    Loading maps listener
     */
    class MapsListener implements Downloader.MapsDownloadListener {
        @Override
        public void loadingFinished(ArrayList<Map> mapsList) {
            // Stores the downloaded list, refills tempList as the full copy used to undo searches,
            // and derives categories before updatePagerAdapter, because the new adapter's page
            // count and titles read categories.
            allList = mapsList;
            if (tempList != null && tempList.size() > 0) {
                tempList.clear();
            }
            assert allList != null;
            tempList.addAll(allList);
            categories = countCategories(allList);
            updatePagerAdapter();
            notifyFragments();
            hideProgressDialog();
        }

        @Override
        public void onFailure() {
            hideProgressDialog();
            Toast.makeText(MainActivity.this, getString(R.string.toast_error_list_download), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects distinct category strings in first-seen order, then sorts them ignoring case:
     * categories "pvp", "Castle", "pvp" give ["Castle", "pvp"]. The duplicate test is
     * case-sensitive, so "PvP" and "pvp" would become two tabs.
     */
    private String[] countCategories(ArrayList<Map> list) {
        ArrayList<String> categoriesList = new ArrayList<>();
        for (Map map : list) {
            if (!categoriesList.contains(map.getCategory())) {
                categoriesList.add(map.getCategory());
            }

        }
        Collections.sort(categoriesList, String.CASE_INSENSITIVE_ORDER);
        String[] tags = new String[categoriesList.size()];
        categoriesList.toArray(tags);
        return tags;
    }

    /**
     * Only a locked map is changed: false is saved under its name in the "locked" preferences,
     * then the flag is cleared on the argument and on the equal element of allList. The map must
     * be present in allList, since indexOf returns -1 otherwise and get would throw.
     */
    public void unlock(Map map) {
        if (map.isLocked()) {
            getSharedPreferences("locked", MODE_PRIVATE).edit().putBoolean(map.getName(), false).commit();
            map.setLocked(false);
            allList.get(allList.indexOf(map)).setLocked(false);
            notifyFragments();
        }
    }

    /**
     * Unlocks the first map whose name matches ignoring case and stops; no match leaves everything
     * unchanged.
     */
    public void unlock(String name) {
        for (Map item : allList) {
            if (item.getName().equalsIgnoreCase(name)) {
                unlock(item);
                return;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex needs the attached base context, so it is installed right after super.
        MultiDex.install(this);

    }
}
