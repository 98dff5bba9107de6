/*
 * Holds the reply of a cab-request status lookup as Gson builds it from JSON. The outer object
 * carries Message and Success plus one nested Res_Obj. Res_Obj carries the request's addresses,
 * dates, shift and flags plus a Plan, and Plan carries one VechileAlloted and a list of Requests
 * stops. Each nested level is a non-static inner class, so building one with new in code needs an
 * enclosing instance, as in outer.new Res_Obj(), and Java serialization of any inner object also
 * writes each enclosing object it belongs to. Only the outer two levels carry @SerializedName and
 * @Expose; Plan and the classes inside it rely on their exact field names as JSON keys.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CabRequestStatusPojo implements Serializable{
    /**
     * Leaves message and res_Obj null and success false until the setters or deserialization fill
     * them.
     */
    public CabRequestStatusPojo() {
    }

    @SerializedName("Message")
    @Expose
    private String message;

    /**
     * Primitive, so a reply lacking the Success key reads as false rather than null.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;

    /**
     * The key is res_Obj with exactly that casing. A reply without it leaves this null, so a
     * chained call such as getRes_Obj().getPlan() throws NullPointerException on such a reply.
     */
    @SerializedName("res_Obj")
    @Expose private Res_Obj res_Obj;

    public CabRequestStatusPojo(String message, boolean success, Res_Obj res_Obj) {
        this.message = message;
        this.success = success;
        this.res_Obj = res_Obj;
    }

    public String getMessage() {
        return message;
    }

    public Res_Obj getRes_Obj() {
        return res_Obj;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRes_Obj(Res_Obj res_Obj) {
        this.res_Obj = res_Obj;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Status record of one request. As an inner class it keeps a hidden reference to its
     * CabRequestStatusPojo, so Java serialization of a Res_Obj needs the outer class to be
     * Serializable too, or it fails with NotSerializableException.
     */
    public class Res_Obj implements Serializable{

        @SerializedName("Direction")
        @Expose private String direction;
        @SerializedName("DropAddress")
        @Expose private String dropAddress;
        @SerializedName("EndDate")
        @Expose private String endDate;
        /**
         * The JSON key IsNeglected maps to the field isNeglected, which is read through
         * isNeglected() and written through setNeglected().
         */
        @SerializedName("IsNeglected")
        @Expose
        private boolean isNeglected;

        @SerializedName("IsPrepaid")
        @Expose private boolean isPrepaid;

        /**
         * NotProcessed and Processed are separate flags read independently; nothing here stops
         * them from both being true or both being false.
         */
        @SerializedName("NotProcessed")
        @Expose
        private boolean NotProcessed;

        @SerializedName("Processed")
        @Expose
        private boolean Processed;

        @SerializedName("PickupAddress")
        @Expose
        private String PickupAddress;

        /**
         * Leaves every String and the Plan null and every flag false.
         */
        public Res_Obj() {
        }

        /**
         * The field shares its simple name with its type. Where a type is expected, as in the
         * declaration or the getter's return type, Plan means the class; in an expression such as
         * Plan = plan it means this field.
         */
        @SerializedName("Plan")
        @Expose
        private Plan Plan;

        @SerializedName("StartDate")
        @Expose
        private String StartDate;

        public String getDirection() {
            return direction;
        }

        public String getDropAddress() {
            return dropAddress;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getPickupAddress() {
            return PickupAddress;
        }

        public Plan getPlan() {
            return Plan;
        }

        public String getRequestId() {
            return RequestId;
        }

        @SerializedName("RequestId")

        @Expose
        private String RequestId;

        /**
         * Raw text from the server; no set of allowed values is checked here.
         */
        @SerializedName("RoasterStatus")
        @Expose
        private String RoasterStatus;

        public String getRoasterStatus() {
            return RoasterStatus;
        }

        public String getShiftName() {
            return ShiftName;
        }

        public String getShiftTiming() {
            return ShiftTiming;
        }

        public String getStartDate() {
            return StartDate;
        }

        @SerializedName("ShiftName")
        @Expose
        private String ShiftName;

        public boolean isNeglected() {
            return isNeglected;
        }

        public boolean isNotProcessed() {
            return NotProcessed;
        }

        public boolean isPrepaid() {
            return isPrepaid;
        }

        public boolean isProcessed() {
            return Processed;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setDropAddress(String dropAddress) {
            this.dropAddress = dropAddress;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setNeglected(boolean neglected) {
            isNeglected = neglected;
        }

        public void setNotProcessed(boolean notProcessed) {
            NotProcessed = notProcessed;
        }

        public void setPickupAddress(String pickupAddress) {
            PickupAddress = pickupAddress;
        }

        public void setPlan(Plan plan) {
            Plan = plan;
        }

        public void setPrepaid(boolean prepaid) {
            isPrepaid = prepaid;
        }

        public void setProcessed(boolean processed) {
            Processed = processed;
        }

        public void setRequestId(String requestId) {
            RequestId = requestId;
        }

        public void setRoasterStatus(String roasterStatus) {
            RoasterStatus = roasterStatus;
        }

        public void setShiftName(String shiftName) {
            ShiftName = shiftName;
        }

        public void setShiftTiming(String shiftTiming) {
            ShiftTiming = shiftTiming;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        /**
         * Sets twelve of the fourteen mapped fields. isPrepaid stays false and ShiftName stays
         * null, so a record built by hand needs setPrepaid and setShiftName called afterwards.
         */
        public Res_Obj(String roasterStatus, boolean isNeglected, boolean notProcessed, boolean processed,
                       String pickupAddress, String dropAddress, Plan plan, String startDate,
                       String endDate, String requestId, String shiftTiming, String direction) {
            RoasterStatus = roasterStatus;
            this.isNeglected = isNeglected;
            NotProcessed = notProcessed;
            Processed = processed;
            PickupAddress = pickupAddress;
            this.dropAddress = dropAddress;
            Plan = plan;
            StartDate = startDate;
            this.endDate = endDate;
            RequestId = requestId;
            ShiftTiming = shiftTiming;
            this.direction = direction;
        }

        @SerializedName("ShiftTiming")
        @Expose
        private String ShiftTiming;

        public class Plan implements Serializable{
            private String PlanId;

            private boolean IsEscortNeeded;

            private VechileAlloted VechileAlloted;

            /**
             * Stores the given list reference itself, so later changes to the caller's list show
             * through getRequests().
             */
            public Plan(String planId, boolean isEscortNeeded,
                        com.bratador.astifleetmanagement.models.CabRequestStatusPojo.Res_Obj.Plan.VechileAlloted vechileAlloted,
                        String polyline, List<Requests> requests) {
                PlanId = planId;
                IsEscortNeeded = isEscortNeeded;
                this.VechileAlloted = vechileAlloted;
                Polyline = polyline;
                this.Requests = requests;
            }

            public String getPlanId() {
                return PlanId;
            }

            public String getPolyline() {
                return Polyline;
            }

            /**
             * Returns the stored list directly, or null if none was given, so a caller who edits
             * the result edits the plan's own list.
             */
            public List<Requests> getRequests() {
                return Requests;
            }

            public VechileAlloted getVechileAlloted() {
                return VechileAlloted;
            }

            public boolean isEscortNeeded() {
                return IsEscortNeeded;
            }

            public void setEscortNeeded(boolean escortNeeded) {
                IsEscortNeeded = escortNeeded;
            }

            public void setPlanId(String planId) {
                PlanId = planId;
            }

            public void setPolyline(String polyline) {
                Polyline = polyline;
            }

            public void setRequests(List<Requests> requests) {
                Requests = requests;
            }

            public void setVechileAlloted(VechileAlloted vechileAlloted) {
                VechileAlloted = vechileAlloted;
            }

            /**
             * Kept as an opaque string; nothing here decodes it.
             */
            private String Polyline;

            private List<Requests> Requests;

            /**
             * Vehicle assigned to the plan. Its fields are likewise unannotated and matched by
             * their exact names: Id, IsDelete, Name, RegNo and Capacity.
             */
            public class VechileAlloted implements Serializable{

                public VechileAlloted(String id, boolean isDelete, String name, String regNo, String capacity) {
                    Id = id;
                    IsDelete = isDelete;
                    Name = name;
                    RegNo = regNo;
                    Capacity = capacity;
                }

                private String Id;

                public String getCapacity() {
                    return Capacity;
                }

                public String getId() {
                    return Id;
                }

                public String getName() {
                    return Name;
                }

                public String getRegNo() {
                    return RegNo;
                }

                public boolean isDelete() {
                    return IsDelete;
                }

                public void setCapacity(String capacity) {
                    Capacity = capacity;
                }

                public void setDelete(boolean delete) {
                    IsDelete = delete;
                }

                public void setId(String id) {
                    Id = id;
                }

                public void setName(String name) {
                    Name = name;
                }

                public void setRegNo(String regNo) {
                    RegNo = regNo;
                }

                private boolean IsDelete;

                private String Name;

                private String RegNo;

                /**
                 * Capacity is kept as text, so arithmetic on it needs parsing. For example,
                 * Integer.parseInt("4") gives 4, while text like "4 seats" throws
                 * NumberFormatException.
                 */
                private String Capacity;

            }

            /**
             * One stop in the plan. Coordinates, ETA and RequestOrder are all Strings, so sorting
             * stops by RequestOrder as text would put "10" before "9"; they must be parsed before
             * being compared as numbers.
             */
            public class Requests implements Serializable{

                private String ETA;

                private String RequestId;

                private String EmployeeId;

                private String PickupLat;

                private String PickupLong;

                private String DropLat;

                private String DropLong;

                private String Direction;

                /**
                 * Sets all ten fields; the parameter order differs from the field declaration
                 * order.
                 */
                public Requests(String requestId, String employeeId, String pickupLat, String pickupLong,
                                String dropLat, String dropLong, String direction, boolean isFemale,
                                String requestOrder, String ETA) {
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

                public String getDirection() {
                    return Direction;
                }

                public String getDropLat() {
                    return DropLat;
                }

                public String getDropLong() {
                    return DropLong;
                }

                public String getETA() {
                    return ETA;
                }

                public String getEmployeeId() {
                    return EmployeeId;
                }

                public String getPickupLat() {
                    return PickupLat;
                }

                public String getPickupLong() {
                    return PickupLong;
                }

                public String getRequestId() {
                    return RequestId;
                }

                public String getRequestOrder() {
                    return RequestOrder;
                }

                public boolean isFemale() {
                    return IsFemale;
                }

                public void setDirection(String direction) {
                    Direction = direction;
                }

                public void setDropLat(String dropLat) {
                    DropLat = dropLat;
                }

                public void setDropLong(String dropLong) {
                    DropLong = dropLong;
                }

                public void setETA(String ETA) {
                    this.ETA = ETA;
                }

                public void setEmployeeId(String employeeId) {
                    EmployeeId = employeeId;
                }

                public void setFemale(boolean female) {
                    IsFemale = female;
                }

                public void setPickupLat(String pickupLat) {
                    PickupLat = pickupLat;
                }

                public void setPickupLong(String pickupLong) {
                    PickupLong = pickupLong;
                }

                public void setRequestId(String requestId) {
                    RequestId = requestId;
                }

                public void setRequestOrder(String requestOrder) {
                    RequestOrder = requestOrder;
                }

                private boolean IsFemale;

                private String RequestOrder;

            }
        }
    }

}
