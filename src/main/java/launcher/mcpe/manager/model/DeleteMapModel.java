/*
 * Immutable row for the settings screen's delete list. Both paths are handed to the delete call,
 * so a null second path must be allowed there.
 */
package launcher.mcpe.manager.model;

/**
 * An installed entry: its name, its path and, for an add-on paired with its resource pack, the
 * behaviour pack's path (else null).
 */
public class DeleteMapModel {
    private final String name;
    private final String path;
    /**
     * Null for every entry except a paired add-on.
     */
    private final String secondPath;

    public DeleteMapModel(String name, String path, String secondPath) {
        this.name = name;
        this.path = path;
        this.secondPath = secondPath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSecondPath() {
        return secondPath;
    }
}
