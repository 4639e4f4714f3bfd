/*
 * A process-wide registry of observers: the referrer receiver calls notifyObservers, and each
 * registered observer's onReceived runs on the calling thread.
 */
package jp.co.cyvabex.minesuiiker;

import java.util.ArrayList;
import java.util.List;

/**
 * Referrer受信をReceiveObserverに通知するクラス
 */
public class MyObserver {

    private static final MyObserver instance = new MyObserver();

    private final List<ReceiveObserver> observers = new ArrayList<ReceiveObserver>();

    public static MyObserver getInstance() {
        return instance;
    }

    /**
     * Duplicates are not checked, so adding one observer twice gets it notified twice.
     */
    public void addObserver(ReceiveObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(ReceiveObserver observer) {
        observers.remove(observer);
    }

    /**
     * 全Observerに通知する. 通知中に自分を外すObserverがいるので、リストのコピーに通知する.
     */
    public void notifyObservers() {
        // The loop iterates over a copy so an observer may remove itself inside onReceived without
        // a ConcurrentModificationException.
        for (ReceiveObserver observer : new ArrayList<ReceiveObserver>(observers)) {
            observer.onReceived();
        }
    }
}
