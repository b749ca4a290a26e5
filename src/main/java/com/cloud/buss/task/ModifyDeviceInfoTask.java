/*
 * Runs the ModifyDeviceInfo call off the main thread and hands its numeric Result code to the
 * listener on the main thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * Uploads a device's info (JsonUtil.deviceInfoToJSON) to the cloud; execute(sn).
 */
public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
    private OnModifyDeviceInfoResultListener mListener;
    /**
     * Passed unchanged as the second argument of ModifyDeviceInfo.
     */
    private String mDevInfo;

    public interface OnModifyDeviceInfoResultListener {
        void onModifyDeviceInfoResult(int result);
    }

    public ModifyDeviceInfoTask(OnModifyDeviceInfoResultListener listener, String devInfo) {
        this.mListener = listener;
        this.mDevInfo = devInfo;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the serial, so execute needs at least one argument.
        String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(params[0], this.mDevInfo);
        return JsonUtil.parseJSONToResult(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null listener is allowed; the result is then dropped.
        if (this.mListener != null) {
            this.mListener.onModifyDeviceInfoResult(result);
        }
    }
}
