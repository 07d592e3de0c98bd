/*
 * Routes messages between the JS side and native callbacks registered by function name. A single
 * lazily created instance listens to PluginHelper once addListener is called. onPluginMessage
 * parses a JSON object with functionName and value and invokes the matching callback's
 * callBack(String) by reflection, while sendToJS posts the same shape the other way. A static
 * table counts calls per name; initCallCounts seeds it, and it is sent to EGTJniShell.setFuncInfo
 * each time it changes.
 */
package org.egret.externalinterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.android.util.ReflectUtil;
import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.egret.egretframeworknative.NativeRegistry;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Egret通过ExternalInterface要调用Runtime相关的方法，都交由此类处理
 * 
 */
public class ExternalInterfaceBridge implements PluginHelper.PluginListener {
	/**
	 * Not synchronized; getInstance creates it on first use, and destroy clears it so the next
	 * call builds a fresh one.
	 */
	private static ExternalInterfaceBridge instance = null;
	/**
	 * Static, so the counts outlive destroy and carry over to a new instance.
	 */
	private static HashMap<String, Integer> callCounts = new HashMap<String, Integer>();
	private HashMap<String, Object> callbacks = new HashMap<String, Object>();

	public static ExternalInterfaceBridge getInstance() {
		if (instance == null) {
			instance = new ExternalInterfaceBridge();
		}
		return instance;
	}

	public static void destroy() {
		PluginHelper.removePluginLlistener(instance);
		instance = null;
	}

	/**
	 * Only names seeded by initCallCounts are counted, and each increment resends the whole table.
	 */
	public static void incrementCallCount(String functionName) {
		if (callCounts.containsKey(functionName)) {
			int count = callCounts.get(functionName);
			callCounts.put(functionName, count + 1);
			sendFuncInfo();
		}
	}

	public static void initCallCounts() {
		ExternalInterfaceBridge egretInstance = getInstance();
		HashMap<String, Object> funcs = egretInstance.callbacks;
		Iterator<Map.Entry<String, Object>> iterator = funcs.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> mapE = iterator.next();
			String funcName = mapE.getKey();
			// The key comes from the map itself, so containsKey is always true and nest is
			// excluded along with the five other listed names; every other registered name starts
			// at zero.
			if ((!"nest".equals(funcName) || !funcs.containsKey(funcName))
					&& (!"newWebViewInstance".equals(funcName)
							&& !"egret.networkInfo".equals(funcName)
							&& !"egret.deviceInfo".equals(funcName)
							&& !"runKeyEventListener".equals(funcName) && !"EgretWebView"
								.equals(funcName))) {
				callCounts.put(funcName, 0);
			}
		}
		sendFuncInfo();
	}

	private static void sendFuncInfo() {
		// The format is |size followed by |name|calls for each entry in map order; two entries
		// could give |2|a|0|b|3.
		String functionName = "|" + callCounts.size();
		Iterator<Map.Entry<String, Integer>> iterator 	= callCounts.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Integer> entry = iterator.next();
			functionName = functionName + "|"
					+ entry.getKey() + "|"
					+ String.valueOf(entry.getValue());
		}
		EGTJniShell.setFuncInfo(functionName);
	}

	@Override
	public void onPluginMessage(String msg) {
		String functionName = null;
		String value = null;
		try {
			JSONObject jsonObj = new JSONObject(new JSONTokener(msg));
			functionName = jsonObj.getString("functionName");
			value = jsonObj.getString("value");
		} catch (JSONException e) {
			return;
		}
		if ((functionName == null) || (value == null))
			return;
		Object callback = this.callbacks.get(functionName);
		if (callback != null) {
			ReflectUtil.invokeMethod(callback, "callBack", new Class[] { String.class },
					new Object[] { value });
			incrementCallCount(functionName);
		} else {
			NativeRegistry.logError(
					"ExternalInterface",
					"Egret调用了Runtime没有注册的方法:" + functionName);
		}
	}

	public void sendToJS(String functionName, String value) {
		JSONObject json = new JSONObject();
		try {
			json.put("functionName", functionName);
			json.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginHelper.postInfoToJS(json.toString());
	}

	public boolean registerCallback(String funcName, Object cb) {
		// A callback is rejected unless ReflectUtil finds a callBack method taking one String.
		boolean success = ReflectUtil.hasMethod(cb, "callBack",
				new Class[] { String.class });
		if (!success) {
			return false;
		}
		// A second registration of nest keeps the first callback but still reports success; any
		// other name is overwritten.
		if ("nest".equals(funcName) && callbacks.containsKey(funcName)) {
			return true;
		}
		this.callbacks.put(funcName, cb);
		return true;
	}

	public void addListener() {
		PluginHelper.addPluginLlistener(this);
	}
}
