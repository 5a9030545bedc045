/*
 * Registers native pieces with React Native: three modules built around the supplied
 * ReactApplicationContext and one view manager. Each call constructs new instances rather than
 * reusing earlier ones.
 */
package com.evrebex.scorpion.teams.react.modules;

import com.evrebex.scorpion.teams.module.conference.screenshare.backpermission.BackToFrontPermissionModule;
import com.evrebex.scorpion.teams.module.widget.string.RNStringModule;
import com.evrebex.scorpion.teams.module.widget.textinput.RNTextInputManager;
import com.evrebex.scorpion.teams.module.widget.toast.ToastWidget;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TeamsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers that try to add or remove modules get
        // UnsupportedOperationException.
        return Arrays.<NativeModule>asList(
                new ToastWidget(reactContext),
                new RNStringModule(reactContext),
                new BackToFrontPermissionModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // singletonList is immutable and holds exactly one entry, the RNTextInputManager.
        return Collections.<ViewManager>singletonList(
                new RNTextInputManager()
        );
    }
}
