package com.bratador.astifleetmanagement.models.AdHoc;

import java.io.Serializable;

/**
 * One employee of an ad hoc plan's "EmployeeList". The app reads no field of it; the list is kept
 * with the trip as the server sends it.
 */
public class AdHocEmployeePojo implements Serializable {
}
