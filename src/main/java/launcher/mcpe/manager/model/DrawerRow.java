package launcher.mcpe.manager.model;

public class DrawerRow {
    String ItemName;
    int imgResID;

    public DrawerRow(String itemName, int imgResID) {
        ItemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
}
