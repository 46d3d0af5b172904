/*
 * Sends command frames over TCP to a fixed address and port, and uploads a setup record read from
 * a text file. The RST, SW, START, STOP and RESET buttons each start Command with their own code,
 * while UPDATE starts SendData, which turns the file's four lines into a 76-byte frame. Both
 * frames end in a big-endian CRC-32 and CR LF, go out on a new thread through SendRec, and leave
 * the answer in the shared reply buffer. The static block flag links the steps: ReadData sets it
 * when OPEN reads the file, and SendData clears it when it finishes or rejects the data, so OPEN
 * must come before UPDATE.
 */
package com.example.control;

import android.Manifest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class MainActivity extends AppCompatActivity {

    /**
     * Both senders open a new connection to this port and address on each call.
     */
    public static int SERVER_PORT = 1000;
    public static String SERVER_IP = "192.168.4.1";
    /**
     * Receive buffer of the last exchange; Command and SendData each replace it with a fresh
     * 50-byte array before calling SendRec, so a later send discards the earlier answer.
     */
    static byte[] reply;
    public static boolean inr = false;
    /**
     * True from a successful ReadData until SendData returns, whether after sending or after
     * rejecting the data; while it is true OPEN does not read the file again and the ID field
     * shows loadedId.
     */
    public static boolean block = false;
    /**
     * Whether the last SendRec call received at least one byte.
     */
    public static boolean isdata = false;
    /**
     * Text read by OPEN; SendData parses it line by line.
     */
    static String img;
    static String loadedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Request write permission
        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE },1);

        // Request read permission
        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE },1);
        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION },1);

        // Placeholder matching the text the ID field shows when no file is loaded.
        loadedId = "XX";

        Button updatesymbol = findViewById(R.id.UPDATE);
        updatesymbol.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                EditText idField = findViewById(R.id.ID);
                // Only a loaded file is sent; the send uses command code 7 on its own thread, and
                // this handler then waits about one second (10 × 100 ms) on the calling thread.
                if (block) {
                    SendData(7);
                    int cnt = 10;
                    while (cnt > 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        cnt -= 1;
                    }
                }
                // If the send thread has cleared block within that second the field falls back to
                // XX; otherwise it still shows the loaded ID.
                if (!block) idField.setText("XX");
                else idField.setText(loadedId);
            }});

        Button openfile = findViewById(R.id.OPEN);
        openfile.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                EditText idField = findViewById(R.id.ID);
                // The file is read only when none is loaded; ReadData sets block only after a
                // successful read, so a missing file leaves block false and the field at XX.
                if (!block) {
                    img = ReadData();
                    // After a failed read img is empty and loadedId becomes an empty string, which
                    // is not shown because block stays false.
                    loadedId = img.split("\n")[0];
                }
                if (!block) idField.setText("XX");
                else idField.setText(loadedId);
            }});

        Button rst = findViewById(R.id.RST);
        rst.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Command codes per button: RST 0, START 1, STOP 2, RESET 3, SW 4.
                Command(0);
            }});

        Button sw = findViewById(R.id.SW);
        sw.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Command(4);
            }});

        Button startgame = findViewById(R.id.START);
        startgame.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Command(1);
            }});
        Button stopgame = findViewById(R.id.STOP);
        stopgame.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Command(2);
            }});

        Button resetgame = findViewById(R.id.RESET);
        resetgame.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Command(3);
            }});
    }

    /**
     * Reads the imagedata file in the app's own Downloads directory, so a longer file is cut at
     * 200 bytes. An empty file gives a length of -1, which Math.max turns into an empty string,
     * and any exception returns an empty string with block unchanged.
     */
    public String ReadData() {
        String n = "";
        byte[] buffer = new byte[200];
        File path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path,"imagedata");
        try (FileInputStream fw = new FileInputStream(file)) {
            // A single read of at most 200 bytes; only the bytes read become the text.
            int len = fw.read(buffer);
            fw.close();
            block = true;
            n = new String(buffer, 0, Math.max(len, 0), StandardCharsets.UTF_8);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
return(n);
    }

    /**
     * Builds the upload frame from img and sends it on a new thread, with cmd in byte 6; nothing
     * is sent when Wi-Fi is off.
     */
    public void SendData(int cmd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get the WifiManager service
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                // Check if Wi-Fi is enabled
                if (wifiManager.isWifiEnabled()) {
                    // Get the WifiInfo object
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    // Get the IP address
                    int ipInt = wifiInfo.getIpAddress();

                    try {
                        InetAddress myaddr = InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ipInt).array());
                        String ipAddress = myaddr.getHostAddress();

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    String[] lines = img.split("\n");
                    // img needs at least four lines: a decimal value, then 5, 39 and 18
                    // comma-separated hex fields.
                    if (lines.length < 4) { block = false; return; }
                    String[] setup = lines[1].split(",");
                    String[] seq = lines[2].split(",");
                    String[] mod = lines[3].split(",");
                    // The lines must hold exactly 5, 39 and 18 fields; other data ends the send
                    // here and clears block, so that OPEN reads the file again.
                    if (setup.length != 5) { block = false; return; }
                    if (seq.length != 39) { block = false; return; }
                    if (mod.length != 18) { block = false; return; }
                    // Only the low byte of the first line counts, and it must be at most 42: "42"
                    // passes, "300" becomes 44 and "-1" becomes 255, and both are rejected.
                    int oset = Integer.parseInt(lines[0]) & 0x00ff;


                    if (oset > 42) { block = false; return; }

                    byte[] dat = new byte[255];
                    for (int x = 0; x < 200; x++) dat[x] = 0;

                    // Layout: byte 0 is 0x55, byte 1 is 1, byte 4 is 70 (the number of bytes the
                    // CRC covers), byte 6 the command, byte 7 the checked value, bytes 8-12 setup,
                    // 13-51 seq and 52-69 mod; bytes 2, 3 and 5 stay zero.
                    dat[0] = 0x55;
                    dat[1] = 1;
                    dat[4] = 70;
                    dat[6] = (byte) cmd;
                    dat[7] = (byte) oset;
                    for (int x = 0; x < 5; x++) {
                        // Each field is read as hex and cut to its low byte, so "1F" gives 31 and
                        // "FF" gives 255, stored as -1.
                        int hv = Integer.decode("0x" + setup[x]);
                        dat[x + 8] = (byte) hv;
                    }

                    for (int x = 0; x < 39; x++) {
                        int hv = Integer.decode("0x" + seq[x]);
                        dat[x + 13] = (byte) hv;
                    }
                    for (int x = 0; x < 18; x++) {
                        int hv = Integer.decode("0x" + mod[x]);
                        dat[x + 52] = (byte) hv;
                    }
                    // The CRC covers bytes 0-69 and goes high byte first into bytes 70-73,
                    // followed by CR LF, so 76 bytes of the 255-byte array are sent.
                    long crc = GetCRC(dat, 70);

                    dat[70] = (byte) ((crc >> 24) & 0x00FF);
                    dat[71] = (byte) ((crc >> 16) & 0x00FF);
                    dat[72] = (byte) ((crc >> 8) & 0x00FF);
                    dat[73] = (byte) ((crc >> 0) & 0x00FF);

                    dat[74] = 0x0D;
                    dat[75] = 0x0A;

                    reply = new byte[50];
                    // The answer lands in the shared reply; block is cleared only after the exchange
                    // returns, which is what the UPDATE handler checks.
                    isdata = SendRec(SERVER_IP, SERVER_PORT, dat, 76, reply);
                    block = false;

                }
            }
        }).start();
    }


    /**
     * Sends a 13-byte frame carrying only cmd on a new thread when Wi-Fi is on, and leaves block
     * unchanged.
     */
    public void Command(int cmd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get the WifiManager service
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                // Check if Wi-Fi is enabled
                if (wifiManager.isWifiEnabled()) {
                    // Get the WifiInfo object
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    // Get the IP address
                    int ipInt = wifiInfo.getIpAddress();

                    try {
                        InetAddress myaddr = InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ipInt).array());

                        String ipAddress = myaddr.getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    // Byte 4 is 7, the number of bytes the CRC covers; bytes 7-10 hold zeros until
                    // the CRC is written below.
                    byte[] frame = {0x55, 01, 0, 0, 7, 0, 1, 0, 0, 0, 0, 0x0D, 0x0A};
                    frame[6] = (byte) cmd;
                    // CRC over bytes 0-6, stored high byte first in bytes 7-10, which leaves CR LF
                    // at bytes 11-12.
                    long crc = GetCRC(frame, 7);
                    frame[7] = (byte) ((crc >> 24) & 0x00FF);
                    frame[8] = (byte) ((crc >> 16) & 0x00FF);
                    frame[9] = (byte) ((crc >> 8) & 0x00FF);
                    frame[10] = (byte) ((crc >> 0) & 0x00FF);
                    reply = new byte[50];

                    isdata = SendRec(SERVER_IP, SERVER_PORT, frame, frame.length, reply);
                }
            }
        }
        ).start();
    }

    // Bitwise CRC-32 with the reflected polynomial 0xEDB88320
    public long GetCRC(byte[] data, int length) {
        long i = 0x00000000;
        long mask = 0x00000000;
        int value;
        // Java sign-extends the int literals 0xffffffff and 0xedb88320 to long, so the upper 32
        // bits of crc can be set; only bits 0-31 hold the CRC, and the callers take just those.
        // Length 0 returns 0, and the nine bytes "123456789" give the standard check value
        // 0xCBF43926.
        long crc = 0xffffffff;
        int j;
        for (j =0; length > 0; j++, length--) {
            value = (data[j] & 0x00ff);
            crc ^= value;
            for (i = 7; i >= 0; i--) {
                // mask is 0 or all ones depending on the low bit, so the polynomial is XORed in
                // only when a 1 is shifted out.
                mask = ((crc & 0x00000001) * 0xffffffff);
                // The AND with 0x7fffffff clears bit 31 and all upper bits, so the signed shift
                // acts as a 32-bit unsigned shift.
                crc = (crc >> 1) & 0x7fffffff;
                crc = crc ^ (0xedb88320 & mask);
            }
        }
        return(crc ^ 0xffffffff);
    }

    /**
     * Connects, writes len bytes of frame, then checks for an answer every 100 ms. The count
     * resets whenever bytes arrive, so about 10 s (101 checks) of silence ends the wait, and a
     * single chunk of exactly 5 bytes ends it at once. Returns true if any bytes arrived; a failed
     * connect or I/O error is printed and the value reached so far is returned.
     */
    static boolean SendRec(String ip, int port, byte[] frame, int len, byte[] reply) {
        int x, cnt = 0, received = 0;
        boolean isdata = false;
        try (Socket client = new Socket(ip, port)) {
            client.setKeepAlive(true);
            InputStream inputStream = client.getInputStream();
            OutputStream outputStream = client.getOutputStream();
            outputStream.write(frame, 0, len);
            while (cnt <= 100) {
                if (inputStream.available() > 0) {
                    x = inputStream.available();
                    // received advances by the amount that was available, so each chunk is
                    // appended after the previous one in reply.
                    inputStream.read(reply, received, x);
                    received += x;
                    cnt = 0;
                    isdata = true;
                    if (x == 5) break;
                }
                Thread.sleep(100);
                cnt += 1;
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
            client.close();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return(isdata);
    }
}
