/*
 * Models one downloadable catalog entry (map, addon, texture, skin or news) with its download
 * URLs, category, image, name, English and Russian descriptions, and locked, premium and cached
 * flags. The nested MapType turns a type string from data into an enum value and gives each type a
 * section title resource. compareTo places non-premium entries before premium ones, and adClicked
 * passes the entry to MainActivity.unlock. The class is Serializable, so its fields, including the
 * MapType value, travel with it when it is serialized.
 */
package launcher.mcpe.manager.datamodel;

import com.granny.mapminecraft.R;

import java.io.Serializable;

import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.helpers.StringHelper;

public class Map implements Comparable<Map>, Serializable {
    private String mapUrl;
    private String mapUrlBackup;
    private String category;
    private String map_data;
    private String img;
    private String name;
    private String description;
    private String description_ru;
    /**
     * Stays null until setType is called, because neither constructor sets it.
     */
    private MapType type;

    private boolean locked;

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * Defaults to false, so an entry counts as free until setPremium(true) is called.
     */
    private boolean premium = false;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * without the accessors.
     */
    boolean cached;

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached(){
        return cached;
    }

    public boolean isPremium() {
        return premium;
    }

    public enum MapType {

        /**
         * Each constant pairs the lowercase string used in data with the string resource for its
         * list section. NEWS and NONE reuse the maps section title.
         */
        MAP("map",  R.string.title_section1_maps),
        ADDON("addon", R.string.title_section1_addons),
        TEXTURE("texture", R.string.title_section1_textures),
        SKIN("skin", R.string.title_section1_skins),
        NEWS("news", R.string.title_section1_maps),
        NONE("", R.string.title_section1_maps);

        private String type;
        private int sectionTitleResId;

        MapType(String type, int sectionTitleResId) {
            this.type = type;
            this.sectionTitleResId = sectionTitleResId;
        }

        /**
         * Matching ignores case, so "Addon" gives ADDON. Null, empty or unknown strings give NONE.
         * NEWS is never returned here, because "news" has no branch of its own and falls through
         * to NONE.
         */
        public static MapType getMapType(String value) {
            if (StringHelper.isNullOrEmpty(value))
                return NONE;

            if (value.toLowerCase().equals(MAP.type))
                return MAP;

            if (value.toLowerCase().equals(ADDON.type))
                return ADDON;

            if (value.toLowerCase().equals(TEXTURE.type))
                return TEXTURE;

            if (value.toLowerCase().equals(SKIN.type))
                return SKIN;

            return NONE;
        }

        public boolean isNews() {
            return this == NEWS;
        }

        public String getTypeString() {
            return type;
        }

        public int getSectionTitleResId() {
            return sectionTitleResId;
        }
    }

    public Map(final String name, final String img, final String category, final String description) {
        this.name = name;
        this.img = img;
        // This constructor always starts with a fixed default download URL. Callers can replace it
        // with setMapUrl or use the five-argument constructor.
        this.mapUrl = "https://www.dropbox.com/s/Galeon.zip?dl=1";
        this.category = category;
        this.description = description;
    }

    public Map(final String name, final String img, final String category, final String description, final String mapUrl) {
        this.name = name;
        this.img = img;
        this.mapUrl = mapUrl;
        this.category = category;
        this.description = description;
    }

    public void setType(MapType type) {
        this.type = type;
    }

    public MapType getType() {
        return type;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMapData(String mapData) {
        this.map_data = mapData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_Ru(String description_ru) {
        this.description_ru = description_ru;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getMapData() {
        return map_data;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_Ru() {
        return description_ru;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImg() { return img;   }
    public void setImg(String img) {
        this.img = img;
    }

    public String getMapUrlBackup() {
        return mapUrlBackup;
    }

    public void setMapUrlBackup(String mapUrlBackup) {
        this.mapUrlBackup = mapUrlBackup;
    }

    public void setLocked(boolean locked){this.locked = locked;}

    public boolean isLocked() { return locked; }

    /**
     * Delegates unlocking to the activity, so the lock state is changed there and not in this
     * method.
     */
    public void adClicked(MainActivity mainActivity) {
        mainActivity.unlock(this);
    }

    @Override
    public int compareTo(Map map) {
        // Returns 1 when only this entry is premium, -1 when only the other is, and 0 otherwise.
        // Sorting a free entry F and a premium entry P therefore gives [F, P], and entries with
        // the same premium flag compare as equal.
        int returnVal = 0;
        if(this.isPremium()){
            returnVal = map.isPremium()? 0 : 1;
        }else{
            returnVal = map.isPremium()? -1 : 0;
        }
        return returnVal;
    }
}
