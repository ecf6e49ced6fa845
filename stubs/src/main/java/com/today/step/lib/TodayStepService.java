/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib): the service that counts
 * today's steps from the device's step-counter sensor and answers the interface the app binds
 * (ISportStepInterface).
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

public class TodayStepService extends Service implements SensorEventListener {

    private StepStore store;

    private class StepBinder extends Binder implements ISportStepInterface {
        @Override
        public int getCurrentTimeSportStep() {
            return store.todaySteps();
        }

        @Override
        public String getTodaySportStepArray() {
            return store.daysJson();
        }
    }

    private final StepBinder binder = new StepBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        store = new StepStore(this);
        store.onStart();
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Without a step-counter sensor nothing is registered and today's count never moves; the
        // library then falls back to counting steps from the accelerometer.
        if (counter != null) {
            sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            store.onCounter(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
