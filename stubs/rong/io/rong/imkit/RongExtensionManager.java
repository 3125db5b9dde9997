// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/** The extension modules whose plugins every chat shows (emptied by RongIM.init). */
public class RongExtensionManager {
    private static final RongExtensionManager instance = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (!modules.contains(module)) modules.add(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    void clear() {
        modules.clear();
    }
}
