package com.example.tjhd.fragment.frontPage.data;

import org.json.JSONObject;

/** One acceptance node: type 1 process acceptance (gcys), type 2 completion acceptance (jgys). */
public class BrandQualityData {
    private final int type;
    private final JSONObject jsonObject;

    public BrandQualityData(int type, JSONObject jsonObject) {
        this.type = type;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
