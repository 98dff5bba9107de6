/*
 * Subclassing Gson's TypeToken keeps LocationUpdate as the type argument, which getType returns at
 * runtime.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;

class LocationUpdateTypeToken extends TypeToken<LocationUpdate> {
    OldPreferenceHelper helper;
}
