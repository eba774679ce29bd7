// Stand-in for the Egret runtime's INativePlayer: only the JS-to-native callback type is kept.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String arg);
    }
}
