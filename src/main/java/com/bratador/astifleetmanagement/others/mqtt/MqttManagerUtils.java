/*
 * Shared registry and status store for the MQTT layer. Every field is static, so all instances and
 * callers read and write the same listeners, flags and timestamps. MqttCallBack reads from it and
 * calls its notify methods. Plain location listeners are held in a list and each one gets every
 * update. Shuttle listeners are held in a map keyed by zone, and only the matching zone is
 * notified. MqttManager sets the reconnection flag and reads the last-transit time to throttle its
 * HTTP path.
 */
package com.bratador.astifleetmanagement.others.mqtt;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.LocationShuttleListener;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.HashMap;

public class MqttManagerUtils {

    private static MqttManagerUtils mqttManagerUtils;
    /**
     * Duplicates are kept out through the equals check in setLocationListner.
     */
    private static ArrayList<LocationUpdateListener> locationUpdateListeners=new ArrayList<>();
    /**
     * Maps a zone or channel string to a single listener; MqttCallBack uses the key both as an
     * MQTT topic and as the payload's first field.
     */
    private static HashMap<String, LocationShuttleListener> locationShuttleListenerHashMap=new HashMap<>();

    private static ConnectionStatusListener connectionStatusListener;

    private static NetworkStatus networkStatus;

    private static ConnectionStatus status;

    /**
     * Milliseconds since the epoch of the last accepted vehicle-channel message. The initial 0
     * makes the first HTTP call go through.
     */
    private static long lastSuccessfullTransit=0;
    private static boolean isHttpCallbackRequired=false;
    private static boolean isReconnectionRequired=false;

    /**
     * Lazy and unsynchronised; since all state is static, a second instance would still share it.
     */
    public static MqttManagerUtils getInstance(){
        if (mqttManagerUtils==null){
            mqttManagerUtils=new MqttManagerUtils();
        }
        return mqttManagerUtils;
    }

    public static boolean isReconnectionRequired() {
        return isReconnectionRequired;
    }

    public static void setIsReconnectionRequired(boolean isReconnectionRequired) {
        MqttManagerUtils.isReconnectionRequired = isReconnectionRequired;
    }

    public static long getLastSuccessfullTransit() {
        return lastSuccessfullTransit;
    }

    public static boolean isHttpCallbackRequired() {
        return isHttpCallbackRequired;
    }

    public static void setIsHttpCallbackRequired(boolean isHttpCallbackRequired) {
        MqttManagerUtils.isHttpCallbackRequired = isHttpCallbackRequired;
    }

    public ConnectionStatus getConnectionStatus() {
        return status;
    }

    public void setConnectionStatus(ConnectionStatus status) {
        MqttManagerUtils.status = status;
    }

    public ConnectionStatusListener getConnectionStatusListener() {
        return connectionStatusListener;
    }

    public void setConnectionStatusListener(ConnectionStatusListener connectionStatusListener) {
        MqttManagerUtils.connectionStatusListener = connectionStatusListener;
    }

    public void setLastSuccessfullTransit(long lastSuccessfullTransit) {
        MqttManagerUtils.lastSuccessfullTransit = lastSuccessfullTransit;
    }

    public NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(NetworkStatus networkStatus) {
        MqttManagerUtils.networkStatus = networkStatus;
    }

    public ArrayList<LocationUpdateListener> getLocationListeners() {
        return locationUpdateListeners;
    }

    public HashMap<String, LocationShuttleListener> getLocationShuttleListener() {
        return locationShuttleListenerHashMap;
    }

    /**
     * Keeps the first listener registered for a zone and ignores later ones. A zone must be
     * removed before it can be replaced. Zones that Commonutils.isMeaningful rejects are ignored.
     */
    public void setLocationShuttleListener(LocationShuttleListener locationShuttleListener,String zone) {
        if (Commonutils.isMeaningful(zone) && locationShuttleListenerHashMap.get(zone)==null){
            this.locationShuttleListenerHashMap.put(zone, locationShuttleListener);
        }
    }


    public void setLocationListner(LocationUpdateListener locationUpdateListner){
        if(!locationUpdateListeners.contains(locationUpdateListner)){
            locationUpdateListeners.add(locationUpdateListner);
        }
    }

    public void notifyLocationListener(LocationUpdate location){
        // Iterates a copy, so a listener can remove itself during the callback without a
        // ConcurrentModificationException.
        for(LocationUpdateListener locationUpdateListener: new ArrayList<>(locationUpdateListeners)){
            locationUpdateListener.onLocationReceived(location);
        }
    }

    /**
     * The zone is taken from the parsed message's channel, not from the MQTT topic.
     */
    public void notifyLocationShuttleListener(TraceShuttleScheduleVehicles shuttleScheduleVehicles){
        String zone=shuttleScheduleVehicles.getVehicleChannel();
        if(locationShuttleListenerHashMap!=null && Commonutils.isMeaningful(zone)){
            LocationShuttleListener locationShuttleListener = locationShuttleListenerHashMap.get(zone);
            if(locationShuttleListener!=null)
                locationShuttleListener.onMqttLocationReceived(shuttleScheduleVehicles);
        }
    }

    /**
     * Replaces both collections with new ones, so lists or maps obtained earlier from the getters
     * keep their old contents.
     */
    public void removeAll(){

        locationUpdateListeners=new ArrayList<>();
        locationShuttleListenerHashMap=new HashMap<>();


    }

    public void removeLocationUpdateListener(LocationUpdateListener locationUpdateListner){
        try{
            if (locationUpdateListner!=null){
                locationUpdateListeners.remove(locationUpdateListner);
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Frees the zone so that setLocationShuttleListener will accept a new listener for it.
     */
    public void removeLocationUpdateListener(String zone){
        try{
            if (locationShuttleListenerHashMap!=null && zone!=null){
                locationShuttleListenerHashMap.remove(zone);
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Clears only the shuttle map; plain location listeners stay registered.
     */
    public void removeShuttleListeners(){
        locationShuttleListenerHashMap=new HashMap<>();
    }


    public void removeLocationUpdateListener(LocationShuttleListener locationUpdateListner){
        try{
            if (locationUpdateListeners!=null){
                locationUpdateListeners.remove(locationUpdateListner);
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

}
