/*
 * Binds devices through BindDeviceTask, then checks what the devices and channels tables hold and
 * which codes the listener received, in order.
 */
package com.cloud;

import com.cloud.buss.task.BindDeviceTask;
import com.cloud.db.entity.DeviceEntity;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BindDeviceTaskTest extends RobolectricCase {
    /**
     * Serves both as the AES key for the stored password and as the token given to the task.
     */
    private static final String TOKEN = "token-1";
    private final List<Integer> results = new ArrayList<>();

    private void bind(String sn, String deviceCode, int channelCount) {
        DeviceEntity device = new DeviceEntity();
        device.setSN(sn);
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(TOKEN, "secret"));
        device.setPort("37777");
        device.setChannelCount(channelCount);
        // Longitude 120.1, latitude 30.2; the listener appends each result.
        new BindDeviceTask(new double[]{120.1, 30.2}, results::add, deviceCode, device, TOKEN, "user", context).execute();
        // Runs the task's main-thread callback before the caller's asserts.
        idleMainLooper();
    }

    @Test
    public void bindsAPlatformTwoDeviceWithItsChannelsAndUploadsItsInfoOnce() {
        bind("4G0001", "AB12CD", 2);
        // Columns are joined with "|": platform 2, type 2, ability "PTZ,Talk".
        assertEquals(Arrays.asList("2|2|PTZ,Talk"), rows("SELECT devPlatform, deviceType, ability FROM devices WHERE SN = '4G0001'"));
        // Default names are the OEM prefix, a space, and the channel number counted from 1 in two
        // digits.
        assertEquals(Arrays.asList("Channel 01|PTZ", "Channel 02|AudioTalk,Alarm"), rows("SELECT name, ability FROM channels WHERE deviceSN = '4G0001' ORDER BY num"));
        // The first message under that tag is the device-info upload, which names the SN first.
        String upload = ShadowLog.getLogsForTag("Easy4IpComponentApi").get(0).msg;
        assertTrue(upload, upload.startsWith("ModifyDeviceInfo 4G0001 ") && upload.contains("\"Name\":\"Channel 02\",\"Ability\":\"AudioTalk,Alarm\""));

        // Binding the same SN again must succeed without adding a second row.
        bind("4G0001", "AB12CD", 2);
        assertEquals(Arrays.asList(20000, 20000), results);
        assertEquals(Arrays.asList("1"), rows("SELECT COUNT(*) FROM devices WHERE SN = '4G0001'"));
    }

    @Test
    public void givesEveryChannelOfAPlatformZeroDeviceWithoutChannelAbilitiesPtzAndAudioTalk() {
        bind("4G0002", "EF34GH", 2);
        assertEquals(Collections.singletonList(20000), results);
        // DevType "Other" names no kind, so the serial "NVR4208" gives the NVR code 1.
        assertEquals(Arrays.asList("0|1|PTZ,AudioTalk"), rows("SELECT devPlatform, deviceType, ability FROM devices"));
        assertEquals(Arrays.asList("PTZ,AudioTalk", "PTZ,AudioTalk"), rows("SELECT ability FROM channels ORDER BY num"));
    }

    @Test
    public void reportsTheServersCodeUnchangedAndStoresNothingWhenTheBindFails() {
        // An unknown SN first, then a known SN with a wrong device code.
        bind("4G9999", "AB12CD", 1);
        bind("4G0004", "WRONG", 1);
        // The listener gets the cloud's codes as they are, not mapped to one failure value.
        assertEquals(Arrays.asList(Easy4IpComponentApi.RESULT_UNKNOWN_DEVICE, Easy4IpComponentApi.RESULT_WRONG_DEVICE_CODE), results);
        assertEquals(Arrays.asList("0|0"), rows("SELECT (SELECT COUNT(*) FROM devices), (SELECT COUNT(*) FROM channels)"));
    }
}
