/*
 * Runs a Swing window that captures one fingerprint from a SecuGen reader and reports it as JSON
 * on standard output. The constructor builds the controls, opens the SDK and the first reader port
 * that answers, and sizes a grayscale image to the device; opening the window then starts a
 * background capture. Each capture fills that shared image, checks quality, builds a SecuGen
 * template and checks NFIQ and minutiae, setting firstCatch on success. Aceitar writes the image
 * as PNG, turns it into a SourceAFIS template, prints the JSON and exits.
 */
package br.com.belnevio.secugen.finger;

import SecuGen.FDxSDKPro.jni.JSGFPLib;
import SecuGen.FDxSDKPro.jni.SGDeviceInfoParam;
import SecuGen.FDxSDKPro.jni.SGFDxDeviceName;
import SecuGen.FDxSDKPro.jni.SGFDxErrorCode;
import SecuGen.FDxSDKPro.jni.SGFingerInfo;
import SecuGen.FDxSDKPro.jni.SGPPPortAddr;

import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintTemplate;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exit codes: 0 after Aceitar saves and prints, 1 when the SDK fails to initialize, 3 when no port
 * opens, 4 on Cancelar or closing the window, 10 when the PNG cannot be written or read back.
 */
public class SecugenFingerCaptureBiometrics extends javax.swing.JFrame {

    private long deviceName;
    private long devicePort;
    private int port = 0;
    private JSGFPLib fplib = null;

    /**
     * Holds the return code of the last SDK call made during reader setup; the capture methods
     * keep their own code in a local variable.
     */
    private long ret;
    /**
     * Becomes true only when a capture passes the quality, NFIQ and minutiae limits, and is
     * cleared when Recapturar starts; Aceitar refuses to save while it is false.
     */
    private boolean firstCatch = false;

    /**
     * Output buffer that CreateTemplate writes into; each capture overwrites it, and
     * GetNumOfMinutiae reads the count back from it.
     */
    private byte[] byteTemplateCaptured = new byte[400];

    private final int[] maxTemplateSize = new int[1];
    /**
     * Filled by GetDeviceInfo during setup; its imageWidth and imageHeight size the capture image
     * and are passed to every quality and NFIQ call.
     */
    private final SGDeviceInfoParam deviceInfo = new SGDeviceInfoParam();

    /**
     * Grayscale image whose backing array the SDK writes captures into; it is shared by the
     * capture threads and by Aceitar, which saves whatever it last held.
     */
    private BufferedImage bufferedCapturedImage;

    private boolean r1Captured = false;

    // Minimum image quality for an acceptable capture
    private static int MINIMUM_QUALITY = 60;

    // Minimum number of minutiae required to make a successful biometric capture
    private static int MINIMUM_NUM_MINUTIAE = 20;

    // Maximum NFIQ value required to make a successful biometric capture
    private static int MAXIMUM_NFIQ = 2;

    // Single element integer array passed to GetImageQuality().
    // It holds the quality value of the last captured image.
    private int[] captureQuality = new int[1];

    // Single element integer array passed to GetNumOfMinutiae().
    // It holds the number of minutiae found in the captured template.
    private int[] numOfMinutiae = new int[1];

    private final SimpleDateFormat timestampFormat;

    private final String idUsuarioToNameFile;
    private final String tpDedoToNameFile;
    private final String nameFile;
    /**
     * Path given as the third argument; Aceitar writes the PNG here, reads it back, and exits with
     * 0 only if the file then exists.
     */
    private final File outputFile;

    /**
     * SourceAFIS template bytes, set by Aceitar just before they are printed in the JSON.
     */
    byte[] serialized;

