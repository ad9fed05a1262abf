/*
 * Stream quality levels; HLS has no annotation, so Gson uses its constant name "HLS".
 */
package com.lormelor.android.models;

import com.google.gson.annotations.SerializedName;

public enum Quality {
    @SerializedName("ad") AD,
    @SerializedName("nq") NQ,
    @SerializedName("hq") HQ,
    @SerializedName("hd") HD,
    HLS
}
