/*
 * Process-wide singleton that gets a channel info string, sends it to the host package and, after
 * a verification step, hands it to queued ChannelInfoCallback objects on the main thread. The
 * context method must be called first. It either restores a stored value and status through m, or
 * passes this object as the callback to e.驶. Callbacks added before the read finishes wait in 式
 * and are verified together in onReadResult. The status 士, written by c, decides whether later
 * requests reuse the stored value or verify again.
 */
package com.vivo.unionsdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.m;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.i;

import java.util.List;
import java.util.Vector;

public class b implements ChannelInfoCallback {
   /**
    * Application context set during initialisation; later calls use it for its package name and
    * pass it to m and f.
    */
   Context 驶;
   String 始;
   private boolean channelInfoRead;
   /**
    * Verification status written by c: 1 after result code 1, 2 after code 0, and 0 at start or
    * after any other code.
    */
   int 士 = 0;
   private String 藛 = null;
   private Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * A Vector, so each add and size call is synchronised for callers on different threads.
    */
   List 式 = new Vector();

   private b() {
   }

   /**
    * Always returns the one instance held by the holder class.
    */
   public static b 驶() {
      return Holder.INSTANCE;
   }

   public void 驶(Context context) {
      // The application context is kept so that the singleton does not hold on to an Activity.
      this.驶 = context.getApplicationContext();
      this.始 = m.驶(this.驶).始();
      // An empty stored value means the read result is still unknown, so dispatch waits until
      // onReadResult sets channelInfoRead.
      if(TextUtils.isEmpty(this.始)) {
         e.驶(this.驶, this);
      } else {
         this.channelInfoRead = true;
         this.士 = m.驶(this.驶).式();
      }

   }

   public String 始() {
      return this.始;
   }

   /**
    * The callback is always queued. Once channelInfoRead is set, dispatch happens now: when 士 is
    * 1 the stored channel info 始 is delivered without calling f again.
    */
   public void 驶(ChannelInfoCallback callback) {
      this.式.add(callback);
      if(this.channelInfoRead) {
         if(this.士 == 1) {
            this.dispatchResult(this.始);
         } else {
            this.verifyChannelInfo();
         }
      } else {
         i.始("ChannelInfoManager", "getCpChannelInfo, wait for channel read result");
      }

   }

   @Override
   public void onReadResult(String channelInfo) {
      i.始("ChannelInfoManager", "onReadResult, need verify=" + this.式.size());
      this.channelInfoRead = true;
      this.始 = channelInfo;
      m.驶(this.驶).始(channelInfo);
      this.callbackToApk();
      // Verification runs here only if callbacks are waiting; callbacks added later trigger it
      // themselves through 驶(ChannelInfoCallback).
      if(this.式.size() > 0) {
         this.verifyChannelInfo();
      }

   }

   private void callbackToApk() {
      // Only a non-empty value is sent to the host package.
      if(!TextUtils.isEmpty(this.始) && !com.vivo.unionsdk.manager.f.驶().示()) {
         SendChannelInfoCommand command = new SendChannelInfoCommand();
         command.setParams(this.始);
         CommandClient.getInstance().sendCommandToServer(this.驶.getPackageName(), command);
         i.始("ChannelInfoManager", "callbackToApk, channelInfo=" + this.始);
      }

   }

   private void verifyChannelInfo() {
      // An empty value skips verification and delivers null to the waiting callbacks.
      if(TextUtils.isEmpty(this.始)) {
         this.dispatchResult(null);
      } else {
         f.驶(this.驶.getPackageName(), this.始, new c(this));
      }

   }

   private void dispatchResult(String result) {
      // With no queued callbacks nothing is posted; otherwise d runs on the main looper, whatever
      // thread called this method.
      if(this.式.size() != 0) {
         this.mainHandler.post(new d(this, result));
      }
   }

   // Lets c reach the private dispatch method.
   static void dispatchResult(b manager, String result) {
      manager.dispatchResult(result);
   }

   private static class Holder {
      private static final b INSTANCE = new b();
   }

   public interface b_2 {
      void 驶(int resultCode, String result);
   }
}
