/*
 * Runs the app's flow end to end, in order. It saves the user name, imports the serial list and
 * binds one cloud device. It then builds login parameters for that device and for a listed local
 * device, and starts P2P through one host. Finally it adds both devices and prints each one's JSON
 * and online state.
 */
package com.cloud;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.buss.task.LocalBindChanelTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.dao.LocalChanelDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.a.i;
import com.mm.android.mobilecommon.d.b.a_2;
import com.mm.buss.commonmodule.login.c;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the app's part once; run it alone with: mvn -B test -Dtest=Example
 */
public class Example extends RobolectricCase {
    @Test
    public void run() throws Exception {
        String user = "user";
        String token = "token-1";
        // Account type 3 holds the user whose database the local login lookup reads.
        com.mm.android.d.a_2.l().setUsername(3, user);
        LocalChanelDao localChanelDao = LocalChanelDao.getInstance(context, user);
        new LocalBindChanelTask(context, "serials.csv", localChanelDao, () ->
                System.out.println("Imported " + localChanelDao.getChannelList().size() + " local serials from serials.csv")).execute();
        idleMainLooper();

        DeviceEntity device = new DeviceEntity();
        device.setSN("4G0001");
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(token, "secret"));
        device.setChannelCount(2);
        // No GPS position is sent.
        new BindDeviceTask(null, result -> System.out.println("Bound 4G0001: " + result), "AB12CD", device, token, user, context).execute();
        idleMainLooper();

        LoginSAASModule module = LoginSAASModule.instance();
        List<DeviceLoginParams> params = new ArrayList<>(module.getDeviceLoginParams(
                Collections.singletonList(DeviceDao.getInstance(context, user).getDeviceBySN("4G0001")), token));
        // Port 37777, login mode 1, id 1, serial 4G0002, connection type 0.
        params.addAll(module.getDeviceLoginParamsForLocal(Collections.singletonList(new i("37777", 1, 1, "4G0002", "admin", "pw", 0)), context));
        c.a("p2p.local");
        module.initP2pSvrWithHost("p2p.local", 8800, user, "pw", false);
        module.addP2PDevices(params);
        // Waits up to 500 tries of 10 ms, about five seconds, for the error code of 4G0002 to
        // become 0.
        for (int tries = 0; tries < 500 && module.getErrCode("4G0002") != 0; tries++) {
            Thread.sleep(10);
        }
        for (DeviceLoginParams param : params) {
            System.out.println(a_2.a().toJson(param) + " isDeviceOnline: " + module.isDeviceOnline(param.getSn()));
        }
        // Clears the host so that later tests start without it.
        c.a("");
    }
}
