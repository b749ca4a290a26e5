/*
 * Checks how LoginSAASModule turns cloud and local devices into login parameters, keeps passwords
 * out of the log, reports online state through the P2P host, and fetches private ports.
 */
package com.cloud;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.LocalChanelDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.LocalChanelEntity;
import com.mm.a.i;
import com.mm.a.y;
import com.mm.android.mobilecommon.d.b.a_2;
import com.mm.buss.commonmodule.login.c;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginSAASModuleTest extends RobolectricCase {
    private final LoginSAASModule module = LoginSAASModule.instance();

    @Test
    public void cloudDevicesLogInByTheirPlatformsTypeAndPortWithTheDecryptedPasswordThatIsNotLogged() {
        List<DeviceEntity> devices = new ArrayList<>();
        for (String sn : new String[]{"4G0001", "4G0002"}) {
            DeviceEntity device = new DeviceEntity();
            device.setSN(sn);
            device.setUserName("admin");
            device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256("token-1", "secret"));
            // An empty port leads to the platform's default port.
            device.setPort("");
            // The first device is on platform 2, the second on platform 0.
            device.setDevPlatform(devices.isEmpty() ? 2 : 0);
            devices.add(device);
        }
        // Platform 2 logs in as type 0 on port 554, and platform 0 as type 1 on port 37777. The
        // AES password comes back as "secret", and ip is absent because it stays null.
        assertEquals("[{\"sn\":\"4G0001\",\"type\":0,\"port\":554,\"user\":\"admin\",\"password\":\"secret\",\"loginType\":0,\"tcpRelay\":0},"
                        + "{\"sn\":\"4G0002\",\"type\":1,\"port\":37777,\"user\":\"admin\",\"password\":\"secret\",\"loginType\":0,\"tcpRelay\":0}]",
                a_2.a().toJson(module.getDeviceLoginParams(devices, "token-1")));
        module.getLoginHandle(module.getDeviceLoginParams(devices, "token-1").get(0), false, 5000);
        // The first LCOpenSDK_LoginManager message starts with the serial as parmer1.
        assertTrue(ShadowLog.getLogsForTag("LCOpenSDK_LoginManager").get(0).msg.startsWith("parmer1 = 4G0001"));
        // No log message at all may contain the plain password.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("secret")));
    }

    @Test
    public void localDevicesTakeTheirLoginTypeFromTheSerialListAndIpDevicesLogInByTheirId() {
        // Account type 3 names the user whose serial list is read.
        com.mm.android.d.a_2.l().setUsername(3, "user");
        // Empty port, login mode 1, id 7, a serial device.
        i listed = new i("", 1, 7, "4G0001", "admin", "pw", 0);
        // The serial list is still empty here.
        assertEquals("[{\"sn\":\"4G0001\",\"type\":1,\"port\":37777,\"user\":\"admin\",\"password\":\"pw\",\"loginType\":2,\"tcpRelay\":0,\"ip\":\"\"}]",
                a_2.a().toJson(module.getDeviceLoginParamsForLocal(Collections.singletonList(listed), context)));

        LocalChanelEntity serial = new LocalChanelEntity();
        serial.setDeviceSN("4G0001");
        // Once 4G0001 is in the serial list, it logs in with loginType 1 instead of 2.
        LocalChanelDao.getInstance(context, "user").add(serial);
        // TCP relay flag 1 for device id "9".
        y.a().a("9", 1);
        // A listed serial, an unlisted one with port 8000, and an IP device with connection type 2
        // and id 9.
        List<i> devices = Arrays.asList(listed, new i("8000", 1, 8, "4G0009", "admin", "pw", 0), new i("37777", 0, 9, "10.0.0.20", "admin", "pw", 2));
        // Non-IP devices get ip "". The IP device logs in as sn "9" of type 2, with its address as
        // ip and relay flag 1. An empty port becomes 37777.
        assertEquals("[{\"sn\":\"4G0001\",\"type\":1,\"port\":37777,\"user\":\"admin\",\"password\":\"pw\",\"loginType\":1,\"tcpRelay\":0,\"ip\":\"\"},"
                        + "{\"sn\":\"4G0009\",\"type\":1,\"port\":8000,\"user\":\"admin\",\"password\":\"pw\",\"loginType\":2,\"tcpRelay\":0,\"ip\":\"\"},"
                        + "{\"sn\":\"9\",\"type\":2,\"port\":37777,\"user\":\"admin\",\"password\":\"pw\",\"loginType\":2,\"tcpRelay\":1,\"ip\":\"10.0.0.20\"}]",
                a_2.a().toJson(module.getDeviceLoginParamsForLocal(devices, context)));
    }

    @Test
    public void anAddedDeviceIsOnlineThroughTheP2pServerAndAnUnknownOneIsNot() throws Exception {
        c.a("p2p.local");
        module.initP2pSvrWithHost("p2p.local", 8800, "user", "pw", false);
        module.addP2PDevices(Collections.singletonList(new DeviceLoginParams("4G0001", 1, 37777, "admin", "pw")));
        // Adding completes asynchronously, so the test polls until the error code is 0.
        waitFor(() -> module.getErrCode("4G0001") == 0);
        // An online device gives 0; the never-added 4G0009 below gives 2.
        assertEquals(0, module.isDeviceOnline("4G0001"));
        // The host form is true only for the host the device was added through.
        assertTrue(module.isDeviceOnline("4G0001", "p2p.local"));
        assertFalse(module.isDeviceOnline("4G0001", "p2p.other"));
        assertEquals(2, module.isDeviceOnline("4G0009"));
        // Resets the shared host for other tests.
        c.a("");
    }

    @Test
    public void fetchDevicePortAddsOnlyDevicesWithAValidPrivatePortAndAsksForEachOnce() throws Exception {
        module.initP2pSvrWithHost("p2p.local", 8800, "user", "pw", false);
        List<String> added = Collections.synchronizedList(new ArrayList<>());
        // Records each device id the module reports, in order; the list is synchronized because
        // callbacks may come from another thread.
        module.setListener((deviceId, state) -> added.add(deviceId));
        // Private ports: 4G0001 37777, 4G0002 8000, 4G0003 0, 4G0004 9000.
        module.fetchDevicePort(Arrays.asList(params("4G0001"), params("4G0002"), params("4G0003")));
        waitFor(() -> added.contains("4G0002"));
        // 4G0002 was already fetched, so only 4G0004 may be added now.
        module.fetchDevicePort(Arrays.asList(params("4G0002"), params("4G0004")));
        waitFor(() -> added.contains("4G0004"));
        // Neither 4G0001 nor 4G0003 was added, and 4G0002 was added only once.
        assertEquals(Arrays.asList("4G0002", "4G0004"), added);
        // The login info of 4G0002 now carries its private port.
        assertTrue(module.getLoginInfo("4G0002").contains("\"port\":8000"));
    }

    private static DeviceLoginParams params(String sn) {
        // Every device starts as type 1 on port 37777.
        return new DeviceLoginParams(sn, 1, 37777, "admin", "pw");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 checks 10 ms apart, about five seconds.
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(10);
        }
        // Checked once more, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
