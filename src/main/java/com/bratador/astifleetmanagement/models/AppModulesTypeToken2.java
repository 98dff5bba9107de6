package com.bratador.astifleetmanagement.models;

import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.models.ResponseModel.AppModules;

/**
 * Same target type as AppModulesTypeToken; either gives identical parsing.
 */
class AppModulesTypeToken2 extends TypeToken<AppModules> {
    OldPreferenceHelper helper;
}
