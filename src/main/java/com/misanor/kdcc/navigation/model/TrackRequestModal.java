package com.misanor.kdcc.navigation.model;

import com.google.gson.annotations.SerializedName;

/**
 * One service request or complaint as the bank tracks it.
 */
public class TrackRequestModal {
    @SerializedName("description")
    public String description;
    @SerializedName("category")
    public String category;
    @SerializedName("referenceNo")
    public String referenceNo;
    @SerializedName("area")
    public String area;
    @SerializedName("status")
    public String status;
    @SerializedName("date")
    public String date;
}
