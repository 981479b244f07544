/*
 * Holds one drawer entry: a text label and an int image resource id, both set by the constructor
 * and replaceable through the setters.
 */
package launcher.mcpe.manager.model;

public class DrawerRow {
    String itemName;
    int imgResID;

    public DrawerRow(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
}
