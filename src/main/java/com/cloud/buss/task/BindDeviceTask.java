/*
 * Binds one device to the account as an `AsyncTask`. In the background it hashes the device code,
 * re-encrypts the stored password with the session token, and sends the bind request with the GPS
 * info. When the result code is 20000 or 40116, it fills in platform, online flag, type, default
 * channel names and abilities from the response, then replaces the device's database row. On the
 * UI thread, `onPostExecute` pushes the updated device info through `ModifyDeviceInfoTask` when
 * the bind succeeded, then reports the code to the listener.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.CommonHelper;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.h;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {
    private Context mContext;
    private DeviceEntity mDevice;
    private String mDeviceCode;
    /**
     * Set only on the success path of `doInBackground`. It is read in `onPostExecute`, which
     * `AsyncTask` runs after the background work ends.
     */
    private boolean mIsUpdateDevInfo;
    private OnBindDeviceResultListener mListener;
    private String mLoginUserName;
    private double[] mGpsInfo;
    private String mToken;

    public interface OnBindDeviceResultListener {
        void onBindDeviceResult(int result);
    }

    /**
     * `device` is changed in place by the task, so the caller sees the new platform, type,
     * channels and, after a successful bind, the re-encrypted password.
     */
    public BindDeviceTask(double[] gpsInfo, OnBindDeviceResultListener listener, String deviceCode, DeviceEntity device, String token, String loginUserName, Context context) {
        this.mGpsInfo = gpsInfo;
        this.mListener = listener;
        this.mDevice = device;
        this.mDeviceCode = deviceCode;
        this.mToken = token;
        this.mLoginUserName = loginUserName;
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String devicecodemd5 = "";
        // A null or empty device code skips hashing and sends the hash as an empty string.
        if (this.mDeviceCode != null && this.mDeviceCode.length() != 0) {
            try {
                // If `h.a` throws `NoSuchAlgorithmException`, the hash stays empty and the bind
                // still goes ahead.
                devicecodemd5 = h.a(this.mDeviceCode).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        String encrypt256Pwd = this.mDevice.getPassWord();
        LogHelper.d("blue", "encrypt256Pwd=" + encrypt256Pwd, null);
        // The stored password is decrypted with `AesDecrypt256` and re-encrypted with `AesEncrypt`
        // under the same token. The bind request carries the `AesEncrypt` form.
        String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(this.mToken, encrypt256Pwd);
        LogHelper.d("blue", "devicePwd decrypted", null);
        String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(this.mToken, devicePwd);
        LogHelper.d("blue", "encrypt128Pwd=" + encrypt128Pwd, null);
        JSONObject devBindInfo = JsonUtil.bindDevToJSON(devicecodemd5, this.mDevice.getUserName(), encrypt128Pwd, this.mGpsInfo);
        LogHelper.i("blue", "BindDevice start" + devBindInfo.toString(), null);
        String result = Easy4IpComponentApi.instance().BindDevice(this.mDevice.getSN(), devBindInfo.toString());
        LogHelper.i("blue", "BindDevice over result = " + result, null);
        int jsonRet = JsonUtil.parseJSONToResult(result);
        // Both codes take the success path, and `jsonRet` is then set to 20000, so the listener
        // sees 20000 for either. Any other code is returned unchanged and nothing is stored.
        if (jsonRet == 20000 || jsonRet == 40116) {
            JSONObject jobjRet = null;
            int platform = 0;
            String devType = "IPC";
            String serial = "";
            // If parsing fails, the defaults apply: platform 0, type "IPC", empty serial. If the
            // JSON itself fails to parse, jobjRet stays null and updateAbility does nothing.
            try {
                jobjRet = new JSONObject(result);
                platform = jobjRet.getInt("PlatForm");
                devType = jobjRet.getString("DevType");
                if (jobjRet.has("Serial")) {
                    serial = jobjRet.getString("Serial");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mDevice.setDevPlatform(platform);
            this.mDevice.setIsOnline("true");
            this.mDevice.setDeviceType(CommonHelper.getDevTypeCodeBySerial(devType, serial));
            List<String> channelNames = new ArrayList<>();
            // A channel count below 1 still yields one name. For example, a count of 0 gives the
            // single name "<default> 01", and a count of 3 gives names numbered 01, 02 and 03.
            if (this.mDevice.getChannelCount() < 1) {
                channelNames.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));
            } else {
                for (int i = 0; i < this.mDevice.getChannelCount(); i++) {
                    channelNames.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1));
                }
            }
            // Names are written to the channel table before the count is changed, using the list
            // built above.
            ChannelDao.getInstance(this.mContext, this.mLoginUserName).updateChannelNames(this.mDevice.getSN(), channelNames.toArray(new String[channelNames.size()]));
            this.mDevice.setChannelCount(channelNames.size());
            this.mDevice.setChannelNames(channelNames);
            try {
                // Errors here are only printed, so the device is still stored even when abilities
                // fail to parse.
                updateAbility(jobjRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeviceDao deviceDao = DeviceDao.getInstance(this.mContext, this.mLoginUserName);
            // Any row with the same serial is deleted first, so the table ends with one row for
            // this device.
            DeviceEntity addedDevice = deviceDao.getDeviceBySN(this.mDevice.getSN());
            if (addedDevice != null) {
                deviceDao.deleteById(addedDevice.getId());
            }
            // Serial, user name and port are read before `deviceDao.add` and set back after it, so
            // `mDevice` keeps these values whatever `add` does to them.
            String SN = this.mDevice.getSN();
            String userName = this.mDevice.getUserName();
            String port = this.mDevice.getPort();
            deviceDao.add(this.mDevice);
            this.mDevice.setSN(SN);
            this.mDevice.setUserName(userName);
            this.mDevice.setPort(port);
            this.mIsUpdateDevInfo = true;
            jsonRet = 20000;
        }
        return jsonRet;
    }

    /**
     * Does nothing for a null response. `Device-CS` entries are joined with commas; for example,
     * ["PTZ","Talk"] gives "PTZ,Talk". Channel abilities come from `Channels-CS`. Only channels
     * already in the table are updated.
     */
    private void updateAbility(JSONObject jobjRet) throws JSONException {
        if (jobjRet != null) {
            JSONArray aryCS = jobjRet.optJSONArray("Device-CS");
            if (aryCS != null && aryCS.length() != 0) {
                StringBuilder sbCS = new StringBuilder();
                for (int i = 0; i < aryCS.length(); i++) {
                    sbCS.append(aryCS.getString(i)).append(",");
                }
                if (sbCS.length() > 0) {
                    // Drops the trailing comma added by the loop.
                    sbCS.deleteCharAt(sbCS.length() - 1);
                }
                this.mDevice.setAbility(sbCS.toString());
            }
            List<ChannelEntity> channelEntities = new ArrayList<>();
            int i = 0;
            // On platform 2 and above, only channels listed in `Channels-CS` with a non-empty `CS`
            // get a new ability. Listed channels with an empty `CS` are still collected, with
            // their ability unchanged.
            if (this.mDevice.getDevPlatform() >= 2) {
                JSONArray aryChannels = jobjRet.optJSONArray("Channels-CS");
                while (aryChannels != null && i < aryChannels.length()) {
                    JSONObject jChn = aryChannels.getJSONObject(i);
                    int chnId = jChn.optInt("ChannelID");
                    JSONArray aryChnCS = jChn.optJSONArray("CS");
                    ChannelEntity channel = ChannelDao.getInstance(this.mContext, this.mLoginUserName).getChannelBySNAndNum(this.mDevice.getSN(), chnId);
                    if (channel != null) {
                        if (aryChnCS != null && aryChnCS.length() != 0) {
                            StringBuilder sbChnCS = new StringBuilder();
                            for (int j = 0; j < aryChnCS.length(); j++) {
                                sbChnCS.append(aryChnCS.getString(j)).append(",");
                            }
                            if (sbChnCS.length() > 0) {
                                sbChnCS.deleteCharAt(sbChnCS.length() - 1);
                            }
                            channel.setAbility(sbChnCS.toString());
                        }
                        channelEntities.add(channel);
                    }
                    i++;
                }
            } else {
                // Below platform 2, "PTZ,AudioTalk" is the fallback for the device and for each
                // channel that lacks its own list.
                if (TextUtils.isEmpty(this.mDevice.getAbility())) {
                    this.mDevice.setAbility("PTZ,AudioTalk");
                }
                JSONArray aryChannels = jobjRet.optJSONArray("Channels-CS");
                if (aryChannels != null && aryChannels.length() != 0) {
                    while (i < aryChannels.length()) {
                        JSONObject jChn = aryChannels.getJSONObject(i);
                        int chnId = jChn.optInt("ChannelID");
                        JSONArray aryChnCS = jChn.optJSONArray("CS");
                        ChannelEntity channel = ChannelDao.getInstance(this.mContext, this.mLoginUserName).getChannelBySNAndNum(this.mDevice.getSN(), chnId);
                        if (channel != null) {
                            if (aryChnCS == null || aryChnCS.length() == 0) {
                                channel.setAbility("PTZ,AudioTalk");
                            } else {
                                StringBuilder sbChnCS = new StringBuilder();
                                for (int j = 0; j < aryChnCS.length(); j++) {
                                    sbChnCS.append(aryChnCS.getString(j)).append(",");
                                }
                                if (sbChnCS.length() > 0) {
                                    sbChnCS.deleteCharAt(sbChnCS.length() - 1);
                                }
                                channel.setAbility(sbChnCS.toString());
                            }
                            channelEntities.add(channel);
                        }
                        i++;
                    }
                } else {
                    // With no `Channels-CS`, channel numbers from 0 to count−1 are looked up. For
                    // example, a count of 2 checks numbers 0 and 1.
                    while (i < this.mDevice.getChannelCount()) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(this.mContext, this.mLoginUserName).getChannelBySNAndNum(this.mDevice.getSN(), i);
                        if (channelEntity != null) {
                            channelEntity.setAbility("PTZ,AudioTalk");
                            channelEntities.add(channelEntity);
                        }
                        i++;
                    }
                }
            }
            // All collected channels are written in one call; the list may be empty.
            ChannelDao.getInstance(this.mContext, this.mLoginUserName).updateChannelAbility(channelEntities);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The row was saved with the stored password. Here only the in-memory entity gets the
        // `AesEncrypt` form before its info is serialized and sent.
        if (this.mIsUpdateDevInfo) {
            String encrypt256Pwd = this.mDevice.getPassWord();
            String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(this.mToken, encrypt256Pwd);
            String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(this.mToken, devicePwd);
            this.mDevice.setPassWord(encrypt128Pwd);
            new ModifyDeviceInfoTask(null, JsonUtil.deviceInfoToJSON(this.mDevice, this.mLoginUserName, this.mContext).toString()).execute(this.mDevice.getSN());
        }
        // Called whether or not the bind succeeded, with the final code.
        if (this.mListener != null) {
            this.mListener.onBindDeviceResult(result);
        }
    }
}
