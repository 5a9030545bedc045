// Stand-in for org.webrtc.voiceengine.AppRTCProximitySensor of the customised WebRTC build the MaxME SDK ships
// (no registry serves it): watches the proximity sensor and tells a listener when near/far changes.
package org.webrtc.voiceengine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class AppRTCProximitySensor implements SensorEventListener {
  private final SensorManager sensorManager;
  private final Runnable onSensorStateListener;
  private Sensor proximitySensor;
  private boolean lastStateReportIsNear = false;

  AppRTCProximitySensor(Context context, Runnable sensorStateListener) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    onSensorStateListener = sensorStateListener;
  }

  boolean start() {
    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    if (proximitySensor == null) {
      return false;
    }
    sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    return true;
  }

  void stop() {
    if (proximitySensor != null) {
      sensorManager.unregisterListener(this, proximitySensor);
    }
  }

  boolean sensorReportsNearState() {
    return lastStateReportIsNear;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    lastStateReportIsNear = event.values[0] < proximitySensor.getMaximumRange();
    if (onSensorStateListener != null) {
      onSensorStateListener.run();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
