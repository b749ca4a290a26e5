/*
 * On a background thread, reads an asset file of device serials, one per CRLF-separated line, and
 * stores each as a local channel record with only its serial set. When the serials were stored, it
 * tells the listener on the UI thread.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.db.dao.LocalChanelDao;
import com.cloud.db.entity.LocalChanelEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalBindChanelTask extends AsyncTask<String, String, Boolean> {
    private final Context context;
    private final LocalChanelDao localChanelDao;
    private onBindListener listener;
    private final String name;

    public LocalBindChanelTask(Context context, String csvFileName, LocalChanelDao localChanelDao, onBindListener listener) {
        this.localChanelDao = localChanelDao;
        this.context = context;
        this.name = csvFileName;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String content = null;
        try {
            InputStream in = this.context.getAssets().open(this.name);
            // The buffer is sized from `available()` and filled by one `read` call.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException leaves content null, so a missing or empty asset returns false and nothing
        // is stored.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        List<LocalChanelEntity> localChanelEntities = new ArrayList<>();
        // Only "\r\n" separates entries, and a trailing one leaves no empty last entry because
        // `split` drops trailing empty strings. A file using bare "\n" becomes a single entry.
        for (String serial : content.split("\r\n")) {
            LocalChanelEntity localChanelEntity = new LocalChanelEntity();
            localChanelEntity.setDeviceSN(serial);
            localChanelEntities.add(localChanelEntity);
        }
        // All entries go to the DAO in one call, and no duplicates are filtered here.
        this.localChanelDao.addAll(localChanelEntities);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        super.onPostExecute(stored);
        // The listener is called only when the serials were stored.
        if (this.listener != null && stored) {
            this.listener.onBindSuccess();
        }
    }

    public interface onBindListener {
        void onBindSuccess();
    }
}
