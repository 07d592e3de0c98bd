package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.NativeRegistry;
import org.egret.externalinterface.ExternalInterfaceBridge;

/**
 * The Egret runtime's Java side: its view, loading the game through the native core, and the
 * game's ExternalInterface.
 */
public class EgretGameEngine extends EgretGameEngineBase {

    /** What the native core reports while it loads the game. */
    public interface LoadListener {
        void onProgress(float percent);

        void onZipProgress(float percent);

        void onSuccess();

        void onError(String message);
    }

    /** Calls an IRuntimeInterface through the callBack(String) that the bridge invokes. */
    public static class RuntimeInterfaceCallback {
        private final IRuntimeInterface runtimeInterface;

        public RuntimeInterfaceCallback(IRuntimeInterface runtimeInterface) {
            this.runtimeInterface = runtimeInterface;
        }

        public void callBack(String message) {
            runtimeInterface.callback(message);
        }
    }

    private FrameLayout rootView;

    public void init(Context context) {
        rootView = new FrameLayout(context);
    }

    public View getView() {
        return rootView;
    }

    public void setRuntimeInterface(String name, IRuntimeInterface runtimeInterface) {
        setRuntimeInterface(name, new RuntimeInterfaceCallback(runtimeInterface));
    }

    /** Loads the game at url; once it runs, the registered interfaces are announced to it. */
    public void start(String url, final LoadListener listener) {
        ExternalInterfaceBridge.getInstance().addListener();
        EGTJniShell.loadGame(url, new LoadListener() {
            @Override
            public void onProgress(float percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onZipProgress(float percent) {
                listener.onZipProgress(percent);
            }

            @Override
            public void onSuccess() {
                NativeRegistry.ready = true;
                ExternalInterfaceBridge.initCallCounts();
                listener.onSuccess();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        NativeRegistry.ready = false;
        ExternalInterfaceBridge.destroy();
    }
}
