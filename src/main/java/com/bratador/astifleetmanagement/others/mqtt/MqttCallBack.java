/*
 * Paho callback that turns incoming pipe-delimited MQTT payloads into location objects and routes
 * them through MqttManagerUtils. messageArrived picks one branch per message: the vehicle channel
 * stored in preferences, a per-topic shuttle listener, or an SOS message. Each branch parses with
 * its own helper before notifying listeners. A lost connection is handed to the connection manager
 * held by ApplicationController, which disconnects and connects again. Any parse failure inside
 * messageArrived is caught and reported, so a malformed payload drops only that message.
 */
package com.bratador.astifleetmanagement.others.mqtt;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.LocationShuttleListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallBack implements MqttCallbackExtended {

    private static MqttCallBack  mqttCallBack;


    /**
     * Creates the shared instance lazily on first call. MqttManager.connect also builds fresh
     * instances, so more than one can be live at once.
     */
    public static MqttCallBack getMqttCallBack(){
        if (mqttCallBack==null) {
            mqttCallBack = new MqttCallBack();
        }
        return mqttCallBack;
    }


     /**
      * Splits on a regex, so the pipe has to be escaped. Control and SOS payloads return an empty
      * LocationUpdate, and callers still forward it.
      */
     private LocationUpdate getParsedInformation(String messgae){
        LocationUpdate locationUpdate = new LocationUpdate();
        String[] arr=messgae.split("\\|");
        // Payload "runningStatus|<status>|<channel>". A ride-end notice fires only when the status
        // is endRide (any case) and the channel matches the stored vehicle channel.
        if (arr[0].equalsIgnoreCase("runningStatus")){
            String status=arr[1];
            String currentChannel=PreferenceHelper.getInstance().getVEHICLE_CHANNEL();
            String channel=arr[2];
            if (status.equalsIgnoreCase("endRide") && currentChannel.equalsIgnoreCase(channel)){
                ApplicationController.getInstance().notifyRideEnded(arr[2]);
            }
            return locationUpdate;
        }else if (arr[0].startsWith("AFM_SOS")){
            return locationUpdate;
        }
        // Payload "<id>|<lat>,<lng>|<accuracy>|<vehicleId>". For example, "abc|12.5,77.6|8.0|42"
        // gives topic and channel "abc", latitude 12.5, longitude 77.6, accuracy 8.0 and vehicleId
        // 42.0. Fewer fields throw, and messageArrived catches the exception.
        locationUpdate.setTopic(arr[0]);
        locationUpdate.setChannel(arr[0]);
        String location=arr[1];
        String[] latLang=location.split("\\,");
        locationUpdate.setLatitude(Double.parseDouble(latLang[0]));
        locationUpdate.setLongitude(Double.parseDouble(latLang[1]));
        // The timestamp is the receive time on the device; no time is read from the payload.
        locationUpdate.setTimestamp(System.currentTimeMillis());
        locationUpdate.setAccuracy(Double.parseDouble(arr[2]));
        locationUpdate.setVehicleId(Double.parseDouble(arr[3]));
        return locationUpdate;
    }


    /**
     * Payload "<channel>|<lat>,<lng>". Coordinates stay as strings. If the second field is missing
     * or has no comma, the returned object has no channel set.
     */
    private TraceShuttleScheduleVehicles getParsedShutteledInfo(String messgae){
        String[] arr=messgae.split("\\|");
        TraceShuttleScheduleVehicles trackVehicles=new TraceShuttleScheduleVehicles();
        try{
            String location=arr[1];
            // Fields after the longitude are ignored because only the first two split parts are
            // read.
            if(Commonutils.isMeaningful(location) && location.contains(",")){
                trackVehicles.setVehicleChannel(arr[0]);
                String[] latilang=location.split(",");
                trackVehicles.setLatitude(latilang[0]);
                trackVehicles.setLongitude(latilang[1]);
                return trackVehicles;
            }
        }catch(Exception e){
            LoggerManager.getInstance().logException(e);
        }
        return trackVehicles;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        LoggerManager.getInstance().logWarning("MQTT","Connected");
    }

    /**
     * Only logs and delegates; reconnection is left to the manager held by ApplicationController.
     */
    @Override
    public void connectionLost(Throwable cause) {
        LoggerManager.getInstance().logWarning("MQTT","Connection Lost");
        MqttConnectionManager mqttConnectionManager=
                ApplicationController.getInstance().getMqttConnectionManager();
        mqttConnectionManager.disconnect();
        mqttConnectionManager.connect();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        LoggerManager.getInstance().logWarning("MQTT","DeliveryComplete");
    }


    /**
     * The three branches exclude each other. For example, while any shuttle listener is
     * registered, a message on an unregistered topic never reaches the SOS branch.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try{
            MqttManagerUtils mqttManagerUtils = MqttManagerUtils.getInstance();
            PreferenceHelper preferenceHelper=PreferenceHelper.getInstance();
            // After logout the topic is dropped, so the broker stops sending to it.
            if (!preferenceHelper.getIsLoggedIn()){
                MqttManager mqttManager=MqttManager.getInstance(ApplicationController.getAppContext());
                mqttManager.unSubscribe(topic);
                return;
            }

            LoggerManager.getInstance().logWarning("MQTT","MessageReceived topic "+topic+" message ===== "+message.toString());

            HashMap<String, LocationShuttleListener> locationShuttleListener = mqttManagerUtils.getLocationShuttleListener();
            String messgae=message.toString();
            // The topic is compared with the stored vehicle channel, case-sensitive, before any
            // parsing.
            if(Commonutils.isMeaningful(PreferenceHelper.getInstance().getVEHICLE_CHANNEL()) &&
                    (PreferenceHelper.getInstance().getVEHICLE_CHANNEL()).equals(topic)){
                LocationUpdate locationUpdate=getParsedInformation(messgae);
                // This overwrites the channel the parser took from the payload's first field, so
                // listeners always see the real topic.
                locationUpdate.setChannel(topic);
                mqttManagerUtils.notifyLocationListener(locationUpdate);
                // This stamp is what MqttManager.subscribeUsingHttp checks for its 20-second
                // silence window.
                mqttManagerUtils.setLastSuccessfullTransit(System.currentTimeMillis());

            }else if(Commonutils.isMeaningful(topic) && locationShuttleListener!=null
                    && locationShuttleListener.size()>0){

                // The listener is only a gate here; the notification is looked up again by the
                // channel in the message's first field, not by the topic.
                LocationShuttleListener topicListener = locationShuttleListener.get(topic);
                if (topicListener!=null){
                    TraceShuttleScheduleVehicles locationUpdate=getParsedShutteledInfo(messgae);
                    if (locationUpdate!=null){
                        mqttManagerUtils.notifyLocationShuttleListener(locationUpdate);
                    }
                }


            }else if(messgae.contains("AFM_SOS") && mqttManagerUtils.getLocationListeners()!=null &&
                    mqttManagerUtils.getLocationListeners().size()>0){
                // Payloads that contain AFM_SOS without starting with it go through the full
                // location parse instead of returning empty.
                LocationUpdate locationUpdate=getParsedInformation(messgae);
                locationUpdate.setChannel(topic);
                mqttManagerUtils.notifyLocationListener(locationUpdate);

            }

        }catch(Exception e){
            // Catches parse errors such as a bad number or a missing field, so a malformed payload
            // is dropped without stopping the client.
            LoggerManager.getInstance().reportException(e);
        }
    }
}
