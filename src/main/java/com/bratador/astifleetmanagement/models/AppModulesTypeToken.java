/*
 * Subclassing Gson's TypeToken keeps AppModules as the type argument, which getType returns at
 * runtime.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.models.ResponseModel.AppModules;

class AppModulesTypeToken extends TypeToken<AppModules> {
    OldPreferenceHelper helper;
}
