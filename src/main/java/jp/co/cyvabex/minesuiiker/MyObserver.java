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

    public synchronized void addObserver(ReceiveObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(ReceiveObserver observer) {
        observers.remove(observer);
    }

    /**
     * 全Observerに通知する. 通知中に自分を外すObserverがいるので、リストのコピーに通知する.
     */
    public void notifyObservers() {
        final List<ReceiveObserver> copy;
        synchronized (this) {
            copy = new ArrayList<ReceiveObserver>(observers);
        }
        for (ReceiveObserver observer : copy) {
            observer.onReceived();
        }
    }
}
