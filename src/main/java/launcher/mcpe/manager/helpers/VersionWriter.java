/*
 * Records an installed pack's id and version in a pack list JSON file under a root folder. The
 * constructor builds three paths from string resources: a manifest, a pack manifest and the list
 * file, using the root, the type's folder name and the pack name with its spaces removed. update
 * reads the manifest, which wins over the pack manifest, and turns it into an entry of pack_id and
 * version. It then loads the list, updates the entry with the same id or puts the new one first,
 * and rewrites the whole file.
 */
package launcher.mcpe.manager.helpers;

import android.content.Context;
import android.util.Log;

import com.granny.mapminecraft.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionWriter {

    private static final String TAG = VersionWriter.class.getSimpleName();

    public static final String FIELD_HEADER = "header";
    public static final String FIELD_PACKS_VERSION = "packs_version";
    public static final String FIELD_PACK_ID = "pack_id";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_UUID = "uuid";

    /**
     * Also used as the split limit in getVersionsArray.
     */
    public static final int VERSION_NUMBERS_COUNT = 3;


    String manifestFilePath;
    String rootFolder;
    String packManifestFilePath;
    String jsonPackFilename;


    /**
     * toString gives the folder names that AddonDownloader's pack constants hold, without their
     * slashes.
     */
    public enum JsonType {
        BEHAVIOUR, RESOURCE;

        @Override
        public String toString() {
            if (this == BEHAVIOUR) {
                return "behavior_packs";
            }
            return "resource_packs";
        }
    }

    /**
     * Spaces are removed from the pack name for both manifest paths, so "My Pack" becomes
     * "MyPack".
     */
    public VersionWriter(Context c, String rootFolder, JsonType type, String fileName) {

        this.rootFolder = rootFolder;
        manifestFilePath = getManifestFilePath(c, rootFolder, type, fileName);
        packManifestFilePath = getPackManifestFilePath(c, rootFolder, type, fileName);

        jsonPackFilename = getRewriteFilePath(c, rootFolder, type);
        Log.d(TAG, manifestFilePath);
        Log.d(TAG, jsonPackFilename);
    }

    /**
     * The manifest file wins over the pack manifest file. Returns null when neither exists or the
     * one found can't be read as JSON, and throws when a required header field is missing or the
     * version is not three numbers.
     */
    public JSONObject makeManifestJson() throws JSONException {
        File manifestFile = new File(manifestFilePath);

        if (manifestFile.isFile()) {
            JSONObject result = readFileToJsonObject(manifestFile);
            return result == null ? null : makePackageJsonFromManifest(result);
        }

        File packManifestFile = new File(packManifestFilePath);

        if (packManifestFile.isFile()) {
            JSONObject result = readFileToJsonObject(packManifestFile);
            return result == null ? null : makePackageJsonFromPackManifest(result);
        }

        return null;

    }

    /**
     * Failures are only logged. When no manifest is found, it returns before the list file is
     * touched.
     */
    public void update() {
        try {
            JSONObject object = makeManifestJson();
            if (object == null) {
                Log.d(TAG, "Has no manifest file");
                return;
            }

            File jsonPackFile = new File(jsonPackFilename);
            // Makes an empty file if none exists. An empty or unreadable file fails to parse and
            // gives null, and it is then replaced by a new array.
            jsonPackFile.createNewFile();

            JSONArray jsonArray = readFileToJsonArray(jsonPackFile);


            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }

            jsonArray = updatePackageJson(jsonArray, object);

            // The whole file is overwritten with the updated array.
            writeToFile(jsonArray, jsonPackFile);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entry with an equal pack_id gets the new version, changed in place. For
     * example, [{pack_id:a, version:[1,0,0]}] with a new entry {a, [1,1,0]} keeps one entry whose
     * version is now [1,1,0]. Entries that are not objects or have no pack_id are skipped.
     */
    private JSONArray updatePackageJson(JSONArray array, JSONObject object) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj.has(FIELD_PACK_ID)) {
                    if (obj.getString(FIELD_PACK_ID).equals(object.getString(FIELD_PACK_ID))) {
                        obj.put(FIELD_VERSION, object.get(FIELD_VERSION));
                        return array;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return addToStart(array, object);
    }

    /**
     * Makes a new array with obj first and the old entries after it. Elements that are not JSON
     * objects are logged and left out.
     */
    private JSONArray addToStart(JSONArray array, JSONObject obj) {
        JSONArray result = new JSONArray();
        result.put(obj);
        for (int i = 0; i < array.length(); i++) {
            try {
                result.put(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String getManifestFilePath(Context c, String rootFolder, JsonType type, String filename) {
        return c.getString(R.string.manifest_file_path, rootFolder, type.toString(), filename.replace(" ", ""));
    }

    private String getPackManifestFilePath(Context c, String rootFolder, JsonType type, String filename) {
        return c.getString(R.string.pack_manifest_file_path, rootFolder, type.toString(), filename.replace(" ", ""));
    }


    private String getRewriteFilePath(Context c, String rootFolder, JsonType type) {
        return c.getString(R.string.world_pack_json_file_path, rootFolder, type.toString());
    }


    /**
     * The manifest form uses header.uuid as the id and copies header.version as it is, whatever
     * its JSON type.
     */
    private JSONObject makePackageJsonFromManifest(JSONObject manifestJson) throws JSONException {
        JSONObject object = new JSONObject();

        object.put(FIELD_PACK_ID, manifestJson.getJSONObject(FIELD_HEADER).getString(FIELD_UUID));
        object.put(FIELD_VERSION, manifestJson.getJSONObject(FIELD_HEADER).get(FIELD_VERSION));

        return object;
    }

    /**
     * The pack manifest form uses header.pack_id and turns the dotted packs_version string into a
     * number array.
     */
    private JSONObject makePackageJsonFromPackManifest(JSONObject manifestJson) throws JSONException {
        JSONObject object = new JSONObject();

        object.put(FIELD_PACK_ID, manifestJson.getJSONObject(FIELD_HEADER).getString(FIELD_PACK_ID));
        object.put(FIELD_VERSION, getVersionsArray(manifestJson.getJSONObject(FIELD_HEADER).getString(FIELD_PACKS_VERSION)));

        return object;
    }


    /**
     * Needs three dot-separated integers, e.g. "1.2.3" gives [1,2,3]; anything else throws.
     */
    private JSONArray getVersionsArray(String commonVersion) throws JSONException {
        String[] splitted = commonVersion.split("\\.", VERSION_NUMBERS_COUNT);
        JSONArray version = new JSONArray();
        try {
            for (int i = 0; i < VERSION_NUMBERS_COUNT; i++) {
                version.put(Integer.parseInt(splitted[i]));
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new JSONException("Bad " + FIELD_PACKS_VERSION + ": " + commonVersion);
        }
        return version;

    }

    private void writeToFile(JSONArray array, File file) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(array.toString());
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String readFileToString(File file) {
        FileInputStream stream = null;
        String jsonStr = null;
        try {
            stream = new FileInputStream(file);
            try {
                FileChannel fc = stream.getChannel();
                // The whole file is mapped read-only and decoded with the platform default
                // charset. Any failure gives null.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                jsonStr = Charset.defaultCharset().decode(bb).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    private JSONObject readFileToJsonObject(File file) {
        try {
            // The catch of Exception turns any failure here, including a null string from
            // readFileToString, into a null result.
            JSONObject object = new JSONObject(readFileToString(file));
            Log.d(TAG, "Result " + object);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONArray readFileToJsonArray(File file) {
        try {
            // A null result tells update to start a new, empty array.
            JSONArray array = new JSONArray(readFileToString(file));
            Log.d(TAG, "Result " + array);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
