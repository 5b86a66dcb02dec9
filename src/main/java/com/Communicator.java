package com;

import io.Msg;

/**
 * Link to the station: one command in flight at a time, and the events the station sends by
 * itself.
 */
public interface Communicator {

    boolean setPort(String name);

    void start();

    void stop();

    /**
     * station is the station number.
     */
    boolean isConnected(int station);

    // true while a command waits for its answer
    boolean isStarted();

    void startCmd(Msg cmd);

    /**
     * Becomes true once the answer to the last startCmd has arrived, and getResult then returns
     * it. Events the station sends by itself are queued; check isRcvd before getMsg.
     */
    boolean isReady();

    Msg getResult();

    boolean isRcvd();

    Msg getMsg();
}
