package jp.co.cyvabex.minesuiiker;

/**
 * Referrer受信を通知されるObserver
 */
public interface ReceiveObserver {

    /** Referrer情報を受信した */
    void onReceived();
}
