/*
 * Builds org.json objects for the bind and device-info requests, and reads the Result code of the
 * cloud's answers. deviceInfoToJSON also reads each channel's name and ability from ChannelDao.
 * Errors are logged, and whatever was built so far is returned.
 */
package com.cloud.utils;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON sent to the cloud and reads its answers.
 */
public class JsonUtil {
    /**
     * gpsInfo, when it holds two values, is longitude then latitude.
     */
    public static JSONObject bindDevToJSON(String deviceCodeMd5, String userName, String password, double[] gpsInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("DeviceCode", deviceCodeMd5);
            json.put("UserName", userName);
            json.put("Password", password);
            // Any other length, or null, leaves both keys out; {120.1, 30.2} gives Longitude 120.1
            // and Latitude 30.2.
            if (gpsInfo != null && gpsInfo.length == 2) {
                json.put("Longitude", gpsInfo[0]);
                json.put("Latitude", gpsInfo[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The answer's "Result" code, or -1 when the answer is not JSON or has none.
     */
    public static int parseJSONToResult(String answer) {
        try {
            // A non-numeric Result also gives -1; {"Result":20000} gives 20000.
            return new JSONObject(answer).optInt("Result", -1);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * The device and those of its channels 0 to channelCount - 1 that ChannelDao holds.
     */
    public static JSONObject deviceInfoToJSON(DeviceEntity device, String loginUserName, Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("SN", device.getSN());
            json.put("UserName", device.getUserName());
            // The password is sent in the form it is stored in.
            json.put("Password", device.getPassWord());
            json.put("Port", device.getPort());
            json.put("Ability", device.getAbility());
            JSONArray channels = new JSONArray();
            // A fresh DAO for the logged-in user's database.
            ChannelDao channelDao = ChannelDao.getInstance(context, loginUserName);
            for (int i = 0; i < device.getChannelCount(); i++) {
                ChannelEntity channel = channelDao.getChannelBySNAndNum(device.getSN(), i);
                // Missing channels are skipped, so ChannelID values may have gaps; a channelCount
                // of 0 sends an empty array.
                if (channel != null) {
                    // In org.json a null value removes the key, so a channel without an ability
                    // has no Ability entry.
                    channels.put(new JSONObject().put("ChannelID", i).put("Name", channel.getName()).put("Ability", channel.getAbility()));
                }
            }
            json.put("Channels", channels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
