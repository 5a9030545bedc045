/*
 * Runs a Looper thread that listens for phone call state changes and passes each new state to
 * cbPhoneStateChange. run prepares the Looper, creates the Handler, registers the listener and
 * then blocks in Looper.loop. requestStop unregisters the listener and quits that Looper, which
 * ends run.
 */
package org.webrtc.voiceengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.webrtc.ContextUtils;
import org.webrtc.Logging;

class LooperThread extends Thread {
  private static final String TAG = "LooperThread";
  private Handler handler;
  /**
   * Must be set before any call state change arrives, because the listener calls it without a null
   * check.
   */
  CBPhoneStateChange cbPhoneStateChange;
  private TelephonyManager telephony = null;
  private PhoneStateListener myPhoneStateListener = null;

  private void releasePhoneListener() {
    Logging.e(TAG, "unregister PhoneStateListener now.");
    if (telephony != null && myPhoneStateListener != null) {
      // An event mask of 0 stops all callbacks for this listener.
      telephony.listen(myPhoneStateListener, 0);
    }
    myPhoneStateListener = null;
    telephony = null;
  }

  public Handler getHandler() {
    return handler;
  }

  void requestStop() {
    releasePhoneListener();
    handler.getLooper().quit();
  }

  @Override
  public void run() {
    Looper.prepare();
    // Created after Looper.prepare so it is bound to this thread's Looper; getHandler returns null
    // until this line has run.
    handler = new Handler();

    if (telephony != null && myPhoneStateListener != null) {
      releasePhoneListener();
    }
    myPhoneStateListener = new PhoneStateListener() {
      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
        cbPhoneStateChange.PhoneStateChange(state);
        Logging.d(TAG," phone state: " + state);
      }
    };

    telephony = (TelephonyManager) ContextUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    if (telephony != null && myPhoneStateListener != null) {
      telephony.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    } else {
      Logging.e(TAG,"TelephonyManager is null, can not register PhoneStateListener");

    }

    Looper.loop();
  }
}
