/*
 * Empty class with no fields or methods.
 */
package com.bratador.astifleetmanagement.models;

public class OfficeAddressRequest {
}
