/*
 * A contract for a voice recorder: prepare, start and stop recording, read the amplitude, delete
 * the old file and send a recording of a given length.
 */
package com.garrilin.zcbbbstore.view;

public interface RecordImp {
    public void ready();

    public void start();

    public void stop();

    public void deleteOldFile();

    public double getAmplitude();

    public void sendRecord(float recordTime);
}
