/*
 * Holds a single fused location provider client field and has no methods.
 */
package com.bratador.astifleetmanagement.others.utils;

import com.google.android.gms.location.FusedLocationProviderClient;

public class GetCurrentLocation {
    private FusedLocationProviderClient fusedLocationClient;
}
