/*
 * Detects a shake from accelerometer readings and plays a beep once per arming. registerShare
 * attaches the given listener to the accelerometer, makes sure a player exists and arms detection;
 * playShake beeps on the first strong reading and disarms until registerShare runs again;
 * unregisterShare detaches the listener and releases the player.
 */
package cn.dradaria.share.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;

import cn.dradaria.flycow.R;

/**
 * class for receive shake
 */
@SuppressLint("NewApi")
public class ShakeController {
    private SensorManager sensorManager;
    private MediaPlayer player;
    private boolean isTouch;
    private Context context;
    public ShakeController(Context context) {
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        player = MediaPlayer.create(context.getApplicationContext(), R.raw.beep);
        isTouch = false;
    }

    @SuppressLint("NewApi")
    public void registerShare(SensorEventListener sensorListener) {
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // unregisterShare releases and nulls the player, so registering again creates a new one
        // here.
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.beep);
        }
        isTouch = true;
    }

    public void unregisterShare(SensorEventListener sensorListener) {
        sensorManager.unregisterListener(sensorListener);
        player.release();
        player = null;
    }


    public void playShake(SensorEvent event) {
        if (isTouch) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Each axis is tested on its own against 14 m/s²; gravity alone gives about 9.8 on
                // one axis at rest, so a reading such as (3, 15.2, 9.8) triggers but a still
                // device does not.
                if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
                    player.setLooping(false);
                    player.start();
                    updateUI();
                    isTouch = false;
                }
            }
        }
    }

    public void updateUI() {

    }
}
