package com.misanor.kdcc.navigation.model;

import com.google.gson.annotations.SerializedName;

/**
 * One service request or complaint as the bank tracks it: d is its description, g its category.
 */
public class TrackRequestModal {
    @SerializedName("description")
    public String d;
    @SerializedName("category")
    public String g;
    @SerializedName("referenceNo")
    public String referenceNo;
    @SerializedName("area")
    public String area;
    @SerializedName("status")
    public String status;
    @SerializedName("date")
    public String date;
}
