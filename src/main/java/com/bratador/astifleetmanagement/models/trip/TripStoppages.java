package com.bratador.astifleetmanagement.models.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A stop on a trip schedule. Gson maps it from JSON, and it travels between components as a
 * Parcelable.
 */
public class TripStoppages implements Parcelable, Serializable{

    @SerializedName("ScheduleId")
    @Expose
    private Long scheduleId;
    @SerializedName("ScheduledTime")
    @Expose
    private String scheduledTime;
    @SerializedName("StopId")
    @Expose
    private Integer stopId;
    @SerializedName("IsSubscribedStop")
    @Expose
    private  Boolean isSubscribedStop;

    public Boolean isIsSubscribedStop() {
        return isSubscribedStop;
    }

    public void setIsSubscribedStop(Boolean isSubscribedStop) {
        this.isSubscribedStop = isSubscribedStop;
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<TripStoppages> CREATOR = new Creator<TripStoppages>() {
        @Override
        public TripStoppages createFromParcel(Parcel in) {
            return new TripStoppages(in);
        }

        @Override
        public TripStoppages[] newArray(int size) {
            return new TripStoppages[size];
        }
    };
    @SerializedName("StopLatitude")
    @Expose
    private String stopLatitude;
    @SerializedName("StopLongitude")
    @Expose
    private String stopLongitude;

	
	 /**
	  * Reads must follow writeToParcel exactly: scheduleId, stopId, scheduledTime,
	  * isSubscribedStop, latitude, longitude. stopId comes before scheduledTime here, unlike the
	  * field order above.
	  */
	 protected TripStoppages(Parcel in) {
        // A presence byte comes before each nullable number. 0 means null with no value after it;
        // 1 means the value follows.
        if (in.readByte() == 0) {
            scheduleId = null;
        } else {
            scheduleId = in.readLong();
        }
        if (in.readByte() == 0) {
            stopId = null;
        } else {
            stopId = in.readInt();
        }
        scheduledTime = in.readString();
		byte isSubscribedStopValue = in.readByte();
        // 0 = null, 1 = true, 2 = false
        isSubscribedStop = isSubscribedStopValue == 0 ? null : isSubscribedStopValue == 1;
        stopLatitude = in.readString();
        stopLongitude = in.readString();
    }
   
    public Long getScheduleId() {
        return scheduleId;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public Integer getStopId() {
        return stopId;
    }

    public String getStopLatitude() {
        return stopLatitude;
    }

    public String getStopLongitude() {
        return stopLongitude;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    public void setStopLatitude(String stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public void setStopLongitude(String stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

	    /**
	     * No file descriptors are written, so this returns 0.
	     */
	    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to order or widths here must be matched in the Parcel constructor, or every
        // later read shifts.
        if (scheduleId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(scheduleId);
        }
        if (stopId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(stopId);
        }
        dest.writeString(scheduledTime);
		// Same three-state code the constructor decodes, so null survives the round trip instead
		// of becoming false.
		dest.writeByte((byte) (isSubscribedStop == null ? 0 : isSubscribedStop ? 1 : 2));
        dest.writeString(stopLatitude);
        dest.writeString(stopLongitude);
    }
	
}
