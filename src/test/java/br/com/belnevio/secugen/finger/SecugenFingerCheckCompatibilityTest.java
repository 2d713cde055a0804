/*
 * Enrols finger1.png once through the capture program, stores its printed JSON in a temporary
 * templates folder, and starts the search server on a free port. Each test then runs the check
 * program against that server and checks its exit code, its status, or its decrypted output.
 */
package br.com.belnevio.secugen.finger;

import static br.com.belnevio.secugen.finger.Programs.assertNoExit;
import static br.com.belnevio.secugen.finger.Programs.awaitStatus;
import static br.com.belnevio.secugen.finger.Programs.click;
import static br.com.belnevio.secugen.finger.Programs.exitCode;
import static br.com.belnevio.secugen.finger.Programs.finger;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check program against the search server's stand-in, which holds finger1.png enrolled through
 * the capture program for user 123.
 */
class SecugenFingerCheckCompatibilityTest {

    private static final String HASH = "hash-de-teste";
    private static String url;

    @BeforeAll
    static void enrolAndStartTheServer(@TempDir Path dir) throws Exception {
        Programs.reset();
        Path templates = Files.createDirectory(dir.resolve("templates"));
        // The file name is not used by the server, which reads every file in the folder and keeps
        // items whose nameFile starts with the user id.
        Files.writeString(templates.resolve("123-2.json"), Programs.enrol("finger1.png", "123", "2", dir.resolve("123-2.png").toFile()));
        int port = freePort();
        // The server is in the default package and cannot be imported, so it is loaded by name.
        // Its main returns once the HTTP server has started, and the server keeps running for the
        // whole class.
        Class.forName("SearchServer").getMethod("main", String[].class).invoke(null, (Object) new String[]{String.valueOf(port), HASH, templates.toString()});
        url = "http://localhost:" + port;
    }

    @BeforeEach
    @AfterEach
    void reset() {
        Programs.reset();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port, which is released when the socket closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static int exitOf(String hash, String urlSearch, String idUsuario) throws InterruptedException {
        SecugenFingerCheckCompatibility.main(new String[]{hash, urlSearch, idUsuario});
        return exitCode();
    }

    @Test
    void theEnrolledFingerMatches() throws Exception {
        finger("finger1.png");
        // The reader is found on port zero, the first one tried.
        System.setProperty("secugen.port", "0");
        assertEquals(0, exitOf(HASH, url, "123"));
        // Programs.out trims the printed text, so println's line break does not reach the Base64
        // decoder; the key is the one the search server encrypts with.
        String result = AesCipher.decrypt("CHANGE_ME_16BYTE", Programs.out()).getData();
        // The plain result is a date and time with fractional seconds, a comma, and the match
        // flag.
        assertTrue(result.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+,true"), result);
    }

    @Test
    void anotherFingerDoesNotMatch() throws Exception {
        finger("finger2.png");
        JFrame frame = Programs.start(SecugenFingerCheckCompatibility.class, SecugenFingerCheckCompatibility::main, HASH, url, "123");
        // A mismatch leaves the window open with this status instead of exiting, so Cancelar ends
        // it with code 4.
        awaitStatus(frame, "Biometria não compatível.");
        assertNoExit();
        click(frame, "Cancelar");
        assertEquals(4, exitCode());
    }

    @Test
    void serverRefusalsAndBadUrlsExit() throws Exception {
        finger("finger1.png");
        // Each case changes one input. The server refuses a wrong hash (6), finds no templates for
        // user 999 (7), and refuses an empty user as missing params (5).
        assertEquals(6, exitOf("outro-hash", url, "123"));
        assertEquals(7, exitOf(HASH, url, "999"));
        assertEquals(5, exitOf(HASH, url, ""));
        assertEquals(8, exitOf(HASH, "htp://localhost", "123"));
        // A port just released by freePort has nothing listening, so the connection is refused.
        assertEquals(9, exitOf(HASH, "http://localhost:" + freePort(), "123"));
    }
}
