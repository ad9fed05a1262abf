package com.lormelor.android.models;

import serialization.ApiValue;

/**
 * The first four carry an ApiValue string; HLS has none.
 */
public enum Quality {
    @ApiValue("ad") AD,
    @ApiValue("nq") NQ,
    @ApiValue("hq") HQ,
    @ApiValue("hd") HD,
    HLS
}
