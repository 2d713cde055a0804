/*
 * Drives the programs under test from JUnit through state shared by the whole JVM. A static block
 * tees System.out into a buffer and installs a SecurityManager that queues exit codes. A test
 * points the reader at an image with finger, starts a program and waits for its window, then polls
 * its status label and clicks its buttons. It ends by taking the queued exit code and the printed
 * text. reset clears the port, the windows, the queue and the buffer so that tests do not see each
 * other's leftovers.
 */
package br.com.belnevio.secugen.finger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Runs the two programs in this JVM as their main methods start them: System.exit from their code
 * is caught and its code recorded, and standard output is kept.
 */
final class Programs {

    /**
     * Bounds every wait in this class at 30 seconds: for a window, a label, a button, or an exit
     * code.
     */
    private static final long TIMEOUT_MS = 30000;
    /**
     * Filled by the security manager on whichever thread called exit and drained by the test
     * thread, hence a blocking queue.
     */
    private static final BlockingQueue<Integer> EXITS = new LinkedBlockingQueue<>();
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        // The console is kept so every write also reaches it and the test log still shows the
        // programs' output.
        PrintStream console = System.out;
        System.setOut(new PrintStream(OUT, true) {
            @Override
            public void write(byte[] buf, int off, int len) {
                super.write(buf, off, len);
                console.write(buf, off, len);
            }
        });
        // Recent JDKs reject setSecurityManager unless the JVM runs with
        // java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Only an exit that the programs call is caught; the test runner's goes through.
                StackTraceElement[] stack = new Throwable().getStackTrace();
                // Looks for a System frame called directly by a class whose name starts with the
                // package plus .SecugenFinger, so nested classes such as
                // SecugenFingerCheckCompatibility$1 match too.
                for (int i = 0; i + 1 < stack.length; i++) {
                    if (stack[i].getClassName().equals("java.lang.System") && stack[i + 1].getClassName().startsWith(Programs.class.getPackageName() + ".SecugenFinger")) {
                        // Queued before throwing, because the exception unwinds the program's
                        // caller and nothing after its exit call runs.
                        EXITS.add(status);
                        throw new SecurityException("System.exit(" + status + ") caught by the tests");
                    }
                }
            }

            // Granting every other permission lets property changes and setAccessible in
            // awaitStatus go through.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    private Programs() {
    }

    /** Puts the image among the test resources on the stand-in reader; null takes the reader away. */
    static void finger(String image) {
        if (image == null) {
            System.clearProperty("secugen.finger");
        } else {
            // The image is resolved under src/test/resources against the working directory, so
            // tests must run from the project root.
            System.setProperty("secugen.finger", new File("src/test/resources", image).getAbsolutePath());
        }
    }

    static void reset() {
        // secugen.finger is left as it was, so each test sets its own image before starting a
        // program.
        System.clearProperty("secugen.port");
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
        // Without this, an exit from an earlier test would be taken by the next exitCode or would
        // fail assertNoExit.
        EXITS.clear();
        synchronized (OUT) {
            OUT.reset();
        }
    }

    static String out() {
        synchronized (OUT) {
            return OUT.toString().trim();
        }
    }

    static int exitCode() throws InterruptedException {
        // Removes the code it returns, so two exitCode calls need two exits.
        Integer code = EXITS.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        assertNotNull(code, "the program did not exit");
        return code;
    }

    static void assertNoExit() {
        // Does not wait, so it only proves no exit has happened yet; callers use it after a status
        // has settled.
        assertNull(EXITS.peek(), "the program exited");
    }

    /** Runs main and waits for its window to show. */
    static <T extends JFrame> T start(Class<T> type, Consumer<String[]> main, String... args) throws InterruptedException {
        main.accept(args);
        await(() -> showing(type) != null, () -> "no window of " + type.getSimpleName());
        return showing(type);
    }

    private static <T extends JFrame> T showing(Class<T> type) {
        for (Frame frame : Frame.getFrames()) {
            // getFrames can still list frames disposed by reset, so only a showing one counts.
            if (type.isInstance(frame) && frame.isShowing()) {
                return type.cast(frame);
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done, Supplier<String> failure) throws InterruptedException {
        // Polls every 50 ms and returns at once if done is already true; fail throws, which ends
        // the loop.
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; !done.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail(failure.get());
            }
        }
    }

    static void awaitStatus(JFrame frame, String expected) throws Exception {
        // getDeclaredField looks only at the frame's own class, so the label must be declared
        // there under exactly this name.
        Field field = frame.getClass().getDeclaredField("jLabelStatus");
        field.setAccessible(true);
        JLabel status = (JLabel) field.get(frame);
        // The comparison is exact, leading spaces included.
        await(() -> expected.equals(status.getText()), () -> "status: expected <" + expected + "> but was <" + status.getText() + ">");
    }

    /** Clicks the button with this text once it is enabled. */
    static void click(JFrame frame, String text) throws Exception {
        // An unknown text makes button return null, and the wait then throws NullPointerException.
        JButton button = button(frame.getContentPane(), text);
        await(button::isEnabled, () -> text + " stays disabled");
        // The click is only queued on the event thread, so callers follow it with a status or exit
        // wait.
        SwingUtilities.invokeLater(button::doClick);
    }

    private static JButton button(Container container, String text) {
        // Depth-first search; the first button with that text wins.
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && text.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
            if (component instanceof Container) {
                JButton button = button((Container) component, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** Enrols the image through the capture program and returns what it printed. */
    static String enrol(String image, String idUsuario, String tpDedo, File output) throws Exception {
        finger(image);
        JFrame frame = start(SecugenFingerCaptureBiometrics.class, SecugenFingerCaptureBiometrics::main, idUsuario, tpDedo, output.getPath());
        // Aceitar only exits after a capture has passed, so the success status is awaited first;
        // out is read after the exit so everything printed before it is in the buffer.
        awaitStatus(frame, "Imagem registrada com sucesso.");
        click(frame, "Aceitar");
        assertEquals(0, exitCode());
        return out();
    }
}
