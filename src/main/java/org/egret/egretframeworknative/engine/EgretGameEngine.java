package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.GameLifecycle;
import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.NativeRegistry;
import org.egret.egretframeworknative.textinput.TextInputOperator;
import org.egret.externalinterface.ExternalInterfaceBridge;
import org.egret.runtime.keyevent.KeyEventBroadcaster;
import org.egret.runtime.keyevent.KeyEventForwarder;

/**
 * The Egret runtime's Java side: its view, loading the game through the native core, and the
 * game's ExternalInterface. It creates the runtime's parts and registers them by name: the text
 * input as "egtEditTextOp", its view as "ui_handler" and the key events as "key_event".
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

        /**
         * The bridge calls callBack; this adapter gives an IRuntimeInterface that method name.
         */
        public RuntimeInterfaceCallback(IRuntimeInterface runtimeInterface) {
            this.runtimeInterface = runtimeInterface;
        }

        public void callBack(String message) {
            runtimeInterface.callback(message);
        }
    }

    private FrameLayout rootView;
    private final KeyEventBroadcaster keyEventBroadcaster = new KeyEventBroadcaster();
    private final List<GameLifecycle> plugins = new ArrayList<GameLifecycle>();

    public void init(Context context) {
        rootView = new FrameLayout(context);
        // The hidden field the keyboard types into lies under the game's view.
        TextInputOperator textInputOperator = new TextInputOperator(context);
        textInputOperator.setContainLayout(rootView);
        rootView.addView(textInputOperator.getEditText());
        GL2JNIView glView = new GL2JNIView(context, new MyRenderer());
        rootView.addView(glView);
        // These names are global, so a new engine's init replaces the previous engine's entries.
        NativeRegistry.register("egtEditTextOp", textInputOperator);
        NativeRegistry.register("ui_handler", glView);
        NativeRegistry.register("key_event", keyEventBroadcaster);
        // Plug-ins get onCreate once here, then follow the activity through onResume, onPause and
        // onDestory.
        plugins.add(new KeyEventForwarder(this));
        for (GameLifecycle plugin : plugins) {
            plugin.onCreate(context);
        }
    }

    public View getView() {
        return rootView;
    }

    public void setRuntimeInterface(String name, IRuntimeInterface runtimeInterface) {
        setRuntimeInterface(name, new RuntimeInterfaceCallback(runtimeInterface));
    }

    /** Loads the game at url; once it runs, the registered interfaces are announced to it. */
    public void start(String url, final LoadListener listener) {
        // The bridge starts listening before the load begins.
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
                // ready goes true and the call counts are reset before the caller hears of
                // success. The caller's onSuccess therefore already sees a running game.
                NativeRegistry.ready = true;
                ExternalInterfaceBridge.initCallCounts();
                listener.onSuccess();
            }

            @Override
            public void onError(String message) {
                // A failed load leaves ready as it was.
                listener.onError(message);
            }
        });
    }

    /** Hands one of the activity's key events to the key listeners the game asked for. */
    public void onKeyEvent(KeyEvent event) {
        // Only the key code and the action are passed on; the event's other fields are dropped.
        keyEventBroadcaster.onKeyEvent(event.getKeyCode(), event.getAction());
    }

    public void onPause() {
        for (GameLifecycle plugin : plugins) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (GameLifecycle plugin : plugins) {
            plugin.onResume();
        }
    }

    public void onDestroy() {
        for (GameLifecycle plugin : plugins) {
            plugin.onDestory();
        }
        // Plug-ins are told first, then ready falls and the bridge is torn down. A new engine's
        // start adds a listener again.
        NativeRegistry.ready = false;
        ExternalInterfaceBridge.destroy();
    }
}
