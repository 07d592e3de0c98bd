/*
 * Bridges the game SDK's platform hooks to the vivo union SDK: init reads app settings and
 * registers the account and missed-order callbacks, login runs through vivo and then the base
 * class's token check, and payment hands a built order to vivo. A successful vivo payment is not
 * reported to the game at once; its order is queued on the handler and posted, signed, to the
 * game's delivery server. That request is retried every five seconds, and an order stops after
 * five error replies. Missed orders that vivo reports take the same delivery request as
 * supplements, and an error reply ends them with no retry. The listeners, user id and game data
 * are static and shared by all instances, while retry counts and the handler belong to each
 * instance.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * USDK VIVO platform implementation
 */

public class VivoPlatformSDK extends Platform{

	private static final String TAG = "PlatformSDK";

	private static String cpid;
	private static String appid;

    /**
     * vivo openid from the last successful login; it is passed to missed-order queries and set as
     * the payer id on each order.
     */
    private static String puid;
    /**
     * The listener fields are static, so a later instance's listener replaces the one every
     * instance calls back.
     */
    private static GameUInitListener initListener;
    private static GameULoginListener loginListener;
    private static GameUPayListener payListener;
    private static GameUExitListener exitListener;
    private static GameUGameData gameData;

	private final static long DELAY_DELIVERY_TIME = 5 * 1000; //延迟发货时间
	private final static int EVENT_DELAY_DELIVERY = 666; //延迟发货通知
	/**
	 * Failed delivery attempts per cp order number for live payments; an entry is added when vivo
	 * reports success and removed on delivery or when the order stops.
	 */
	private final Map<String, Integer> orders = new HashMap<String, Integer>();

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object; queued retries carry the OrderResultInfo in msg.obj.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				case EVENT_DELAY_DELIVERY: //延迟发货
					OrderResultInfo orderResult = (OrderResultInfo)msg.obj;
					// Delayed retries are always live payments, so they take part in the attempt
					// count.
					checkOrder(orderResult, false);
					break;
			}
		}
	};
	
	public VivoPlatformSDK(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		writeLog(" onCreate");
	}
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        GameUSDKCheckList.isDebug = true;
    }
	
    @Override
    protected void initPlatform(final Context context, GameUInitListener listener) {
        writeLog("init()");
        initListener = listener;

		// APP_ID and CP_ID come from the assets file config_sdk.properties.
		Map<String, String> platParames = SDKTools.getAssetPropConfig(context, "config_sdk.properties");
		GameUParams params = new GameUParams(platParames);
		appid = params.getString("APP_ID");
		cpid = params.getString("CP_ID");

		writeLog("read params,appid:" + appid + ",cpid:" + cpid);

		// Without an app id, init fails and returns before any vivo callback is registered, so
		// later logins get no result.
		if (TextUtils.isEmpty(appid)) {
			writeErrorLog("未配置appid/appkey，请检查");
			initListener.initFail(-1, "未配置appid/appkey，请检查");
			return;
		}

		// A missing cp id falls back to a fixed default, and init goes on.
		if (TextUtils.isEmpty(cpid)){
			writeErrorLog("未配置cpid，设为默认");
			cpid = "YOUR_CP_ID";
		}

		//初始化vivo补单活动监听等
		VivoUnionSDK.registerMissOrderEventHandler(context, new MissOrderEventHandler() {
			@Override
			public void process(List list) {
				Log.i(TAG, "registerOrderResultEventHandler: orderResultInfos = " + list);
				// Each order vivo reports here is sent for delivery as a supplement: no attempt
				// count, and no retry after an error reply.
				if (list != null && !list.isEmpty()) {
					for (int i=0; i<list.size(); i++){
						OrderResultInfo result = (OrderResultInfo) list.get(i);
						checkOrder(result, true);
					}
				}
			}
		});

		//登录回调
		VivoUnionSDK.registerAccountCallback((Activity) context, new VivoAccountCallback() {

			@Override
			public void onVivoAccountLogin(String username, String openid, String authtoken) {
				writeLog("登录回调:登录成功,openid:"+openid);
				// The openid is kept as puid before verification, so missed-order queries and
				// payments use it.
				puid = openid;
				sendLoginSuccessReq(authtoken);
			}

			@Override
			public void onVivoAccountLogout(int retcode) {
				writeLog("登录回调:onVivoAccountLogout");
				if (switchAccountListener != null) {
					switchAccountListener.logoutSuccess();
				}
			}

			@Override
			public void onVivoAccountLoginCancel() {
				// On cancel the game gets code -2, then login starts again after 500 ms with the
				// same listener, so the player is prompted until they log in.
				if (loginListener != null) {
					loginListener.loginFail(-2, "取消登录");
					// 登录取消后重新登录
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							login(platformContext, loginListener);
						}
					}, 500);
				}
			}
		});

		initVivoChannel(context);

		initListener.initSuccess();

	}

	/**
	 * 请求服务端发货，失败时延迟重试
	 *
	 * @param result OrderResultInfo
	 */
	private void checkOrder(OrderResultInfo result, boolean isSupplement) {

		// Signed fields for the delivery server; repay is always sent, and time is in whole
		// seconds.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("cpOrderNumber", result.getCpOrderNumber());
		params.put("orderNumber", result.getTransNo());
		params.put("repay", "repay");
		params.put("time", System.currentTimeMillis()/1000 + "");
		params.put("version", "1.0.0");
		// The signature is computed before sign is put in the map, so it covers only the five
		// fields above.
		params.put("sign", sign(params));

		//上报SDK请求发货
		EventManager.postEvent(6080, params);

		//请求服务端发货
		String val = GameUSDK.getInstance().getAppId();
		String url = "https://apipay.example/charge_android_sdk/pay_to_game/vivo/" + val + "?";

		SDKNetworkApi serverApi = new SDKNetworkApi(platformContext, false);
		serverApi.postRequest(url, params, new SDKNetworkCallback() {
			@Override
			public void onSuccess(int i, String s, String s1) {
				if (isSupplement) {
					writeLog("补单成功");
					List<OrderResultInfo> result2 = new ArrayList<OrderResultInfo>();
					result2.add(result);
					paySuccessNotify(result2, true);
				} else {
					writeLog("发货成功");
					// Clearing the count stops any further attempt count for this order;
					// paySuccess reaches the game only here, not when vivo first reports the
					// payment.
					orders.remove(result.getCpOrderNumber());
					List<OrderResultInfo> result2 = new ArrayList<OrderResultInfo>();
					result2.add(result);
					paySuccessNotify(result2, false);
					if (payListener != null){
						payListener.paySuccess();
					}
				}

				//上报SDK发货成功
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("isSupplement", "" + isSupplement);
				EventManager.postEvent(6081, params);
			}

			@Override
			public void onError(int i, String s, String s1) {
				if (isSupplement) {
					writeErrorLog("补单失败：code="+i+", msg="+s);

					//上报SDK发货失败
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("isSupplement", "" + isSupplement);
					EventManager.postEvent(6081, params);
				}else{
					// Counts error replies for this order: first error gives 1 and a retry after 5
					// s, and the fifth error gives 5, so the order is dropped and payFail(-1) is
					// sent.
					Integer count = orders.get(result.getCpOrderNumber());
					int total = (count == null ? 0 : count) + 1;
					writeErrorLog("发货失败：count:" + total+",code="+i+", msg="+s);

					if (total == 5) { //最多尝试发货5次，超过则放弃
						orders.remove(result.getCpOrderNumber());

						if (payListener != null){
							payListener.payFail(-1, "支付失败");
						}

						//上报SDK发货失败
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("isSupplement", "" + isSupplement);
						EventManager.postEvent(6081, params);
					} else {
						orders.put(result.getCpOrderNumber(), total);
						handler.sendMessageDelayed(handler.obtainMessage(EVENT_DELAY_DELIVERY, result), DELAY_DELIVERY_TIME);
					}
				}
			}

			@Override
			public void onNetError(String s) {
				if (isSupplement) {
					writeErrorLog("补单失败："+s);
				}else {
					writeErrorLog("发货失败："+s);
				}
				// Network errors retry after 5 s for live and supplement orders alike, without
				// touching the count, so they never end the retries.
				handler.sendMessageDelayed(handler.obtainMessage(EVENT_DELAY_DELIVERY, result), DELAY_DELIVERY_TIME);
			}
		});
	}

	private String sign(HashMap<String, String> params) {
		// Keys are sorted case-sensitively: cpOrderNumber, orderNumber, repay, time, version give
		// "cpOrderNumber=…&orderNumber=…&repay=repay&time=…&version=1.0.0&".
		List<String> keys = new ArrayList<String>(params.keySet());
		// key排序
		Collections.sort(keys);
		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			authInfo.append(key).append("=").append(params.get(key));
			authInfo.append("&");
		}
		String sing = "YOUR_SIGN_KEY";

		// The MD5 of a fixed key string goes after the final "&", and the MD5 of the whole string,
		// in lower case, is the signature.
		authInfo.append(CommonUtils.getMd5EncryptionStr(sing));
		String sing2 = CommonUtils.getMd5EncryptionStr(authInfo.toString());
		return sing2.toLowerCase();
	}

	private void initVivoChannel (final Context context){
		VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
			@Override
			public void onReadResult(String s) {
				LoggerU.i("vivo get channelInfo:" + s);

				// An empty result or the text "null" in any case becomes an empty channel, so
				// payExtData always holds a string field.
				if (TextUtils.isEmpty(s) || s.toLowerCase().equals("null")){
					s = "";
				}

				JSONObject extData = new JSONObject();
				try {
					extData.put("channelInfo", s + "");
					extData.put("pay_version", "V2");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shared static pay data is overwritten on each read; login and payment both
				// refresh it before use.
				Platform.payExtData = extData.toString();
			}
		});
	}

    private void writeLog(String msg){
    	LoggerU.i("[vivo] log: " + msg);
    }
    
    private void writeErrorLog(String msg){
        LoggerU.e("[vivo] error: " + msg);
    }
    
	@Override
	protected void loginPlatform(final Context context, GameULoginListener listener) {
        loginListener = listener;
		
		// The vivo login starts 1500 ms later on the main thread; its result comes to the account
		// callback registered in initPlatform.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {

				initVivoChannel(context);

				VivoUnionSDK.login((Activity) context);
			}
		}, 1500);
	}
	
    private void sendLoginSuccessReq(final String token){
        // Nothing is verified when no login listener is set.
        if (loginListener != null){
        	VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
				@Override
				public void onReadResult(String s) {
					try{
						JSONObject extData = new JSONObject();
						// The raw channel string, not the normalized one, goes into pdata for the
						// server check.
						extData.put("vivo_channel", s);
						
						GameUPlatformUser platformUser = new GameUPlatformUser(platformContext);
						platformUser.setPtoken(token);
						// Empty puid and name are sent; the server gets the user from the token.
						platformUser.setPuid("");
						platformUser.setPuname("");
						writeLog("sendLoginSuccessReq()");

						platformUser.setPdata(extData.toString());

						loginVerifyToken(platformContext, platformUser, new GameULoginListener() {
							
							@Override
							public void loginSuccess(GameUser user) {
								loginListener.loginSuccess(user);
								// After a verified login, vivo is asked for unfinished orders,
								// which come back through the missed-order handler.
								VivoUnionSDK.queryMissOrderResult(puid);
							}
							
							@Override
							public void loginFail(int mCode, String msg) {
								//重新登录
								VivoUnionSDK.login((Activity) platformContext);
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
    }

	@Override
	public void pay(Context context, GameUOrder order, GameUPayListener listener) {

		// Each payment first asks vivo for missed orders of the current user, so earlier payments
		// can be delivered as supplements.
		VivoUnionSDK.queryMissOrderResult(puid);

		super.pay(context,order,listener);
	}
	
	@Override
	protected void payPlatform(Context context, GameUOrder order, String cpOrderNo, String payParams, final GameUPayListener listener) {
		payListener = listener;

		initVivoChannel(context);

		String appId = "";
		String vivoSignature = "";
		String productName = "";
		String productDesc = "";
		String notifyUrl = "";
		String orderAmount = "";

		// If payParams is not valid JSON, the constructor throws before any field is set, and
		// every value stays empty.
		try {
			JSONObject jobect = new JSONObject(payParams);
			appId = jobect.optString("appId", appid);
			vivoSignature = jobect.optString("vivoSignature", "");
			productName = jobect.optString("productName", order.getProductName());
			productDesc = jobect.optString("productDesc", order.getProductName());
			notifyUrl = jobect.optString("notifyUrl", "");
			// The default amount is real pay money times 100 as text; 6 becomes "600.0".
			orderAmount = jobect.optString("orderAmount", ""+(order.getRealPayMoney()*100f));
		} catch (Exception e) {
			e.printStackTrace();
		}

		writeLog("开始支付："+orderAmount+", moid:"+cpOrderNo+",puid:"+puid);

		if (gameData == null){
			gameData = new GameUGameData();
		}

		VivoPayInfo payInfo = new VivoPayInfo.Builder()
								.setAppId(appId)
								.setCpOrderNo(cpOrderNo)
								.setExtInfo(cpOrderNo)
								.setNotifyUrl(notifyUrl)
								.setOrderAmount(orderAmount)
								.setProductDesc(productDesc)
								.setProductName(productName)
								.setVivoSignature(vivoSignature)
								.setExtUid(puid)
								.build();
		VivoUnionSDK.payV2((Activity)context, payInfo, new VivoPayCallback() {
			@Override
			public void onVivoPayResult(int vivoRespCode, OrderResultInfo orderResultInfo) {

				if (orderResultInfo == null){
					listener.payFail(-1, "支付异常, vivoRespCode："+vivoRespCode);
					return;
				}

				writeLog("onVivoPayResult："+vivoRespCode+", vivoOrderID:"+orderResultInfo.getTransNo());

				if (vivoRespCode == 0) {
					// Count starts at 0, and the first delivery request runs after 5 s, not at
					// once.
					orders.put(orderResultInfo.getCpOrderNumber(), 0);
					handler.sendMessageDelayed(handler.obtainMessage(EVENT_DELAY_DELIVERY, orderResultInfo), DELAY_DELIVERY_TIME);
				} else if (vivoRespCode == -1) {
					writeLog("支付取消");
					listener.payFail(-2, "支付取消");
				} else if (vivoRespCode == -100){
					writeLog("支付状态未知");
					//查询订单
					checkOrder(orderResultInfo, false);
				}else {
					// 支付失败
					writeLog("支付异常");
					listener.payFail(-1, "支付异常，code:" + vivoRespCode);
				}
			}
		});
	}
	
	@Override
	public void showFXRealNameView() {
		super.showFXRealNameView();

		VivoUnionSDK.fillRealNameInfo((Activity) platformContext, new FillRealNameCallback() {
			@Override
			public void onRealNameStatus(int statusCode) {
				// Each known status 0–5 is logged and shown as a short toast; other codes do
				// nothing.
				switch(statusCode) {
				case 0:
					writeLog("用户已实名制");
					Toast.makeText(platformContext, "用户已实名制", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					writeLog("实名制成功");
					Toast.makeText(platformContext, "实名制成功", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					writeLog("实名制失败");
					Toast.makeText(platformContext, "实名制失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					writeLog("实名状态未知");
					Toast.makeText(platformContext, "实名状态未知", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					writeLog("apk版本不支持，请去应用商店更新vivo服务安全插件");
					Toast.makeText(platformContext, "apk版本不支持，请去应用商店更新vivo服务安全插件", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					writeLog("非vivo手机不支持");
					Toast.makeText(platformContext, "非vivo手机不支持", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * The parameter hides the orders field; only the vivo trans numbers are reported to vivo as
	 * complete, and errors are swallowed.
	 */
	private void paySuccessNotify (List<OrderResultInfo> orders, boolean isSupple){
		if (orders == null || orders.isEmpty()){
			return;
		}

		List<String> orderList = new ArrayList<String>();
		for (int i=0; i<orders.size(); i++){
			OrderResultInfo info = orders.get(i);
			orderList.add(info.getTransNo());
		}

		try {
			VivoUnionSDK.reportOrderComplete(orderList, isSupple);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void logout(Context context, GameULogoutListener listener) {
		super.logout(context, listener);
		writeLog("logout()");
		
		// Sends the logout to the switch-account listener, if one is set, after the base logout.
		if (switchAccountListener != null) {
    		switchAccountListener.logoutSuccess();
    	}
	}
	
	@Override
	public void reportData(GameUGameData data) {
		super.reportData(data);
		// Kept even when null; only type 1003 sends role info to vivo, with the level as text.
		gameData = data;

		if (data != null) {
			try {
				if (data.getDataType() == 1003){
					writeLog("vivo reportData:"+ data.toString());
					VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(data.getRoleId()
							, data.getRoleLevel()+""
							, data.getRoleName()
							, data.getZoneId()
							, data.getZoneName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void exit(final Context context, final GameUExitListener listener) {
		super.exit(context, listener);
		VivoUnionSDK.exit((Activity)context, new VivoExitCallback() {
			
			@Override
			public void onExitConfirm() {
				// After confirmation the exit event is reported, and exitSuccess follows 500 ms
				// later on a handler for the callback's thread.
				reportSDKExitEvent();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listener.exitSuccess();
					}
				}, 500);
			}
			
			// Cancelling leaves the exit listener uncalled.
			@Override
			public void onExitCancel() {
		
			}
		});
	}

    @Override
    public void onDestroy() {
		// Pending delivery retries are dropped before teardown, so those orders are no longer
		// retried.
		handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    	VivoUnionSDK.reset();
    }

	@Override
	public void performFeature(int featureType, GameUGoPageListener listener) { //GO PAGE
		super.performFeature(featureType, listener);

		// Type 1 opens the vivo forum and type 3 the game center; other types do only the base
		// handling.
		if (featureType == 1) {
			VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
		} else if (featureType == 3){
			VivoUnionSDK.jumpGameCenter((Activity) GameUSDK.getInstance().getContext());
		}
	}
}
