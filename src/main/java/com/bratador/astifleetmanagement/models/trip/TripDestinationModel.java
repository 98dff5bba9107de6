/*
 * Same stop fields as RouteStoppageModel, with nothing added, under another type name.
 */
package com.bratador.astifleetmanagement.models.trip;

import java.io.Serializable;

public class TripDestinationModel extends RouteStoppageModel implements Serializable {
}
