/*
 * Shows the maps of one category as a vertical list of cards and opens a details screen when a
 * card is tapped. The category string goes from newInstance through the fragment arguments to
 * onCreateView, which fills the maps list before it builds the adapter over that same list.
 * onDataChanged refills that list object in place and hands it to the adapter again. Taps go
 * through CardClickListener to openMap, which either asks the activity to unlock a locked premium
 * map or posts a replace transaction on the parent fragment's child manager.
 */
package launcher.mcpe.manager.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.granny.mapminecraft.R;

import java.util.ArrayList;
import java.util.Collections;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.adapters.CardsListAdapter;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.network.DataChangeListener;

public class RecyclerListFragment extends BaseMapsListFragment implements DataChangeListener {


    private static final String TAG = RecyclerListFragment.class.getSimpleName();
    ObservableRecyclerView recyclerView;
    String cat;
    ProgressDialog progress;
    /**
     * One list object is kept for the fragment's life and is refilled in place by
     * prepareMapsArray, so the adapter always works over this same instance.
     */
    ArrayList<Map> maps;
    CardsListAdapter adapter;
    private BitmapDrawable selectedDrawable;
    private View selectedView;


    /**
     * The category is stored under the "category" key, and onCreateView reads it back with
     * getString under that same key.
     */
    public static RecyclerListFragment newInstance(String category) {
        RecyclerListFragment fragment = new RecyclerListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cat = getArguments().getString("category");


        // This must run before createNewAdapter below, because the adapter is built over the maps
        // list and would otherwise get a null list.
        prepareMapsArray();

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_for_any_recycler, container, false);

        recyclerView = root.findViewById(R.id.my_recycler_view);
        progress = new ProgressDialog(getActivity());
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progress = new ProgressDialog(getActivity());
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        recyclerView.setHasFixedSize(false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        createNewAdapter();


        return root;
    }

    /**
     * Gives null when maps is unset or the index is at or past the end, and openMap returns early
     * on a null map.
     */
    private Map getMap(int index) {

        if (maps != null && maps.size() > index) {
            return maps.get(index);
        }

        return null;

    }


    /**
     * Replaces any earlier adapter, and the listener routes both card and button taps to openMap
     * by position.
     */
    private void createNewAdapter() {
        //specify an adapter
        adapter = new CardsListAdapter(maps, getActivity(),new CardClickListener());
        recyclerView.setAdapter(adapter);

    }


    /**
     * Does nothing unless map, drawable and view are all non-null, and the onResume path relies on
     * this when the selected values were never set.
     */
    private void showDetailsFragment(final Map map, BitmapDrawable drawable, View view) {
        if (map == null)
            return;

        if (drawable == null)
            return;

        if (view == null)
            return;

        inDetailsMode = true;

        drawable.getBitmap();

        final Fragment toFragment = DetailsFragment.newInstance(map);

        Bundle aBundle = new Bundle();

        aBundle.putSerializable("map", map);


        toFragment.setArguments(aBundle);

        // The Handler is bound to the calling thread's looper, so the transaction runs after the
        // current click or resume call returns. The back stack entry lets Back bring the list back
        // into tab_container.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getParentFragment().getChildFragmentManager()
                        .beginTransaction()
                .replace(R.id.tab_container, toFragment)
                .addToBackStack("myStack")
                .commit();

            }
        });

    }

    /**
     * The view event is sent before the lock check, so taps on locked maps are counted too. A
     * locked premium map goes to the activity's unlock and never opens details.
     */
    public void openMap(final Map map, View v) {
        if (getActivity() == null)
            return;

        if (map == null)
            return;

        sendViewMapEvent(map.getName(), map.getType().getTypeString());

        if (map.isPremium() && map.isLocked()) {
            ((MainActivity) getActivity()).unlock(map);
            return;
        }

        // v is the tapped card. The cast needs its image to be a BitmapDrawable, and with no image
        // set no details screen is opened.
        ImageView rowImage = v.findViewById(R.id.imageView);
        final BitmapDrawable drawable = (BitmapDrawable) rowImage.getDrawable();
        if (drawable != null) {
            showDetailsFragment(map, drawable, v);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (inDetailsMode)
            inDetailsMode = false;

        // The flag is cleared after use, so the details screen reopens only once per request.
        if (showMapOnResume) {
            showDetailsFragment(selectedMap, selectedDrawable, selectedView);
            showMapOnResume = false;
        }
    }

    /**
     * Clearing and refilling, rather than making a new list, keeps the adapter's reference valid.
     * The list stays empty when cat is null.
     */
    private void prepareMapsArray() {
        if (maps != null) {
            maps.clear();
        } else {
            maps = new ArrayList<>();
        }

        if(cat != null) {
            maps.addAll(getCategoryMaps(cat));
        }




        try {
            // The order is descending by the natural order of Map, and this needs Map to be
            // Comparable, which is why ClassCastException is caught apart from other errors.
            Collections.sort(maps, Collections.<Map>reverseOrder());
        } catch (ClassCastException e) {
            Toast.makeText(getActivity(), "CCE", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Data can change before onCreateView has run, and then only the list is refreshed and the
     * view is left alone.
     */
    private void updateRecyclerData() {
        if (recyclerView == null)
            return;

        if(adapter != null) {
            adapter.updateData(maps);
        } else {
            createNewAdapter();
        }

    }

    @Override
    public void onDataChanged() {
        // Ignored while the fragment is not attached to an activity, since the refresh builds
        // toasts from getActivity.
        if(getActivity() == null)
            return;

        prepareMapsArray();

        updateRecyclerData();

    }


    /**
     * Card and button taps do the same thing: both open the map at the tapped position.
     */
    class CardClickListener implements AllMapsAdapterListener {

        @Override
        public void onCardClicked(View v, int position) {
            onButtonClicked(v, position);
        }

        @Override
        public void onButtonClicked(View v, int position) {
            openMap(getMap(position), v);
        }
    }
}
