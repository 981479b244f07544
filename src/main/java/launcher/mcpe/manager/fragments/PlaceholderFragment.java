/*
 * Hosts one tab's content as a child fragment, chosen by the category name in the arguments and
 * placed in the tab_container frame. The category allmaps, in any letter case, gets an
 * AllMapsFragment, and any other name gets a RecyclerListFragment for that category. The
 * DataProvider given to newInstance is kept in a field and handed to the child when the view is
 * built, so setDataProvider must run before onCreateView. isInDetails and goToMap forward to the
 * child.
 */
package launcher.mcpe.manager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.granny.mapminecraft.R;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.interfaces.DataProvider;

public class PlaceholderFragment extends Fragment {

    private DataProvider dataProvider;

    public interface MapsListHolder {
        boolean inDetailsMode();
    }

    private final static String TAG = "PlaceholderFragment";
    private static final String ARG_SECTION_NAME = "section_number";
    private FrameLayout frameLayout;
    /**
     * Child created in onCreateView; it is null before then, so isInDetails returns false and
     * goToMap does nothing.
     */
    Fragment fragment;

    /**
     * Only the category goes into the argument bundle; the data provider is set directly on the
     * instance.
     */
    public static PlaceholderFragment newInstance(String category, DataProvider dp) {
        PlaceholderFragment pageFragment = new PlaceholderFragment();
        pageFragment.setDataProvider(dp);

        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NAME, category);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    public void setDataProvider(DataProvider dp){
        dataProvider = dp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        frameLayout = view.findViewById(R.id.tab_container);

        String name = getArguments().getString(ARG_SECTION_NAME);

        if(name.equalsIgnoreCase("allmaps")){
            fragment = AllMapsFragment.newInstance();
            ((AllMapsFragment)fragment).setDataProvider(dataProvider);
        } else {
            fragment = RecyclerListFragment.newInstance(name);
            ((RecyclerListFragment)fragment).setDataProvider(dataProvider);
        }

        // replace swaps out any child already in the container, so building the view again does
        // not stack children.
        getChildFragmentManager().beginTransaction().replace(R.id.tab_container, fragment ).commit();

        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.d(TAG, "onAttachFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    /**
     * True only when the child is a BaseMapsListFragment currently in details mode.
     */
    public boolean isInDetails() {
        if (fragment != null && fragment instanceof BaseMapsListFragment) {
            return ((BaseMapsListFragment) fragment).inDetailsMode();
        }
        return false;
    }

    /**
     * Opens the entry only when the child is the all-maps list; on category tabs the call has no
     * effect.
     */
    public void goToMap(Map map) {
        if (fragment != null && fragment instanceof AllMapsFragment) {
            ((AllMapsFragment) fragment).openMap(map);
        }
    }
}
