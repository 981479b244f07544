/*
 * Fetches a JSON array of entries from a list server and turns it into Map objects for a listener.
 * ListOfUrls pairs each list name with the MapType used when parsing it and builds the list's
 * address. The caller passes that type and url to loadMaps, which shows progress on the given
 * dialog and delivers either the parsed list or a failure. The client from the latest loadMaps
 * call is kept so cancelAllRequests can stop it.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.datamodel.Map.MapType;
import launcher.mcpe.manager.helpers.JsonParseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static launcher.mcpe.manager.datamodel.Map.MapType.ADDON;
import static launcher.mcpe.manager.datamodel.Map.MapType.MAP;
import static launcher.mcpe.manager.datamodel.Map.MapType.NONE;
import static launcher.mcpe.manager.datamodel.Map.MapType.SKIN;
import static launcher.mcpe.manager.datamodel.Map.MapType.TEXTURE;

public class Downloader {

    /**
     * Replaced on every loadMaps call and null until the first one, which cancelAllRequests allows
     * for.
     */
    private AsyncHttpClient asyncHttpClient;

    /**
     * Each constant names one list file on the server and the MapType its entries are parsed as;
     * UNKNOWN has an empty name and type NONE.
     */
    public enum ListOfUrls {

        MAPS_RU("redstonehouse_ru", MAP),
        MAPS("redstonehouse_en", MAP),
        TOP10_EN("mapstop10_en", MAP),
        TOP10_RU("mapstop10_ru", MAP),
        SKINPACKS_EN("skinpacks_en", TEXTURE),
        SKINPACKS_RU("skinpacks_ru", TEXTURE),
        SHADERS_EN("shaders_en", TEXTURE),
        SHADERS_RU("shaders_ru", TEXTURE),
        ADDONS_EN("addons_android_en", ADDON),
        ADDONS_RU("addons_android_ru", ADDON),
        UIADDONS_EN("uiaddons_android_en", TEXTURE),
        UIADDONS_RU("uiaddons_android_ru", TEXTURE),
        RUSSIAN("russian", MAP),
        EXCLUSIVE_RU("exclusive_ru", MAP),
        TEXTURES("textures_ios_en", TEXTURE),
        TEXTURES_RU("textures_ios_ru", TEXTURE),
        SKINS("skins_android", SKIN),
        ISLAND("island", MAP),
        COOLSTORY("cool_story", MAP),
        BOATRACING("boat_racing", MAP),
        DEATHRUN("death_run", MAP),
        SKYBLOCK("skyblock_hashtag", MAP),
        LAVA("lava", MAP),
        MOVIE("movie", MAP),
        YOUTUBERS("youtubers", MAP),
        ESCAPE("escape", MAP),
        DROPPER("dropper_hashtag", MAP),
        RACING("racing", MAP),
        HORRORSTORY("horror_story", MAP),
        UNKNOWN("", NONE);

        private String urlPart;
        private MapType mapType;

        ListOfUrls(String urlPart, MapType mapType) {
            this.urlPart = urlPart;
            this.mapType = mapType;
        }

        public MapType getMapType() {
            return mapType;
        }

        public String urlPart() {
            return urlPart;
        }

        /**
         * The list server's address comes from the "list.server" system property.
         */
        public String getFullUrl() {
            // Nothing is inserted between prefix and name, so the property must end with a slash.
            // Example: SKINS yields the prefix followed by skins_android.json, and UNKNOWN the
            // prefix followed by .json alone.
            return System.getProperty("list.server", "http://203.0.113.10/") + urlPart + ".json";
        }
    }

    public interface MapsDownloadListener {
        void loadingFinished(ArrayList<Map> list);

        void onFailure();
    }


    public Downloader() {
    }

    public void cancelAllRequests() {
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelAllRequests(true);
        }
    }


    /**
     * type is passed to the parser for every entry and is not derived from url, so the two must
     * match; progress supplies both the request context and the progress display.
     */
    public void loadMaps(final MapType type, String url, final MapsDownloadListener listener, final ProgressDialog progress) {

        // The previous client is dropped here, so cancelAllRequests only reaches requests from the
        // latest call.
        asyncHttpClient = new AsyncHttpClient();

        // Under the dialog's context, so that cancelAllRequests reaches the request
        asyncHttpClient.get(progress.getContext(), url,  new JsonHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                // Example: 300 of 1200 bytes gives 25; the int cast truncates, so 99.9 percent
                // shows as 99.
                int percentage = (int)((bytesWritten/(double)totalSize)*100);

                progress.setProgress(percentage);
                Log.e("progress = ", bytesWritten+" / "+totalSize+" , "+percentage+" %");
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONArray jsonArray) {

                // Example: three objects where the parser returns null for the second give a list
                // of two; an empty array gives an empty list and still counts as success.
                ArrayList<Map> mapList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(j);
                        Map map = JsonParseHelper.parseMap(object, type);
                        if (map != null) {
                            mapList.add(map);
                        }
                    } catch (JSONException e) {
                        listener.onFailure();
                        e.printStackTrace();
                        // one failure and no list for a malformed answer
                        return;
                    }
                }
                listener.loadingFinished(mapList);
                super.onSuccess(i, headers, jsonArray);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                // Each failure overload calls the listener once; which one runs depends on how the
                // body of the failed response could be parsed.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();
            }

            // A failure whose body is no JSON, such as an error page, arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onFailure();
            }
        });
    }

    /**
     * Reads the trimmed text of the first child of the first element named key. Expects such an
     * element to exist; one with no children gives an empty string.
     */
    private String getNodeValue(Element entry, String key) {

        NodeList nodes = entry.getElementsByTagName(key);
        Element node = (Element) nodes.item(0);
        nodes = node.getChildNodes();
        if (nodes.item(0) != null)
            return nodes.item(0).getNodeValue().trim();
        return "";
    }

    /**
     * Key names in pairs: for category, description, description_ru, name and premium both members
     * hold the same text, while image and url differ between the two.
     */
    private final String category = "category";
    private final String category2 = "category";
    private final String description = "description";
    private final String description2 = "description";
    private final String description_ru = "description_ru";
    private final String description_ru2 = "description_ru";
    private final String image_url = "i_url";
    private final String image_url2 = "image";
    private final String map_data = "data";
    private final String map_url = "map_url";
    private final String map_url2 = "url";
    private final String map_url_backup = "map_urlb";
    private final String map_url_backup2 = "url_b";
    private final String name = "name";
    private final String name2 = "name";
    private final String premium = "p";
    private final String premium2 = "p";

    public void setCategory(String category){

    }

    private void writeXML() {

    }

}
