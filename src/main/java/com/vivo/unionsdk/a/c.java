/*
 * Receives a verification result for b. It maps the result code into b's status field 士 and then
 * hands the result string to b's dispatch.
 */
package com.vivo.unionsdk.a;

import com.vivo.unionsdk.m;

class c implements b.b_2 {
   final b 驶;

   c(b manager) {
      this.驶 = manager;
   }

   @Override
   public void 驶(int resultCode, String result) {
      switch(resultCode) {
      case 0:
         this.驶.士 = 2;
         break;
      case 1:
         this.驶.士 = 1;
         m.驶(this.驶.驶).驶(1);
         break;
      default:
         this.驶.士 = 0;
         // Any code other than 0 or 1 resets 士, so the next request verifies again.
         com.vivo.unionsdk.h.b.驶(this.驶.驶, "9019", String.valueOf(resultCode));
      }

      b.dispatchResult(this.驶, result);
   }
}
