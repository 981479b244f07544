/*
 * Callback with no arguments: the listener itself must re-read whatever changed.
 */
package launcher.mcpe.manager.network;

public interface DataChangeListener {
    void onDataChanged();
}
