package com.im360.player;

/**
 * Told by the Player once its renderer is initialized.
 */
public interface IPlayerDelegate {
    void onPlayerInitialized();
}
