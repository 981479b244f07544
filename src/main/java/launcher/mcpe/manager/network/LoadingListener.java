/*
 * Load callback: loadingFinished on success, onFailure when the load fails.
 */
package launcher.mcpe.manager.network;

public interface LoadingListener {
    void loadingFinished();

    void onFailure();
}
