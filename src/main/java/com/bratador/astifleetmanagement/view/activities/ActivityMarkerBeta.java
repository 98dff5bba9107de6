package com.bratador.astifleetmanagement.view.activities;

/**
 * Empty abstract type with no members; it cannot be instantiated directly.
 */
public abstract class ActivityMarkerBeta {}
