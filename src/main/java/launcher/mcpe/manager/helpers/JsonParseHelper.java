/*
 * Builds a Map from one JSON entry, and the map type comes from the caller rather than the JSON.
 */
package launcher.mcpe.manager.helpers;

import launcher.mcpe.manager.datamodel.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper {

    public static final String FIELD_MAP = "map";

    /**
     * Keys read from each entry, and all eight must be present.
     */
    private static final String name = "name";
    private static final String image_url = "image";
    private static final String map_url = "url";
    private static final String map_url_backup = "url_b";
    private static final String category = "category";
    private static final String map_data = "data";
    private static final String description = "description";
    private static final String premium = "p";


    /**
     * A missing key or an unreadable value raises JSONException, and that gives null, so no
     * half-filled Map is returned. A "p" value of 1 makes the map premium and locked, and any
     * other integer leaves it free and unlocked.
     */
    public static Map parseMap(JSONObject jobj, Map.MapType type) {
        if (jobj == null)
            return null;

        try {
            Map map = new Map("", "", "", "");
            map.setName(jobj.getString(name));
            map.setImg(jobj.getString(image_url));
            map.setMapUrl(jobj.getString(map_url));
            map.setType(type);
            map.setMapUrlBackup(jobj.getString(map_url_backup));
            map.setCategory(jobj.getString(category));
            map.setMapData(jobj.getString(map_data));
            map.setDescription(jobj.getString(description));
            map.setPremium(jobj.getInt(premium) == 1);
            map.setLocked(map.isPremium());
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
