/*
 * Wraps a reply made of a message, a success flag and a res_Obj that holds a trip id, trip type,
 * OTP code and a tripObj with plan, allotted vehicle, driver, polyline and a list of Requests. The
 * outer class offers shortcut accessors that reach through res_Obj, so res_Obj must be set before
 * any of them runs. res_Obj and tripObj, and inside tripObj the VechileAlloted and Requests
 * classes, are non-static inner classes, so each instance is created from an enclosing one, as in
 * outer.new res_Obj(...) or trip.new Requests(...).
 */
package com.bratador.astifleetmanagement.models;

import com.bratador.astifleetmanagement.models.ResponseEntities.Driver;

import java.util.List;

public class RosterSchedulePojo{

	private String Message;
	private boolean Success;
	/**
	 * Public as well as settable, so code can replace it directly; every delegating accessor below
	 * dereferences it and throws NullPointerException while it is null.
	 */
	public res_Obj res_Obj;

	/**
	 * The res_Obj argument must already exist, and because res_Obj is an inner class it was built
	 * from some RosterSchedulePojo instance, not necessarily this one.
	 */
	public RosterSchedulePojo(String message, boolean success, RosterSchedulePojo.res_Obj res_Obj) {
		Message = message;
		Success = success;
		this.res_Obj = res_Obj;
	}

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	/**
	 * Returns the tripObj nested in res_Obj rather than the res_Obj wrapper; the wrapper itself is
	 * reachable only through the public field.
	 */
	public RosterSchedulePojo.tripObj  getRes_Obj ()
	{
		return res_Obj.getTripObj();
	}

	public void setRes_Obj (RosterSchedulePojo.res_Obj res_Obj)
	{
		this.res_Obj = res_Obj;
	}

	public int gettripId() {
		return res_Obj.getTripId();
	}

	/**
	 * Writes res_Obj's private tripId field directly, which Java allows because an outer class may
	 * access private members of its inner classes.
	 */
	public void settripId(int tripId) {
		this.res_Obj.tripId = tripId;
	}

	public int gettripType() {
		return res_Obj.getTripType();
	}

	public void settripType(int tripType) {
		this.res_Obj.tripType = tripType;
	}

	public int getOTPCode() {
		return res_Obj.getOTPCode();
	}

	public void setOTPCode(int OTPCode) {
		this.res_Obj.setOTPCode(OTPCode);
	}

	/**
	 * Holds the trip's numeric id, type and OTP code next to its tripObj, all four set together by
	 * the constructor.
	 */
	public class res_Obj {
		private com.bratador.astifleetmanagement.models.RosterSchedulePojo.tripObj tripObj;
		private int tripId;
		private int tripType;
		private int OTPCode;

		public int getOTPCode() {
			return OTPCode;
		}

		public void setOTPCode(int OTPCode) {
			this.OTPCode = OTPCode;
		}

		public int getTripId() {
			return tripId;
		}

		public int getTripType() {
			return tripType;
		}

		public com.bratador.astifleetmanagement.models.RosterSchedulePojo.tripObj getTripObj() {
			return tripObj;
		}

		public res_Obj(int tripId, int tripType, com.bratador.astifleetmanagement.models.RosterSchedulePojo.tripObj tripObj, int OTPCode) {
			this.tripId = tripId;
			this.tripType = tripType;
			this.tripObj = tripObj;
			this.OTPCode = OTPCode;
		}

		public void setTripId(int tripId){

		}
		public void setTripType(int tripType){

		}
		public void setTripObj(tripObj tripObj){

		}
	}

	/**
	 * Describes one planned trip: plan id and name, escort flag, allotted vehicle, polyline text,
	 * vehicle channel, route tag, driver and the list of Requests.
	 */
	public class tripObj
	{
		private String Id;

		private String PlanId;

		private boolean IsEscortNeeded;

		private RosterSchedulePojo.tripObj.VechileAlloted VechileAlloted;

		private String Polyline;

		private String VehicleChannel;

		private String RouteTag;

		/**
		 * PlanName and Driver are not constructor arguments, so they remain null until their
		 * setters run.
		 */
		private String PlanName;
		private Driver Driver;

		public Driver getDriver() {
			return Driver;
		}

		public void setDriver(com.bratador.astifleetmanagement.models.ResponseEntities.Driver driver) {
			Driver = driver;
		}

		public String getPlanName() {
			return PlanName;
		}

		public void setPlanName(String planName) {
			PlanName = planName;
		}

		private List<RosterSchedulePojo.tripObj.Requests> Requests;

		/**
		 * Stores the requests list reference as given, without copying, so later changes to that
		 * list show through getRequests; a null list stays null.
		 */
		public tripObj(String id, String planId, boolean isEscortNeeded, RosterSchedulePojo.tripObj.VechileAlloted vechileAlloted,
					   String polyline, List<Requests> requests, String vehicleChannel, String routeTag) {
			Id = id;
			PlanId = planId;
			IsEscortNeeded = isEscortNeeded;
			VechileAlloted = vechileAlloted;
			Polyline = polyline;
			Requests = requests;
			this.VehicleChannel = vehicleChannel;
			this.RouteTag = routeTag;
		}

		public String getVehicleChannel() {
			return VehicleChannel;
		}

