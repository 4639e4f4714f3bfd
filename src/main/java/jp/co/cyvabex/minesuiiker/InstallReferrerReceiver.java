/*
 * Stores the install referrer from a Play Store broadcast in default shared preferences, then
 * wakes every observer registered with the MyObserver singleton.
 */
package jp.co.cyvabex.minesuiiker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * INSTALL_REFERRERを受信し、リファラを保存してObserverに通知する
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // リファラを保存.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("referrer", intent.getStringExtra("referrer")).commit();
        // commit() has already written synchronously, so observers reading the preference see the
        // new value.
        MyObserver.getInstance().notifyObservers();
    }
}
