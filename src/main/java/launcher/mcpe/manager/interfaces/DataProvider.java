/*
 * List fragments call whoever implements this for the full maps list, a category's maps, and a
 * view event that carries the map's name and type.
 */
package launcher.mcpe.manager.interfaces;

import java.util.ArrayList;

import launcher.mcpe.manager.datamodel.Map;

/**
 * Hands the loaded maps to the list fragments.
 */
public interface DataProvider {
    void sendViewMapEvent(String name, String type);

    void prepareAllMapsArray();

    ArrayList<Map> getAllMaps();

    ArrayList<Map> getCategoryMaps(String category);
}
