/*
 * Holds one point of a route's drawn path: a coordinate pair tagged with its route id and its
 * position in the sequence, all as Strings.
 */
package com.bratador.astifleetmanagement.models.ResponseEntities;

public class PathCoordinates {
	private String Latitude;

	private String Longitude;

	private String RouteId;

	/**
	 * Sequence is text, so sorting points by it as strings places "10" before "2"; parse it to
	 * order points numerically.
	 */
	private String Sequence;

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getRouteId() {
		return RouteId;
	}

	public void setRouteId(String routeId) {
		RouteId = routeId;
	}

	public String getSequence() {
		return Sequence;
	}

	public void setSequence(String sequence) {
		Sequence = sequence;
	}

	@Override
	public String toString() {
		return "ClassPojo [Latitude = " + Latitude + ", Longitude = " + Longitude + ", RouteId = " + RouteId + ", Sequence = " + Sequence + "]";
	}
}
