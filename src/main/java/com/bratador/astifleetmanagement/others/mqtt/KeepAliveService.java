/*
 * Started service that keeps the MQTT link alive. Each start posts a check to the main thread.
 * While the MQTT utilities report that a reconnection is required, the check calls connect if the
 * status is DISCONNECTED and schedules itself again one minute later from a background task. Once
 * a check finds no reconnection required, the chain ends until the service is started again.
 */
package com.bratador.astifleetmanagement.others.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bratador.astifleetmanagement.others.application.LoggerManager;

@SuppressWarnings("deprecation")
public class KeepAliveService extends Service {
    private static Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start requests.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        startKeepAliveChecker();
    }

    private void startKeepAliveChecker() {
        LoggerManager.getLoggerManager().logInfoMessage("KEEPALIVE", "Checking status");
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (handler != null) {
            handler
                    .post(() -> {

                        if (MqttManagerUtils.isReconnectionRequired()) {
                            LoggerManager.getLoggerManager().logInfoMessage("KEEPALIVE", "Trying to reconnect");
                            if (MqttManagerUtils.getInstance().getConnectionStatus() == ConnectionStatus.DISCONNECTED) {
                                MqttManager.getInstance(getApplicationContext()).connect();
                            }
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        Thread.sleep(1000 * 60 * 1);// thread to sleep for 1 minute
                                        // Runs on the background thread after the wait, but it
                                        // only posts again to the main-looper handler, so the
                                        // check itself stays on the main thread.
                                        startKeepAliveChecker();
                                    } catch (InterruptedException e) {
                                        LoggerManager.getLoggerManager().error(e);
                                    }
                                    return null;
                                }
                            }.execute();
                        }
                    });
        }
    }

}
