/*
 * Drives the capture program end to end. Each test points the reader at an image, starts the
 * program for user 123, finger 2 and a PNG in a temporary folder, then checks statuses, button
 * effects and exit codes. The first test also matches the printed template against the saved PNG
 * with SourceAFIS.
 */
package br.com.belnevio.secugen.finger;

import static br.com.belnevio.secugen.finger.Programs.assertNoExit;
import static br.com.belnevio.secugen.finger.Programs.awaitStatus;
import static br.com.belnevio.secugen.finger.Programs.click;
import static br.com.belnevio.secugen.finger.Programs.exitCode;
import static br.com.belnevio.secugen.finger.Programs.finger;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintMatcher;
import com.machinezoo.sourceafis.FingerprintTemplate;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecugenFingerCaptureBiometricsTest {

    @TempDir
    Path dir;

    /**
     * Runs before and after each test so no window, exit code, port or output leaks into the next
     * test or the other test class.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        Programs.reset();
    }

    private JFrame start(String image) throws Exception {
        finger(image);
        return Programs.start(SecugenFingerCaptureBiometrics.class, SecugenFingerCaptureBiometrics::main, "123", "2", dir.resolve("out.png").toString());
    }

    @Test
    void aceitarSavesThePngAndPrintsTheTemplate() throws Exception {
        File output = dir.resolve("out.png").toFile();
        // The reader is found on a port before the last one tried.
        System.setProperty("secugen.port", "3");
        // nameFile is built from the user and finger, 123-2.png, not from the output path out.png.
        JSONObject item = new JSONObject(Programs.enrol("finger1.png", "123", "2", output)).getJSONArray("result").getJSONObject(0);

        assertEquals("123-2.png", item.getString("nameFile"));
        assertTrue(item.getJSONArray("quality").getInt(0) >= 60);
        // The template is a JSON array stored as text, so it is parsed again; each number is
        // narrowed to a byte, so 200 and -56 give the same byte.
        JSONArray numbers = new JSONArray(item.getString("template"));
        byte[] template = new byte[numbers.length()];
        for (int i = 0; i < template.length; i++) {
            template[i] = (byte) numbers.getInt(i);
        }
        FingerprintTemplate saved = new FingerprintTemplate(new FingerprintImage(Files.readAllBytes(output.toPath())));
        // A SourceAFIS score of 40 or more is taken as the same finger.
        assertTrue(new FingerprintMatcher(saved).match(new FingerprintTemplate(template)) >= 40);
    }

    @Test
    void lowQualityBlocksAceitarUntilRecapturarPasses() throws Exception {
        JFrame frame = start("blank.png");
        awaitStatus(frame, "Baixa qualidade na captura, tente novamente.");
        click(frame, "Aceitar");
        // Aceitar after a failed capture only resets the status and does not exit.
        awaitStatus(frame, " Realize uma primeira captura.");
        assertNoExit();

        finger("finger1.png");
        click(frame, "Recapturar");
        awaitStatus(frame, "Imagem registrada com sucesso.");

        // A recapture that fails takes back the one that passed.
        finger("blank.png");
        click(frame, "Recapturar");
        awaitStatus(frame, "Baixa qualidade na captura, tente novamente.");
        click(frame, "Aceitar");
        awaitStatus(frame, " Realize uma primeira captura.");
        assertNoExit();
    }

    @Test
    void fewRidgesFailToRegister() throws Exception {
        awaitStatus(start("stripes.png"), "Falha ao registrar imagem.");
    }

    @Test
    void noReaderExits3() throws Exception {
        // With no image the reader cannot open and the program exits 3 without a window, so main
        // is called directly instead of through start, which would wait for one.
        finger(null);
        SecugenFingerCaptureBiometrics.main(new String[]{"123", "2", dir.resolve("out.png").toString()});
        assertEquals(3, exitCode());
    }

    @Test
    void cancelarOrClosingExits4() throws Exception {
        click(start("finger1.png"), "Cancelar");
        assertEquals(4, exitCode());

        // Clears the first exit code and disposes the first window, so the next exitCode sees only
        // the exit caused by closing.
        Programs.reset();
        JFrame frame = start("finger1.png");
        // Posting WINDOW_CLOSING goes through the frame's close handling, as closing it from the
        // title bar would.
        frame.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertEquals(4, exitCode());
    }
}
