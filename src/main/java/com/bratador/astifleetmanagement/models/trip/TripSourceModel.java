package com.bratador.astifleetmanagement.models.trip;

import java.io.Serializable;

/**
 * Adds no fields. A source is read and written exactly like a RouteStoppageModel.
 */
public class TripSourceModel extends RouteStoppageModel implements Serializable {
}
