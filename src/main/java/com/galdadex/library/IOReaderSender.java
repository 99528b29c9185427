/*
 * Two calls, one per direction: toRead fills a buffer the caller owns and returns a count, toSend
 * takes one whole command array.
 */
package com.galdadex.library;

/**
 * The host's link to a device: a pod reads received bytes through toRead and sends its commands
 * through toSend.
 */
public interface IOReaderSender {

    /**
     * Fills buffer with received bytes and returns how many were read.
     */
    int toRead(byte[] buffer);

    void toSend(byte[] data);
}
