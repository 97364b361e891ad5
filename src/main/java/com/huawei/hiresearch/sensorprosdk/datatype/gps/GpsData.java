/*
 * Holds one GPS fix: an int timestamp, its text form, and latitude, longitude, altitude, speed,
 * bearing and accuracy as floats, set through setters only.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.gps;

public class GpsData {
    /**
     * The int timestamp and timeStr are separate fields that no setter keeps in step, so callers
     * must set both to match.
     */
    private int timestamp;
    private String timeStr;
    private float latitude;
    private float longitude;
    private float altitude;
    private float speed;
    private float bearing;
    private float accuracy;

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
