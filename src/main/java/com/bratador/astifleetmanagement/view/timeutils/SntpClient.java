package com.bratador.astifleetmanagement.view.timeutils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client class for retrieving network time.
 */
public class SntpClient {

    private long ntpTime;

    private long roundTripDelay;

    private long syncElapsedRealtime;

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value (0 to 4294967295) in a long. Each if
     * undoes Java's signed byte: 0xF0 reads as -16 and becomes 128 + 0x70 = 240.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        int byte0 = buffer[offset];
        if ((byte0 & 0x80) == 0x80) {
            byte0 = 128 + (byte0 & 0x7f);
        }
        int byte1 = buffer[offset + 1];
        if ((byte1 & 0x80) == 0x80) {
            byte1 = 128 + (byte1 & 0x7f);
        }
        int byte2 = buffer[offset + 2];
        if ((byte2 & 0x80) == 0x80) {
            byte2 = 128 + (byte2 & 0x7f);
        }
        int byte3 = buffer[offset + 3];
        if ((byte3 & 0x80) == 0x80) {
            byte3 = 128 + (byte3 & 0x7f);
        }
        return ((long) byte0 << 24) + ((long) byte1 << 16) + ((long) byte2 << 8) + (long) byte3;
    }

    /**
     * NTP timestamp: 32-bit seconds since 1900, then a 32-bit binary fraction of a second. The
     * result is Unix milliseconds; for example, a fraction of 0x80000000 adds 500 ms.
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);

        // 2208988800 is the number of seconds between 1900 (NTP epoch) and 1970 (Unix epoch)
        return ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Inverse of readTimestamp, taking Unix milliseconds. For 1500 ms: seconds 1, fraction 500 *
     * 2^32 / 1000 = 0x80000000, giving bytes 80 00 00. The random low byte stays far below one
     * millisecond.
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 2208988800L;

        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);

        // Fill the lowest fraction byte with a random value
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }

    /**
     * Returns the time computed from the NTP transaction.
     *
     * @return time value computed from NTP server response.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * Returns the reference clock value (value of SystemClock.elapsedRealtime()) corresponding to the NTP time.
     *
     * @return reference clock corresponding to the NTP time.
     */
    public long getSyncElapsedRealtime() {
        return syncElapsedRealtime;
    }

    /**
     * Sends an SNTP request to the given host and processes the response.
     *
     * @param ntpHost  host name of the server.
     * @param timeout network timeout in milliseconds.
     * @return true if the transaction was successful.
     */
    public boolean requestTime(String ntpHost, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpHost);
            // 48 bytes is the NTP header. The same buffer is reused to receive the reply.
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            /**
             *  set mode = 3 (client) and version = 3
             *  mode is in low 3 bits of first byte
             *  version is in bits 3-5 of first byte
             */
            buffer[0] = 0x03 | (0x03 << 3);

            // get current time and write it to the request packet
            long requestTime = System.currentTimeMillis();
            // Monotonic ticks time the exchange, so a wall-clock change during the request does
            // not distort the round trip.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);

            socket.send(request);

            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Wall time at arrival is derived from ticks, not read again from the clock.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // extract the results
            long originateTime = readTimestamp(buffer, 24);     //  T0
            long receiveTime = readTimestamp(buffer, 32);             //  T1
            long transmitTime = readTimestamp(buffer, 40);  // T2
            long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
            //  T3 - T0 - (T2-T1) == responseTicks - requestTicks - (transmitTime - receiveTime)
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            // save our results - use the times on this side of the network latency
            // (response rather than request time)
            this.ntpTime = responseTime + clockOffset;
            this.syncElapsedRealtime = responseTicks;
            this.roundTripDelay = roundTripTime;
        } catch (Exception e) {
            return false;
        } finally {
            // Closed on both the success and the failure path.
            if (socket != null) {
                socket.close();
            }
        }

        return true;
    }
}
