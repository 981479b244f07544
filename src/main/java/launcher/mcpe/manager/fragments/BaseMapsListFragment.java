/*
 * Holds the state of a maps list that can swap in a map's details. Only inDetailsMode is read
 * here.
 */
package launcher.mcpe.manager.fragments;

import launcher.mcpe.manager.datamodel.Map;

/**
 * A maps list that can open a map's details in place of itself.
 */
public class BaseMapsListFragment extends BaseDataListenerFragment implements PlaceholderFragment.MapsListHolder {
    /**
     * Package-private, so code in this package sets these flags directly.
     */
    boolean inDetailsMode;
    boolean showMapOnResume;
    Map selectedMap;

    @Override
    public boolean inDetailsMode() {
        return inDetailsMode;
    }
}