    /**
     * Order matters: initComponents must run before disableControls and the reader setup because
     * both touch the labels and buttons, and the reader and image must be ready before setVisible
     * fires windowOpened, which starts the first capture.
     */
    public SecugenFingerCaptureBiometrics(String idUsuario, String tpDedo, String output) {
        this.timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        this.idUsuarioToNameFile = idUsuario;
        this.tpDedoToNameFile = tpDedo;
        // For example idUsuario "12" and tpDedo "3" give "12-3.png"; this name only labels the
        // JSON result, while the PNG itself is written to outputFile.
        this.nameFile = idUsuarioToNameFile + "-" + tpDedoToNameFile + ".png";
        this.outputFile = new File(output);
        this.initComponents();
        this.disableControls();

        this.setLocationRelativeTo(null);
        this.initializesTheBiometricReaderWhenBootingTheSystem();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabelStatus = new javax.swing.JLabel();
        jLabelSpacer1 = new javax.swing.JLabel();
        jLabelSpacer2 = new javax.swing.JLabel();
        jLabelImage = new javax.swing.JLabel();
        jButtonClose = new javax.swing.JButton();
        jButtonCapture = new javax.swing.JButton();
        jButtonAccept = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(450, 470));
        setPreferredSize(new java.awt.Dimension(450, 470));
        setResizable(false);
        // Closing the window runs System.exit(4), giving the same exit code as Cancelar.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                endApplicationByClickingCloseButton(evt);
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                new Thread(() -> biometricCaptureWhenBootingTheSystem(evt)).start();
            }
        });

        jLabelStatus.setText("Buscando leitor biométrico...");
        jLabelStatus.setToolTipText("");
        jLabelStatus.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jLabelStatus.setMaximumSize(new java.awt.Dimension(120, 20));
        jLabelStatus.setMinimumSize(new java.awt.Dimension(120, 20));
        jLabelStatus.setPreferredSize(new java.awt.Dimension(120, 20));

        jLabelSpacer1.setText(" ");

        jLabelSpacer2.setText(" ");

        jLabelImage.setBackground(new java.awt.Color(102, 102, 102));
        jLabelImage.setForeground(new java.awt.Color(102, 102, 102));
        jLabelImage.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jLabelImage.setMinimumSize(new java.awt.Dimension(260, 300));
        jLabelImage.setPreferredSize(new java.awt.Dimension(260, 300));

        jButtonClose.setText("Cancelar");
        jButtonClose.setToolTipText("");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                endApplicationByClickingCancelButton(evt);
            }
        });

        jButtonCapture.setText("Recapturar");
        jButtonCapture.setMaximumSize(new java.awt.Dimension(100, 30));
        jButtonCapture.setMinimumSize(new java.awt.Dimension(100, 30));
        jButtonCapture.setPreferredSize(new java.awt.Dimension(100, 30));
        jButtonCapture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                biometricCaptureOnButtonClick(evt);
            }
        });

        jButtonAccept.setText("Aceitar");
        jButtonAccept.setToolTipText("");
        jButtonAccept.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmTheDataSent(evt);
            }
        });

        // Horizontally, the row of three 130-pixel buttons, the 409-pixel status label and the
        // image share one centered column; the two spacer labels only hold the width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonAccept, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCapture, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonClose, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(jLabelStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 409, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelImage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 18, Short.MAX_VALUE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabelSpacer2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabelSpacer1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 433, Short.MAX_VALUE)))
        );
        // Vertically the order is image, buttons, then status label, with fixed gaps of 24, 18, 18
        // and 56 pixels.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(jLabelImage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonAccept, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonCapture, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonClose, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabelStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(56, 56, 56))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabelSpacer2)
                .addGap(464, 464, 464)
                .addComponent(jLabelSpacer1)
                .addGap(0, 0, Short.MAX_VALUE)))
        );

        pack();
    }

    /**
     * Used while a capture runs so no second capture or save can start on the same image; the
     * constructor calls it so nothing is clickable before the first capture ends.
     */
    private void disableControls() {
        jButtonAccept.setEnabled(false);
        jButtonCapture.setEnabled(false);
        jButtonClose.setEnabled(false);
    }

    /**
     * Called at the end of every capture branch, success or failure, so the user can always retry,
     * accept or cancel afterwards.
     */
    private void enableControls() {
        jButtonAccept.setEnabled(true);
        jButtonCapture.setEnabled(true);
        jButtonClose.setEnabled(true);
    }

    private void endApplicationByClickingCancelButton(ActionEvent evt) {
        // Cancelar ends the process with code 4 and prints nothing, so a caller sees no JSON on
        // this path.
        System.exit(4);
    }

    private void biometricCaptureOnButtonClick(ActionEvent evt) {
        // Clearing the icon and disabling the buttons first shows the old image is gone and stops
        // a second click from starting another thread on the same image buffer.
        jLabelImage.setIcon(null);
        disableControls();
        // The new capture replaces the image Aceitar saves, so it must pass the limits again.
        firstCatch = false;
        new Thread(() -> {
            // getData returns the raster's backing array, so the SDK's write into capturedImage
            // changes bufferedCapturedImage directly; the icon and the saved PNG both read that
            // image.
            byte[] capturedImage = ((DataBufferByte) bufferedCapturedImage.getRaster().getDataBuffer()).getData();

            long iError = fplib.GetImageEx(capturedImage, 10000, 0, 100);
            // Quality is read before the error check so fingerInfo carries this image's value into
            // CreateTemplate; the checks below use it again.
            fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);

            SGFingerInfo fingerInfo = new SGFingerInfo();

            // Settings for fingerInfo
            fingerInfo.FingerNumber = 7;
            fingerInfo.ImageQuality = captureQuality[0];
            fingerInfo.ImpressionType = 0;
            fingerInfo.ViewNumber = 1;

            // On a capture error the else branch at the end shows the numeric code and re-enables
            // the buttons.
            if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                jLabelImage.setIcon(new ImageIcon(bufferedCapturedImage.getScaledInstance(260, 300, Image.SCALE_DEFAULT)));

                // The first gate runs before any template is built: quality 45 stops here with a
                // retry message, while 60 or more goes on.
                if (captureQuality[0] < MINIMUM_QUALITY) {
                    jLabelStatus.setText("Baixa qualidade na captura, tente novamente.");
                    this.enableControls();
                } else {
                    jLabelStatus.setText("Imagem capturada com sucesso.");
                    iError = fplib.CreateTemplate(fingerInfo, capturedImage, byteTemplateCaptured);
                    if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                        // Quality is measured again on the same image, then all three limits must
                        // hold at once: quality 75, NFIQ 2 and 25 minutiae pass, but NFIQ 3 or 19
                        // minutiae give the failure message and leave firstCatch false.
                        fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);
                        long nfiqvalue = fplib.ComputeNFIQ(capturedImage, deviceInfo.imageWidth, deviceInfo.imageHeight);
                        fplib.GetNumOfMinutiae((short) 512, byteTemplateCaptured, numOfMinutiae);

                        if (captureQuality[0] >= MINIMUM_QUALITY && nfiqvalue <= MAXIMUM_NFIQ && numOfMinutiae[0] >= MINIMUM_NUM_MINUTIAE) {
                            jLabelStatus.setText("Imagem registrada com sucesso.");
                            // Only this branch lets Aceitar save; every other branch leaves
                            // firstCatch false because it was cleared when the thread began.
                            firstCatch = true;
                            this.enableControls();
                        } else {
                            jLabelStatus.setText("Falha ao registrar imagem.");
                            this.enableControls();
                        }
                    } else {
                        jLabelStatus.setText("Falha ao criar template: " + iError);
                        this.enableControls();
                    }
                }
            } else {
                jLabelStatus.setText("Falha ao capturar imagem: " + iError);
                this.enableControls();
            }
        }).start();

    }

    /**
     * Runs once, when the window first opens, so the user is prompted without pressing a button.
     * windowOpened starts it off the event thread, so the window paints while the reader waits.
     * Controls stay disabled from the constructor until one branch below enables them.
     */
    private void biometricCaptureWhenBootingTheSystem(WindowEvent evt) {
        // Same steps as the Recapturar thread, minus clearing the icon and firstCatch; a change to
        // the capture limits or messages has to be made in both methods.
        byte[] capturedImage = ((DataBufferByte) bufferedCapturedImage.getRaster().getDataBuffer()).getData();

        long iError = fplib.GetImageEx(capturedImage, 10000, 0, 100);
        fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);

        SGFingerInfo fingerInfo = new SGFingerInfo();

        // Settings for fingerInfo
        fingerInfo.FingerNumber = 7;
        fingerInfo.ImageQuality = captureQuality[0];
        fingerInfo.ImpressionType = 0;
        fingerInfo.ViewNumber = 1;

        if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
            jLabelImage.setIcon(new ImageIcon(bufferedCapturedImage.getScaledInstance(260, 300, Image.SCALE_DEFAULT)));

            if (captureQuality[0] < MINIMUM_QUALITY) {
                jLabelStatus.setText("Baixa qualidade na captura, tente novamente.");
                this.enableControls();
            } else {
                jLabelStatus.setText("Imagem capturada com sucesso.");
                iError = fplib.CreateTemplate(fingerInfo, capturedImage, byteTemplateCaptured);
                if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                    fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);
                    long nfiqvalue = fplib.ComputeNFIQ(capturedImage, deviceInfo.imageWidth, deviceInfo.imageHeight);
                    fplib.GetNumOfMinutiae((short) 512, byteTemplateCaptured, numOfMinutiae);

                    // Same three limits as the button path; firstCatch starts false from its field
                    // initializer, so failing here leaves Aceitar refusing to save.
                    if (captureQuality[0] >= MINIMUM_QUALITY && nfiqvalue <= MAXIMUM_NFIQ && numOfMinutiae[0] >= MINIMUM_NUM_MINUTIAE) {
                        jLabelStatus.setText("Imagem registrada com sucesso.");
                        firstCatch = true;
                        this.enableControls();
                    } else {
                        jLabelStatus.setText("Falha ao registrar imagem.");
                        this.enableControls();
                    }
                } else {
                    jLabelStatus.setText("Falha ao criar template: " + iError);
                    this.enableControls();
                }
            }
        } else {
            jLabelStatus.setText("Falha ao capturar imagem: " + iError);
            this.enableControls();
        }
    }

    private void endApplicationByClickingCloseButton(WindowEvent e) {
        // Same exit code as Cancelar, so a caller cannot tell closing the window from pressing
        // Cancelar.
        System.exit(4);
    }

    private void confirmTheDataSent(ActionEvent evt) {

        // Stops an image that never passed the limits from being saved; the message asks for a
        // capture and the window stays open.
        if (!firstCatch) {
            jLabelStatus.setText(" Realize uma primeira captura.");
            return;
        }
        //salvar imagem em png formato
        try {
            // The image goes to outputFile, not to nameFile; an IOException here or in the read
            // below exits with code 10 before any JSON is printed.
            ImageIO.write(bufferedCapturedImage, "png", outputFile);

            //converter png em template
            byte[] fileContent1 = Files.readAllBytes(outputFile.toPath());
            FingerprintImage fpi1 = new FingerprintImage(fileContent1);
            FingerprintTemplate fpt1 = new FingerprintTemplate(fpi1);

            // This serialized SourceAFIS template is separate from the SecuGen template built
            // during capture; only this one reaches the output.
            this.serialized = fpt1.toByteArray();

        } catch (IOException ex) {
            Logger.getLogger(SecugenFingerCaptureBiometrics.class.getName()).log(Level.SEVERE, null, ex);
            System.exit(10);
        }

        //Creating the JSONArray
        JSONArray array = new JSONArray();

        JSONObject item = new JSONObject();
        item.put("nameFile", this.nameFile.trim());
        // Arrays.toString renders the bytes as text such as "[12, -3, 40]", so a reader of the
        // JSON must parse that list back into signed bytes.
        item.put("template", Arrays.toString(this.serialized).trim());
        // The quality stored is the value from the last GetImageQuality call made on the accepted
        // image.
        item.put("quality", captureQuality);

        array.put(item);

        //Creating the JSONObject to store the JSONArray
        JSONObject json = new JSONObject();
        // The output has the shape {"result":[{"nameFile":..., "template":..., "quality":...}]},
        // with exactly one item.
        json.put("result", array);

        //Print JSONObject
        System.out.println(json);

        // The LED is switched off and the process exits with 0 only when the PNG exists; otherwise
        // the window stays open after printing.
        if (this.outputFile.exists()) {
            fplib.SetLedOn(false);
            System.exit(0);
        }
    }

    private void initializesTheBiometricReaderWhenBootingTheSystem() {
        // If a library instance is already held, its device and library are closed first so a
        // repeated call starts from a released reader.
        if (this.fplib != null) {
            this.fplib.CloseDevice();
            this.fplib.Close();
            this.fplib = null;
        }

        this.fplib = new JSGFPLib();
        // SG_DEV_AUTO lets the SDK pick the device type; any non-success code exits with 1.
        this.ret = this.fplib.Init(SGFDxDeviceName.SG_DEV_AUTO);

        if ((this.fplib == null) || (this.ret != SGFDxErrorCode.SGFDX_ERROR_NONE)) {
            this.jLabelStatus.setText("Biblioteca JSGFPLib não inicializada.");
            System.exit(1);
        } else {
            this.jLabelStatus.setText(" Biblioteca JSGFPLib inicializada com sucesso.");
            this.devicePort = SGPPPortAddr.AUTO_DETECT;
            // Ports 0 through 10 are tried in turn until the reader opens on one of them.
            this.ret = this.fplib.OpenDevice(port);
            // The condition checks port before incrementing, so a failure on 9 still allows one
            // more attempt on 10; port keeps the number that opened, or 10 if none did.
            while (this.ret != SGFDxErrorCode.SGFDX_ERROR_NONE && port <= 9) {
                port++;
                this.ret = this.fplib.OpenDevice(port);
            }
            // The LED is switched on before the open result is checked, whichever way the loop
            // ended.
            fplib.SetLedOn(true);
            if (this.ret == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                this.jLabelStatus.setText(" Aguardando digital...");
                this.ret = this.fplib.GetDeviceInfo(this.deviceInfo);
                if (this.ret == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                    // TYPE_BYTE_GRAY stores one byte per pixel, so the backing array holds width
                    // times height bytes, the size the SDK calls receive with these same
                    // dimensions.
                    this.bufferedCapturedImage = new BufferedImage(this.deviceInfo.imageWidth, this.deviceInfo.imageHeight, BufferedImage.TYPE_BYTE_GRAY);
                }
            } else {
                this.jLabelStatus.setText(" Falha ao inicializar leitor biométrico.");
                // No port from 0 to 10 opened, so the process exits with code 3.
                System.exit(3);
            }
        }
    }

    /**
     * @param args the command line arguments: idUsuario, tpDedo, output
     */
    public static void main(String args[]) {
        // The frame is built on the event thread; args must hold idUsuario, tpDedo and the output
        // path in that order, or the indexing throws before any window appears.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SecugenFingerCaptureBiometrics(args[0], args[1], args[2]).setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton jButtonAccept;
    private javax.swing.JButton jButtonCapture;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabelImage;
    private javax.swing.JLabel jLabelSpacer1;
    private javax.swing.JLabel jLabelSpacer2;
    private javax.swing.JLabel jLabelStatus;
    // End of variables declaration    

}
