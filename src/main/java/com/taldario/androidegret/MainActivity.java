/*
 * Puts a loading view in a FrameLayout and starts the platform SDK. When beforeInit reports code
 * 0, it builds an Egret engine whose view goes under the loading view, then loads the game. On
 * each engine build the game's bridge events are registered on the platform, and each one calls a
 * platform method. Events that need a reply send it back under the event's own name through
 * answer(). Lifecycle, key, intent, activity-result and permission calls go to the platform and,
 * once it exists, to the engine. If loading fails the loading view stays, and the next finished
 * tap on it builds the game again.
 */
package com.taldario.androidegret;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity: the launch screen while the SDK starts and the game loads, then the Egret
 * engine's view, with the game's bridge events wired to PlatformInstance.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    /**
     * Created in onCreate and used by every later lifecycle callback, so those callbacks rely on
     * onCreate having run first.
     */
    private PlatformInstance platform;
    /**
     * Null until beforeInit first succeeds, and replaced with a new instance each time startGame
     * runs, so every lifecycle use checks it for null.
     */
    private EgretGameEngine gameEngine;
    private GameLoadingView loadingView;
    private FrameLayout rootLayout;
    /**
     * Set by the loading view's error callback and cleared by the tap that retries, so a tap
     * restarts only after a failure, and only once per failure.
     */
    private boolean loadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        loadingView = new GameLoadingView(this);
        loadingView.addCallback(new LaunchCallback() {
            @Override
            public void onError() {
                loadError = true;
            }

            @Override
            public void onSuccess() {
                // Removing the loading view is what reveals the engine view beneath it; startGame
                // adds it back when it has no parent.
                rootLayout.removeView(loadingView);
            }

            @Override
            public boolean onTouch(MotionEvent event) {
                // Only the finger lifting counts, so one tap triggers at most one retry.
                if (loadError && event.getAction() == MotionEvent.ACTION_UP) {
                    loadError = false;
                    startGame();
                }
                return true;
            }
        });
        rootLayout.addView(loadingView);
        loadingView.showText();

        platform = new PlatformInstance();
        // The platform's onCreate runs before beforeInit, and both run after the loading view is
        // already showing.
        platform.onCreate(this, savedInstanceState);
        platform.beforeInit(this, new SDKCallback() {
            @Override
            public void callback(int code, Object data) {
                Log.i(TAG, "beforeInit:" + code);
                // The null check keeps a later code-0 callback from rebuilding a game that is
                // already running. Any other code is only logged and leaves the loading screen up.
                if (code == 0 && gameEngine == null) {
                    startGame();
                }
            }
        });
    }

    /** Starts the engine on the game, or starts it again; the launch screen shows the load. */
    private void startGame() {
        // The old engine is torn down first: its plugins' onDestory runs, NativeRegistry.ready is
        // cleared and the bridge is destroyed. Its view is then removed, so the layout holds only
        // one engine view.
        if (gameEngine != null) {
            gameEngine.onDestroy();
            rootLayout.removeView(gameEngine.getView());
        }
        // After a successful load the loading view has been removed, so a logout restart adds it
        // back to cover the new load.
        if (loadingView.getParent() == null) {
            rootLayout.addView(loadingView);
        }
        gameEngine = new EgretGameEngine();
        gameEngine.init(this);
        // Index 0 puts the engine view at the bottom, under the loading view.
        rootLayout.addView(gameEngine.getView(), 0);
        // The platform gets the new engine before the events are registered and the game starts.
        // The connectEgret result is only logged.
        platform.setGameEngine(gameEngine);
        platform.connectEgret(this, gameEngine, PlatformInstance.zocId, PlatformInstance.isDebug, new SDKCallback<JSONObject>() {
            @Override
            public void callback(int code, JSONObject data) {
                Log.i(TAG, "connectEgret:" + code);
            }
        });
        // The events are registered again for each new engine, before start adds the bridge
        // listener and loads the game.
        registerGameEvents();
        loadingView.showLoading();
        // Success and error are only passed to the loading view; removing it and allowing a retry
        // happen in the LaunchCallback above.
        gameEngine.start(PlatformInstance.loadUrl, new EgretGameEngine.LoadListener() {
            @Override
            public void onProgress(float percent) {
                loadingView.onProgress(percent);
            }

            @Override
            public void onZipProgress(float percent) {
                loadingView.onGameZipUpdateProgress(percent);
            }

            @Override
            public void onSuccess() {
                loadingView.onGameZipUpdateSuccess();
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "load error:" + message);
                loadingView.onGameZipUpdateError();
            }
        });
    }

    /** The answer the game gets on event: the job's data, or {"code":code} when it has none. */
    private SDKCallback<String> answer(final String event) {
        // Each call builds a new callback bound to one event name. For example, code 0 with null
        // data sends {"code":0} to the game under that name. If building the JSON fails, the data
        // is sent as it came.
        return new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (data == null || data.isEmpty()) {
                    try {
                        data = new JSONObject().put("code", code).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                platform.callEgretEvent(event, data);
            }
        };
    }

    private void registerGameEvents() {
        // Inside the anonymous callbacks, this refers to the callback, so the activity is captured
        // here for the platform calls.
        final MainActivity activity = this;
        platform.registerEgretEvent("__init", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                // The game's code and message are not used; only the platform's result goes back
                // as the __init reply.
                platform.init(activity, answer("__init"));
            }
        });
        platform.registerEgretEvent("__login", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.login(activity, answer("__login"));
            }
        });
        platform.registerEgretEvent("__logout", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                // The logout reply goes to the game before a restart code makes startGame replace
                // the engine.
                platform.logout(activity, new SDKCallback<String>() {
                    @Override
                    public void callback(int code, String data) {
                        answer("__logout").callback(code, data);
                        if (code == PlatformCode.LOGOUT_ACTION_RESTART) {
                            startGame();
                        }
                    }
                });
            }
        });
        platform.registerEgretEvent("__pay", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                try {
                    // A message that is not a JSON object throws here. The error is only logged,
                    // and the game gets no __pay reply.
                    platform.pay(activity, new PayInfo(message), answer("__pay"));
                } catch (JSONException e) {
                    Log.e(TAG, "pay message:" + message, e);
                }
            }
        });
        platform.registerEgretEvent("__on_register", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                // These reports parse the message as UserInfo and send the game no reply.
                platform.onRegister(activity, new UserInfo(message));
            }
        });
        platform.registerEgretEvent("__on_login", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.onLogin(activity, new UserInfo(message));
            }
        });
        platform.registerEgretEvent("__on_update", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.onUpdate(activity, new UserInfo(message));
            }
        });
        platform.registerEgretEvent("__on_server_select", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.onServerSelect(activity, new UserInfo(message));
            }
        });
        platform.registerEgretEvent("__pre_create", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.preCreate(activity, new UserInfo(message));
            }
        });
        platform.registerEgretEvent("__pre_enter", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.preEnter(activity, new UserInfo(message));
            }
        });
        platform.registerEgretEvent("__on_pay", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                try {
                    // One message carries both the order and the user's data. If it is not JSON,
                    // PayInfo throws first and onPay is skipped.
                    platform.onPay(activity, new PayInfo(message), new UserInfo(message));
                } catch (JSONException e) {
                    Log.e(TAG, "onPay message:" + message, e);
                }
            }
        });
        platform.registerEgretEvent("__open_url", new SDKCallback<String>() {
            @Override
            public void callback(int code, String message) {
                platform.openUrl(activity, message);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, back included, reaches the engine before normal dispatch decides the
        // return value.
        if (gameEngine != null) gameEngine.onKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The platform gets the first claim on back. Only when it declines does beforeExit
            // run, with its result sent to the game as __exit.
            if (!platform.keyDown(this, keyCode, event)) {
                platform.beforeExit(this, answer("__exit"));
            }
            // Back is consumed either way, so it never reaches super.onKeyDown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume(this);
        // The engine exists only after beforeInit has succeeded, so it is checked for null, and it
        // resumes after the platform.
        if (gameEngine != null) gameEngine.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause(this);
        if (gameEngine != null) gameEngine.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The platform is destroyed before the engine, and both before the activity's own
        // teardown.
        platform.onDestroy(this);
        if (gameEngine != null) gameEngine.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        platform.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platform.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
