/*
 * Shows every map from the data provider in a vertical RecyclerView and opens a details screen
 * when an item is tapped. onCreateView binds the view, sets up the layout manager, loads the
 * current list and attaches a new adapter. When the provider reports a change, onDataChanged asks
 * it to rebuild its list, fetches the list again, moves premium entries to the end and gives the
 * result to the adapter. A tap turns the adapter position back into a Map, records a view event,
 * asks MainActivity to unlock the map and puts a DetailsFragment into the parent fragment's tab
 * container.
 */
package launcher.mcpe.manager.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.granny.mapminecraft.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.adapters.AllMapsAdapter;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.ListHelper;
import launcher.mcpe.manager.network.DataChangeListener;

public class AllMapsFragment extends BaseMapsListFragment implements DataChangeListener {
    private static final String TAG = "AllMapsFragment";
    private LinearLayoutManager mLayoutManager;

    ProgressDialog progress;

    public static AllMapsFragment newInstance() {
        return new AllMapsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"CREATE");

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_all_maps, container, false);
        ButterKnife.bind(this, root);

        initRecyclerView();

        // Loads the list before createNewAdapter runs, so the first adapter already holds the
        // current maps.
        mapsArray = getAllMaps();

        // Sets up a horizontal progress dialog with a 0–100 range. This method does not show it.
        progress = new ProgressDialog(getActivity());
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        createNewAdapter();
        return root;
    }

    @BindView(R.id.my_recycler_view)
    ObservableRecyclerView mRecyclerView;
    private AllMapsAdapter mAdapter;
    private ArrayList<Map> mapsArray;


    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void updateRecyclerData() {
        // Skips the update when the view has not been bound yet, because createNewAdapter would
        // call setAdapter on a null recycler view.
        if (mRecyclerView != null) {
            if (mAdapter != null) {
                mAdapter.updateData(mapsArray);
            } else {
                createNewAdapter();
            }
        }
    }

    /**
     * A null map means getMap found no item at that position, so a tap on a stale position does
     * nothing. The unlock call runs before the details screen opens.
     */
    public void openMap(Map map) {
        if (getActivity() == null || map == null)
            return;
        sendViewMapEvent(map.getName(), map.getType().getTypeString());
        ((MainActivity)getActivity()).unlock(map);
        showDetailsFragment(map);
    }

    private void showDetailsFragment(Map map) {
        if (map != null) {
            inDetailsMode = true;
            DetailsFragment fragment = DetailsFragment.newInstance(map);
            // Passes on the same provider, so the details screen reads from the same data as this
            // list.
            fragment.setDataProvider(dataProvider);

            // The transaction runs on the parent fragment's child manager and joins the back
            // stack, so Back returns to this list.
            getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).addToBackStack("myStack").commit();

        }
    }

    private Map getMap(int position) {
        // Returns null, not an exception, when the list is empty or the position is at or past its
        // end. For example, with 3 maps, position 3 gives null.
        if (ListHelper.hasItems(mapsArray) && mapsArray.size() > position) {
            return mapsArray.get(position);
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (inDetailsMode) {//вернулись в список из режима детального просмотра
            inDetailsMode = false;
        }
        Log.d(TAG, "RESUME "+showMapOnResume);
        // Opens the map that was selected before the fragment resumed. The flag is cleared so the
        // details screen opens only once.
        if (showMapOnResume) {
            showDetailsFragment(selectedMap);
            showMapOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "PAUSE");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "START");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "STOP");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "OnDETACH");

    }

    public void createNewAdapter() {
        mAdapter = new AllMapsAdapter(mapsArray, new MapsAdapterListener());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDataChanged() {
        // Ignores changes that arrive while the fragment has no activity, since updateList would
        // then find nothing to prepare.
        if (getActivity() == null)
            return;

        updateList();
        updateRecyclerData();
    }
    /**
     * Uses the same ordering as Map.compareTo. Collections.sort is stable, so [P1, F1, P2, F2]
     * becomes [F1, F2, P1, P2], and each group keeps its original order.
     */
    class PremiumLastComparator implements Comparator<Map> {
        @Override
        public int compare(Map map1, Map map2) {
            int returnVal = 0;
            if(map1.isPremium()){
                returnVal = map2.isPremium()? 0 : 1;
            }else{
                returnVal = map2.isPremium()? -1 : 0;
            }
            return returnVal;
        }
    }

    private void updateList() {
        // The provider must rebuild its list before getAllMaps reads it, or the old list comes
        // back.
        prepareAllMaps();
        mapsArray = getAllMaps();
        // A null result from the provider becomes an empty list, so the adapter never gets null
        // from this method.
        if (mapsArray == null) {
            mapsArray = new ArrayList<Map>();
        } else {
            Collections.sort(mapsArray, new PremiumLastComparator());
        }

    }
    /**
     * A tap on the card and a tap on its button both go to the same openMap path.
     */
    class MapsAdapterListener implements AllMapsAdapterListener {
        @Override
        public void onCardClicked(View view, int position) {
            openMap(getMap(position));
        }

        @Override
        public void onButtonClicked(View view, int position) {
            openMap(getMap(position));
        }

    }
}
