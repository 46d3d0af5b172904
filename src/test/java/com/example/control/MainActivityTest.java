package com.example.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.widget.EditText;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Paired by index with COMMANDS, so the button at position i must put COMMANDS[i] into frame
     * byte 6; START, for example, sends 1.
     */
    private static final int[] COMMAND_BUTTONS = {R.id.RST, R.id.START, R.id.STOP, R.id.RESET, R.id.SW};
    private static final int[] COMMANDS = {0, 1, 2, 3, 4};

    private ServerSocket controller;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // Static fields outlive a single test, so they are set here before the activity is built
        // rather than left from the last run.
        MainActivity.block = false;
        // Port 0 takes any free port, which SERVER_PORT then copies. A backlog of 1 is enough
        // because each test holds at most one exchange open at a time.
        controller = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        MainActivity.SERVER_IP = "127.0.0.1";
        MainActivity.SERVER_PORT = controller.getLocalPort();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        // Closing the controller also makes any accept still waiting in a task fail, so no
        // exchange outlives the test.
        executor.shutdownNow();
        controller.close();
    }

    @Test
    public void launchShowsTheFieldAndSevenButtons() {
        // Eight ids, because ID is the text field and the other seven are buttons.
        int[] ids = {R.id.ID, R.id.OPEN, R.id.UPDATE, R.id.RST, R.id.SW, R.id.START, R.id.STOP, R.id.RESET};
        for (int id : ids) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void openShowsTheFileIdOnceLoaded() throws IOException {
        // No imagedata file exists yet, so OPEN leaves the placeholder XX.
        click(R.id.OPEN);
        assertEquals("XX", field());

        // The layout is an id line and then lines of 5, 39 and 18 fields.
        open("7\n" + fields(5) + fields(39) + fields(18));
        assertEquals("7", field());

        // Once a file is held, a second valid one does not replace it. updateSendsTheLoadedFile
        // shows that UPDATE is what frees it and resets the field to XX.
        open("9\n" + fields(5) + fields(39) + fields(18));
        assertEquals("7", field());
    }

    @Test
    public void commandButtonsSendThirteenByteFrames() throws Exception {
        for (int i = 0; i < COMMANDS.length; i++) {
            Future<byte[]> frame = receiveFrame();
            click(COMMAND_BUTTONS[i]);
            // Layout: 0x55, 1, 0, 0, then the count 7 of bytes the CRC covers, 0, the command,
            // four CRC bytes and CR LF. That gives 7 + 4 + 2 = 13 bytes.
            byte[] expected = {0x55, 1, 0, 0, 7, 0, (byte) COMMANDS[i], 0, 0, 0, 0, 0x0D, 0x0A};
            putCrc(expected, 7);
            assertArrayEquals(expected, frame.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void updateSendsTheLoadedFile() throws Exception {
        // 266 keeps only its low byte, 10; "1A" is hex; the file has no final newline.
        open("266\n1A," + fields(4) + fields(39) + fields(18).trim());
        Future<byte[]> frame = receiveFrame();
        click(R.id.UPDATE);

        // 70 covered bytes + 4 CRC + CR LF = 76. The 70 covered bytes are 7 header bytes, the id
        // byte, the 5 first-line fields at 8..12, 39 fields at 13..51 and 18 at 52..69.
        byte[] expected = new byte[76];
        expected[0] = 0x55;
        expected[1] = 1;
        expected[4] = 70;
        // 7 is the command byte for an update frame, where the command frames carry 0 to 4.
        expected[6] = 7;
        expected[7] = 10;
        expected[8] = 0x1A;
        for (int x = 0; x < 4; x++) expected[x + 9] = (byte) x;
        for (int x = 0; x < 39; x++) expected[x + 13] = (byte) x;
        for (int x = 0; x < 18; x++) expected[x + 52] = (byte) x;
        putCrc(expected, 70);
        expected[74] = 0x0D;
        expected[75] = 0x0A;
        assertArrayEquals(expected, frame.get(10, TimeUnit.SECONDS));
        assertEquals("XX", field());
    }

    @Test
    public void updateSendsNothingWithoutAValidFile() throws Exception {
        // With no file loaded at all, UPDATE must neither connect nor touch the field.
        assertUpdateSendsNothing("XX");

        // A rejected file is let go, so that OPEN reads the next one.
        open("43\n" + fields(5) + fields(39) + fields(18));
        assertUpdateSendsNothing("XX");
        open("5\n" + fields(6) + fields(39) + fields(18));
        assertUpdateSendsNothing("XX");
        open("5\n" + fields(4) + fields(39) + fields(18));
        assertUpdateSendsNothing("XX");
        open("5\n" + fields(5) + fields(39));
        assertUpdateSendsNothing("XX");
    }

    private void assertUpdateSendsNothing(String id) throws Exception {
        Future<byte[]> frame = receiveFrame();
        click(R.id.UPDATE);
        assertEquals(id, field());
        // Null only comes from the 1.5 s accept timeout, meaning no connection was made. The 10 s
        // limit only bounds the wait on the future.
        assertNull(frame.get(10, TimeUnit.SECONDS));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String field() {
        return ((EditText) activity.findViewById(R.id.ID)).getText().toString();
    }

    /** Writes the imagedata file to the app's Downloads folder and presses OPEN. */
    private void open(String imageData) throws IOException {
        // FileOutputStream truncates, so every call replaces the whole previous file.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "imagedata");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(imageData.getBytes(StandardCharsets.UTF_8));
        }
        click(R.id.OPEN);
    }

    /** A line of count hex fields 0, 1, 2, ... */
    private static String fields(int count) {
        StringBuilder line = new StringBuilder();
        for (int x = 0; x < count; x++) {
            // Values print in lowercase hex without padding, so fields(39) ends in "25,26"; each
            // parses back to the byte x that the expected arrays hold.
            line.append(x == 0 ? "" : ",").append(Integer.toHexString(x));
        }
        return line.append('\n').toString();
    }

    private static void putCrc(byte[] frame, int length) {
        CRC32 crc = new CRC32();
        crc.update(frame, 0, length);
        long value = crc.getValue();
        // Stored big-endian: shifts 24, 16, 8, 0 and the byte cast keeps the low 8 bits, so
        // 0x12345678 becomes 12 34 56 78 at frame[length..length+3].
        for (int x = 0; x < 4; x++) frame[length + x] = (byte) (value >> (24 - 8 * x));
    }

    /** One exchange as the controller: reads a frame by its length byte, answers 5 bytes; null if none comes within 1.5 s. */
    private Future<byte[]> receiveFrame() throws IOException {
        // Set before submitting so that the task's accept uses it.
        controller.setSoTimeout(1500);
        return executor.submit(() -> {
            try (Socket socket = controller.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] frame = new byte[5];
                in.readFully(frame);
                // frame[4] is the covered count n, and the whole frame is n + 6 bytes; after the
                // first 5, n + 1 remain. For n = 7 that is a 13-byte array with 8 more bytes read.
                frame = Arrays.copyOf(frame, frame[4] + 6);
                in.readFully(frame, 5, frame[4] + 1);
                // Answers five zero bytes, the same reply length that Controller sends back.
                socket.getOutputStream().write(new byte[5]);
                return frame;
            } catch (SocketTimeoutException e) {
                return null;
            }
        });
    }
}
