/*
 * Shows one catalog entry (name, description, image) and installs it into the Minecraft folders on
 * external storage when the download button is tapped. The entry arrives as a serialized Map in
 * the arguments, and its type picks the install flow. Maps go straight to minecraftWorlds, addons
 * and skins ask first through a two-button dialog, and texture packs go to resource_packs. Any
 * other type opens a directory chooser whose result comes back through onSelectDirectory. Archive
 * downloads run through ArchiveDownloader into the cache directory and retry once from the backup
 * URL on failure, while addons and skins use AddonDownloader. Successful installs call
 * openAppFromActivity, and every download shares one ProgressDialog.
 */
package launcher.mcpe.manager.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.granny.mapminecraft.R;
import com.lfo.directorychooser.DirectoryChooserConfig;
import com.lfo.directorychooser.DirectoryChooserFragment;
import com.squareup.picasso.Picasso;

import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.AddonDownloader;
import launcher.mcpe.manager.network.ArchiveDownloader;
import launcher.mcpe.manager.network.LoadingListener;

public class DetailsFragment extends BaseDataListenerFragment implements DirectoryChooserFragment.OnFragmentInteractionListener {
    public static final String TAG = "SOPA";
    /**
     * Root of external storage, read once when the fragment is constructed; every install target
     * below is built by appending a games/com.mojang or pictures subpath to it.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Absolute cache directory path, set in onCreateView; downloaded archives are stored at this
     * path with a guessed file name appended directly.
     */
    private String PATH_TO_CACHE_DIR;

    TextView textviewName;
    private TextView textviewDescription;
    private Button buttonDownload;
    private ImageView imageView;

    /**
     * Horizontal progress dialog with a maximum of 100, created in onCreateView and passed to
     * every downloader call in this class.
     */
    private ProgressDialog progress;

    public Map map;
    /**
     * Copied from map in onCreateView; the is* helpers and every install flow compare against it,
     * so none of them may run before onCreateView.
     */
    private Map.MapType mapType = Map.MapType.NONE;
    private AddonDownloader addonDownloader;


    /**
     * Packs the entry as a Serializable under the key map; onCreateView reads it back from the
     * same key.
     */
    public static DetailsFragment newInstance(Map map) {
        DetailsFragment detailsFragment = new DetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("map", map);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }

    private FragmentActivity myContext;

    @Override
    public void onAttach(Activity context) {
        // Kept as a FragmentActivity for building the texture-pack dialog; the cast throws if the
        // host activity is not one.
        myContext  = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    ObservableScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Resolved here rather than in a field initializer because getActivity only returns an
        // activity once the fragment is attached.
        PATH_TO_CACHE_DIR = getActivity().getCacheDir().getAbsolutePath();

        map = (Map) getArguments().getSerializable("map");
        if (map != null) {
            Log.e("oncreateview", map.toString());
        } else {
            // Missing argument: a fixed entry is built so the rest of the method can dereference
            // map without null checks.
            map = new Map("testmap", "http://images.example/error_map.jpg", "s", "error map", "error");
        }

        // Needs both map and the cache path, so it is created only after both are set.
        addonDownloader = new AddonDownloader(getContext(), map, PATH_TO_CACHE_DIR);

        // On API 23 and above without write-storage permission, this asks for it with request code
        // 1.
        isStoragePermissionGranted();

        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.details_fragment, container, false);

        textviewName = view.findViewById(R.id.details_textview_category);
        textviewDescription = view.findViewById(R.id.details_textview_description);
        buttonDownload = view.findViewById(R.id.details_button_download);
        imageView = view.findViewById(R.id.details_imageview);

        // News entries get no download button, whatever their premium state.
        if (map.getType().isNews()) {
            buttonDownload.setVisibility(View.GONE);
        }
        //  Directory chooser
        DirectoryChooserConfig config = new DirectoryChooserConfig();

        // The chooser for the fallback branch starts at games/com.mojang and lets the user rename
        // the suggested new folder; it is built once per view and reused on every click.
        config.newDirectoryName = "Minecraft Folder";
        config.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang";
        config.allowNewDirectoryNameModification = true;
        final DirectoryChooserFragment mDialog = DirectoryChooserFragment.newInstance(config);

        scrollView = view.findViewById(R.id.scroll_view);

        // Drives the image parallax in ScrollListener.
        scrollView.setScrollViewCallbacks(new ScrollListener());