		public void setVehicleChannel(String vehicleChannel) {
			VehicleChannel = vehicleChannel;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getPlanId() {
			return PlanId;
		}

		public void setPlanId(String planId) {
			PlanId = planId;
		}

		public boolean isEscortNeeded() {
			return IsEscortNeeded;
		}

		public void setEscortNeeded(boolean escortNeeded) {
			IsEscortNeeded = escortNeeded;
		}

		public RosterSchedulePojo.tripObj.VechileAlloted getVechileAlloted() {
			return VechileAlloted;
		}

		public void setVechileAlloted(RosterSchedulePojo.tripObj.VechileAlloted vechileAlloted) {
			VechileAlloted = vechileAlloted;
		}

		public String getPolyline() {
			return Polyline;
		}

		public void setPolyline(String polyline) {
			Polyline = polyline;
		}

		public List<RosterSchedulePojo.tripObj.Requests> getRequests() {
			return Requests;
		}

		public void setRequests(List<RosterSchedulePojo.tripObj.Requests> requests) {
			Requests = requests;
		}

		public String getRouteTag() {
			return RouteTag;
		}

		public void setRouteTag(String routeTag) {
			RouteTag = routeTag;
		}

		/**
		 * Vehicle details are held as text, Capacity included, so numeric comparisons on them need
		 * parsing first.
		 */
		public class VechileAlloted
		{
			private String Id;
			private boolean IsDelete;
			private String Name;
			private String RegNo;
			private String Capacity;

			public VechileAlloted(String id, boolean isDelete, String name, String regNo, String capacity) {
				Id = id;
				IsDelete = isDelete;
				Name = name;
				RegNo = regNo;
				Capacity = capacity;
			}

			public String getId() {
				return Id;
			}

			public void setId(String id) {
				Id = id;
			}

			public boolean isDelete() {
				return IsDelete;
			}

			public void setDelete(boolean delete) {
				IsDelete = delete;
			}

			public String getName() {
				return Name;
			}

			public void setName(String name) {
				Name = name;
			}

			public String getRegNo() {
				return RegNo;
			}

			public void setRegNo(String regNo) {
				RegNo = regNo;
			}

			public String getCapacity() {
				return Capacity;
			}

			public void setCapacity(String capacity) {
				Capacity = capacity;
			}
		}

		/**
		 * One request attached to the trip, with pickup and drop coordinates as Strings, an int
		 * Direction, a female flag, an order string and an ETA string.
		 */
		public class Requests
		{
			private String RequestId;

			private String EmployeeId;

			private String PickupLat;

			private String PickupLong;

			private String DropLat;

			private String DropLong;

			private int Direction;

			private boolean IsFemale;

			/**
			 * RequestOrder is a String, so ordering requests by it as text puts "10" before "9";
			 * parse it to sort numerically.
			 */
			private String RequestOrder;

			private String ETA;

			private String DropAddress;

			private String PickupAddress;

			public String getPickupAddress() {
				return PickupAddress;
			}

			public void setPickupAddress(String pickupAddress) {
				PickupAddress = pickupAddress;
			}

			public String getDropAddress() {
				return DropAddress;
			}

			public void setDropAddress(String dropAddress) {
				DropAddress = dropAddress;
			}

			public String getETA() {
				return ETA;
			}

			public void setETA(String ETA) {
				this.ETA = ETA;
			}

			/**
			 * Leaves PickupAddress and DropAddress null; in this class they are filled only
			 * through their setters after construction.
			 */
			public Requests(String requestId, String employeeId, String pickupLat, String pickupLong, String dropLat, String dropLong, int direction, boolean isFemale, String requestOrder, String ETA) {
				RequestId = requestId;
				EmployeeId = employeeId;
				PickupLat = pickupLat;
				PickupLong = pickupLong;
				DropLat = dropLat;
				DropLong = dropLong;
				Direction = direction;
				IsFemale = isFemale;
				RequestOrder = requestOrder;
				this.ETA = ETA;
			}

			public String getRequestId() {
				return RequestId;
			}

			public void setRequestId(String requestId) {
				RequestId = requestId;
			}

			public String getEmployeeId() {
				return EmployeeId;
			}

			public void setEmployeeId(String employeeId) {
				EmployeeId = employeeId;
			}

			public String getPickupLat() {
				return PickupLat;
			}

			public void setPickupLat(String pickupLat) {
				PickupLat = pickupLat;
			}

			public String getPickupLong() {
				return PickupLong;
			}

			public void setPickupLong(String pickupLong) {
				PickupLong = pickupLong;
			}

			public String getDropLat() {
				return DropLat;
			}

			public void setDropLat(String dropLat) {
				DropLat = dropLat;
			}

			public String getDropLong() {
				return DropLong;
			}

			public void setDropLong(String dropLong) {
				DropLong = dropLong;
			}

			public int getDirection() {
				return Direction;
			}

			public void setDirection(int direction) {
				Direction = direction;
			}

			public boolean isFemale() {
				return IsFemale;
			}

			public void setFemale(boolean female) {
				IsFemale = female;
			}

			public String getRequestOrder() {
				return RequestOrder;
			}

			public void setRequestOrder(String requestOrder) {
				RequestOrder = requestOrder;
			}

		}
	}
}
