/*
 * Keeps the DataProvider that a parent gives through setDataProvider and forwards map queries and
 * view events to it. When no provider is set, the getters return new empty lists and the other
 * calls do nothing.
 */
package launcher.mcpe.manager.fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.interfaces.DataProvider;

public class BaseDataListenerFragment extends Fragment  {
    DataProvider dataProvider;

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    protected ArrayList<Map> getAllMaps() {
        return dataProvider == null ? new ArrayList<Map>() : dataProvider.getAllMaps();
    }

    protected void prepareAllMaps(){
        // Does nothing while the fragment is detached, even if a provider is set.
        if (getActivity() == null)
            return;

        if (dataProvider != null) {
            dataProvider.prepareAllMapsArray();
        }
    }

    protected ArrayList<Map> getCategoryMaps(String category) {
        return dataProvider == null ? new ArrayList<Map>() : dataProvider.getCategoryMaps(category);
    }

    protected void sendViewMapEvent(String name, String type) {
        if (dataProvider != null) {
            dataProvider.sendViewMapEvent(name, type);
        }
    }
}