        textviewDescription.setText(map.getDescription());
        textviewName.setText(map.getName());
        // Picasso loads the image asynchronously into imageView.
        Picasso.with(getActivity()).load(map.getImg()).into(imageView);


        progress = new ProgressDialog(getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progress.setMax(100);
        // Must be set before the click listener below can run, since isMap and the other helpers
        // read mapType.
        mapType = map.getType();

        // A locked premium entry only routes the tap to MainActivity.unlock; its button text keeps
        // the layout value and no install flow is attached.
        if (map.isPremium() && map.isLocked()) {
            buttonDownload.setOnClickListener(new UnlockClickListener());

        } else {
            buttonDownload.setText(getString(R.string.btn_install));
            // Captured so the anonymous listener can pass the fragment as the chooser's target,
            // which is how onSelectDirectory gets called back.
            final DetailsFragment fragment = this;
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMap()) {
                        onMapDownloadClicked();
                    } else if (isAddon()) {

                        displayAlertDialog_Addon(fragment);
                    } else if (isTexture()) {

                        displayAlertDialog_Resources(fragment);
                    } else if (isSkin()) {

                        displayAlertDialog_Skin();
                    } else {

                        // Types other than map, addon, texture and skin have their folder picked
                        // by hand; the tag must match the one onSelectDirectory and
                        // onCancelChooser look up to dismiss it.
                        mDialog.setTargetFragment(fragment, 0);
                        mDialog.show(getFragmentManager(), "DirectoryChooserFragment");
                    }
                }
            });
        }
        return view;
    }

    /**
     * Installs a map archive into minecraftWorlds without asking for a folder. The primary URL
     * downloads into the cache first. On failure, a null backup URL ends silently and an empty one
     * shows an error toast. Any other backup value starts a second download, whose MapListener
     * calls prepareAllMaps before the app prompt.
     */
    private void onMapDownloadClicked() {
        final String zipURL = map.getMapUrl();
        final String zipBackupURL = map.getMapUrlBackup();
        final String name = map.getName();
        final String path = PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/minecraftWorlds/";

        final LoadingListener listenerBackupLink = new MapListener();

        ArchiveDownloader downloader = new ArchiveDownloader();
        downloader.downloadMap(path, getContext(), name,
                zipURL, mapType, progress, new LoadingListener() {
            @Override
            public void loadingFinished() {
                openAppFromActivity();
            }

            @Override
            public void onFailure() {
                if (zipBackupURL == null) {
                    return;
                }
                if (zipBackupURL.isEmpty()) {

                    showToast(R.string.toast_error_map_download);
                } else {

                    ArchiveDownloader downloaderBackup = new ArchiveDownloader();
                    // The backup goes to its own cache file named from the backup URL; for
                    // example, a URL ending in world.zip gives the cache path with world.zip
                    // appended.
                    String localFilePathBackup = PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, "application/zip");

                    downloaderBackup.downloadMap(path, getContext(), name, zipBackupURL,
                            mapType, progress, listenerBackupLink, localFilePathBackup);
                }
            }
        }, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, "application/zip"));
    }

    private boolean isAddon() {
        return mapType == Map.MapType.ADDON;
    }

    private boolean isMap() {
        return mapType == Map.MapType.MAP;
    }

    private boolean isTexture() {
        return mapType == Map.MapType.TEXTURE;
    }

    private boolean isSkin() {
        return mapType == Map.MapType.SKIN;
    }

    /**
     * Returns true when write access to external storage is already held, or when the API level is
     * below 23. Otherwise it fires an asynchronous request with code 1 and returns false without
     * waiting for the answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }


    /**
     * Only logs a grant; a denial or an interrupted request, which leaves the arrays empty, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * Called by the chooser when the user picks a folder, and the chooser is first found by its
     * tag and dismissed. Addons are unpacked by AddonDownloader with fromDirectoryChooser set to
     * true. Every other type downloads its archive into the chosen path, using the same
     * primary-then-backup sequence as onMapDownloadClicked.
     */
    @Override
    public void onSelectDirectory(@NonNull final String path) {

        Log.d("onSelectDirectory", "path:" + path);
        ((DirectoryChooserFragment) getFragmentManager()
                .findFragmentByTag("DirectoryChooserFragment")).dismiss();

        final String zipURL = map.getMapUrl();
        final String zipBackupURL = map.getMapUrlBackup();
        final String name = map.getName();
            if (isAddon()) {
                loadAddon(path, true);

            } else {
                final LoadingListener listenerBackupLink = new ActivityCheckedListener();
                ArchiveDownloader downloader = new ArchiveDownloader();
                downloader.downloadMap(path, getContext(), name,
                        zipURL, mapType, progress, new LoadingListener() {
                    @Override
                    public void loadingFinished() {
                        openAppFromActivity();
                    }

                    @Override
                    public void onFailure() {
                        // If the fragment is detached or there is no backup URL, nothing further
                        // is attempted, not even a toast.
                        if (getActivity() == null || zipBackupURL == null) {
                            return;
                        }
                        if (zipBackupURL.isEmpty()) {
                            showToast(R.string.toast_error_map_download);
                        } else {

                            ArchiveDownloader downloaderBackup = new ArchiveDownloader();
                            String localFilePathBackup = PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, "application/zip");

                            downloaderBackup.downloadMap(path, getContext(), name, zipBackupURL,
                                    mapType, progress, listenerBackupLink, localFilePathBackup);
                        }

                    }
                }, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, "application/zip"));

            }
    }

    /**
     * Dismisses the chooser found by the tag used when it was shown; no download starts.
     */
    @Override
    public void onCancelChooser() {
        ((DirectoryChooserFragment) getFragmentManager()
                .findFragmentByTag("DirectoryChooserFragment")).dismiss();
    }

    /**
     * Shared two-button prompt for addons and skins. The title and message are fixed, only the
     * button labels vary, and each button forwards to the matching DialogListener method.
     */
    private void showInstallPickerDialog(String positiveButtonText, String negativeButtonText, final DialogListener listener) {
        String title = getString(R.string.choosing_install_folder_title);
        String message = getString(R.string.choosing_install_folder_message);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                listener.onPositiveButton();
            }
        });
        dialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()  {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onNegativeButton();
            }
        });

        dialog.show();
    }

    /**
     * Unlike the chooser built in onCreateView, this one opens in minecraftWorlds. Because the
     * fragment is set as target, the picked path arrives in onSelectDirectory, which routes addons
     * to loadAddon(path, true).
     */
    private void showChooseDirectoryDialog(Fragment fragment) {
        DirectoryChooserConfig config = new DirectoryChooserConfig();
        config.newDirectoryName = "Minecraft Folder";
        config.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/minecraftWorlds/";
        config.allowNewDirectoryNameModification = true;
        DirectoryChooserFragment mDialog = DirectoryChooserFragment.newInstance(config);
        mDialog.setTargetFragment(fragment, 0);
        mDialog.show(getFragmentManager(), "DirectoryChooserFragment");
    }

    /**
     * The positive button installs the addon under games/com.mojang with fromDirectoryChooser
     * false; the negative button lets the user pick a folder instead.
     */
    private void displayAlertDialog_Addon(final Fragment fragment) {
        showInstallPickerDialog(getString(R.string.choosing_install_folder_button),
                getString(R.string.choosing_install_custom_map_button),
                new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadAddon(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang", false);
                    }

                    @Override
                    public void onNegativeButton() {
                        showChooseDirectoryDialog(fragment);
                    }
                });
    }

    /**
     * Proceeds only when the fragment is attached and MainActivity reports the game is reachable;
     * it casts the host activity to MainActivity.
     */
    private void openAppFromActivity() {
        if (canAccessMCPE()) {
            MainActivity activity = (MainActivity) getActivity();
            activity.goToOpenAppDialog();
        }
    }

    private boolean canAccessMCPE() {
        if (getActivity() == null) {
            return false;
        }
        return ((MainActivity) getActivity()).canAccessMCPE();
    }

    /**
     * fromDirectoryChooser tells AddonDownloader whether path was picked by the user (true, from
     * onSelectDirectory) or is the default games/com.mojang (false). Success opens the app prompt
     * and failure shows the download error toast.
     */
    private void loadAddon(String path, boolean fromDirectoryChooser) {
        addonDownloader.downloadAddon(path, fromDirectoryChooser, progress, new AddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                openAppFromActivity();
            }

            @Override
            public void onFailure() {
                showToast(R.string.toast_error_map_download);
            }
        });
    }

    /**
     * Single-button prompt for texture packs. Confirming downloads the archive into
     * games/com.mojang/resource_packs with the primary-then-backup sequence; dismissing the dialog
     * installs nothing.
     */
    private void displayAlertDialog_Resources(Fragment fragment) {
        String title = getString(R.string.choosing_install_folder_title);
        String message = getString(R.string.choosing_install_folder_message);
        String buttonText = getString(R.string.choosing_install_folder_button);
        AlertDialog.Builder dialog = new AlertDialog.Builder(myContext);
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {

                final String zipURL = map.getMapUrl();
                final String zipBackupURL = map.getMapUrlBackup();
                final String name = map.getName();
                final LoadingListener listenerBackupLink = new ResourceListener();

                ArchiveDownloader downloader = new ArchiveDownloader();
                downloader.downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/", getContext(), name, zipURL,
                        mapType, progress, new LoadingListener() {
                            @Override
                            public void loadingFinished() {
                                openAppFromActivity();
                            }

                            @Override
                            public void onFailure() {
                                if (getActivity() == null || zipBackupURL == null) {
                                    return;
                                }
                                if (zipBackupURL.isEmpty()) {
                                    showToast(R.string.toast_error_map_download);
                                } else {

                                    ArchiveDownloader downloaderBackup = new ArchiveDownloader();
                                    String localFilePathBackup = PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, "application/zip");

                                    downloaderBackup.downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/", getContext(), name, zipBackupURL,
                                            mapType, progress, listenerBackupLink, localFilePathBackup);
                                }
                            }
                        }, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, "application/zip"));
            }

            // Handles only the backup download's outcome: success calls prepareAllMaps and then
            // the app prompt, and failure shows the error toast.
            class ResourceListener implements LoadingListener {
                @Override
                public void loadingFinished() {
                    prepareAllMaps();
                    openAppFromActivity();
                }

                @Override
                public void onFailure() {
                    showToast(R.string.toast_error_map_download);
                }
            }
        });

        dialog.show();
    }

    /**
     * Skips the toast when detached, since a download callback can arrive after the fragment has
     * left its activity.
     */
    private void showToast(int message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The positive button saves the image as the entry name plus .png under pictures/MCPE, so an
     * entry named Steve passes Steve.png with that folder. The negative button saves it as
     * custom.png in games/com.mojang/minecraftpe.
     */
    private void displayAlertDialog_Skin() {
        final String zipURL = map.getMapUrl();
        final String name = map.getName();
        showInstallPickerDialog(getString(R.string.choosing_install_folder_pictures),
                getString(R.string.choosing_install_folder_skins),
                new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadSkin(name+".png", PATH_TO_EXTERNAL_DIRECTORY + "/pictures/MCPE/", zipURL);
                    }

                    @Override
                    public void onNegativeButton() {
                        loadSkin("custom.png", PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/minecraftpe", zipURL);
                    }
                });
    }

    /**
     * Delegates to AddonDownloader.downloadSkin; on success the app prompt is requested only when
     * the game is reachable.
     */
    public void loadSkin(String fileName, String path, String url) {
        addonDownloader.downloadSkin(path, fileName, url, progress, new AddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                if (canAccessMCPE()) {
                    openAppFromActivity();
                }
            }

            @Override
            public void onFailure() {
                showToast(R.string.toast_error_map_download);
            }
        });
    }

    /**
     * Backup-download listener for onSelectDirectory: success work runs only while attached, and
     * failure shows the toast, which checks attachment itself.
     */
    class ActivityCheckedListener implements LoadingListener {
        @Override
        public void loadingFinished() {
            if (getActivity() != null) {
                prepareAllMaps();
                openAppFromActivity();
            }
        }

        @Override
        public void onFailure() {

            showToast(R.string.toast_error_map_download);
        }
    }

    /**
     * Backup-download listener for onMapDownloadClicked: success calls prepareAllMaps and then the
     * app prompt, and failure shows the error toast.
     */
    class MapListener implements LoadingListener {
        @Override
        public void loadingFinished() {

            prepareAllMaps();
            openAppFromActivity();
        }

        @Override
        public void onFailure() {

            showToast(R.string.toast_error_map_download);
        }
    }

    /**
     * Hands the entry's name to MainActivity.unlock; no install starts from this tap.
     */
    class UnlockClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MainActivity activity = (MainActivity) getActivity();
            activity.unlock(map.getName());
        }
    }

    class ScrollListener implements ObservableScrollViewCallbacks {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Moves the image down by half the scroll offset so it scrolls at half speed; the
            // division is integer, so a scrollY of 301 gives a 150-pixel shift.
            imageView.setTranslationY(scrollView.getCurrentScrollY()/2);
        }

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }
    }

    /**
     * Callbacks for the two buttons of showInstallPickerDialog.
     */
    private interface DialogListener {
        void onPositiveButton();
        void onNegativeButton();
    }
}
