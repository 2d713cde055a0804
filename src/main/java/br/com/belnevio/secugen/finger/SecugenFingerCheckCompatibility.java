/*
 * Captures one fingerprint from a SecuGen reader and checks whether it matches any template that a
 * web service returns for the given hash and user, reporting the result through the process exit
 * code. The constructor posts the hash and user id, decrypts each returned template into a byte
 * list, builds the window and opens the reader. When the window opens, a background thread takes
 * the first capture, and the Recapture button runs the same sequence again. A capture must pass
 * the SDK quality, NFIQ and minutiae checks; it is then written as a PNG to the temp directory and
 * compared with each stored template through SourceAFIS. A match prints an encrypted
 * "timestamp,true" line to standard output and exits with 0.
 */
package br.com.belnevio.secugen.finger;

import SecuGen.FDxSDKPro.jni.JSGFPLib;
import SecuGen.FDxSDKPro.jni.SGDeviceInfoParam;
import SecuGen.FDxSDKPro.jni.SGFDxDeviceName;
import SecuGen.FDxSDKPro.jni.SGFDxErrorCode;
import SecuGen.FDxSDKPro.jni.SGFingerInfo;
import SecuGen.FDxSDKPro.jni.SGPPPortAddr;

import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintMatcher;
import com.machinezoo.sourceafis.FingerprintTemplate;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Responsável pela captura da imagem onde iremos verificar se existe
 * compatibilidade entre a biometria capturada e a biometria armazenadas no
 * banco de dados, utilizando as biometrias correspondentes ao hash e ao
 * usuário informados
 *
 */
public class SecugenFingerCheckCompatibility extends javax.swing.JFrame {

    // Definições das variáveis
    private long deviceName;
    private long devicePort;
    /**
     * Reader index passed to OpenDevice; the startup loop raises it until a device opens, so
     * afterwards it holds the index that was opened or the last one tried.
     */
    private int port = 0;
    private JSGFPLib fplib = null;
    private long ret;
    /**
     * Filled by CreateTemplate with the SDK template of the latest capture; it is read only to
     * count minutiae, because matching works from the saved PNG.
     */
    private byte[] byteTemplateCaptured = new byte[400];
    /**
     * Replaced by each decrypted template in the constructor, so it ends up holding the last one;
     * every template is also kept in decryptedTemplates.
     */
    private byte[] byteTemplateBase = new byte[400];
    /**
     * Filled by GetDeviceInfo; its imageWidth and imageHeight size the capture image and every
     * quality call.
     */
    private SGDeviceInfoParam deviceInfo = new SGDeviceInfoParam();
    /**
     * Grayscale image whose backing byte array receives raw pixels straight from GetImageEx; it
     * stays null if GetDeviceInfo fails.
     */
    private BufferedImage bufferedCapturedImage;
    private boolean r1Captured = false;

    //captured image quality must be at least 60
    private static int MINIMUM_QUALITY = 60;
    /**
     * The NFIQ limit is a maximum because lower NFIQ values mean better quality, so only scores 1
     * and 2 pass.
     */
    private static int MINIMUM_NUM_MINUTIAE = 20;
    private static int MAXIMUM_NFIQ = 2;

    //Declaração das ArrayList de biometrias
    private ArrayList<byte[]> decryptedTemplates = new ArrayList<>();

    /**
     * Read once when the object is built, so the success message carries the start time and not
     * the time of the match.
     */
    private Long datetime = System.currentTimeMillis();
    private Timestamp timestamp = new Timestamp(datetime);

    /**
     * PNG in the temp directory; every accepted capture overwrites it, and the matching loop reads
     * it back.
     */
    private final File outputFile;
    /**
     * Raw response body; the parser expects a JSON array.
     */
    private String templateBase;
    private String pathDir = new File(System.getProperty("java.io.tmpdir"), "template.png").getPath();

    /**
     * Creates new form SecugenFingerCheckCompatibility
     *
     * @param hash
     * @param urlSearch
     * @param idUsuario
     */
    public SecugenFingerCheckCompatibility(String hash, String urlSearch, String idUsuario) {

        this.outputFile = new File(this.pathDir);

        URL url = null;
        HttpURLConnection con = null;
        StringBuffer content = null;
        // A failure at any step of the request exits the process before the window is built, so
        // the code after the catch blocks runs only with a full response.
        try {
            // Instância a classe para consultar as biometrias do cidadão
            url = new URL(urlSearch + "/searchDigitaisByIdCidadao.php");
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");

            // Processa o envio de informações dentro do formato correto da função
            Map<String, String> parameters = new HashMap<>();
            // Sent as a form-encoded body built by getParamsString.
            parameters.put("hashSigoDesktop", hash);
            parameters.put("idUsuario", idUsuario);

            // Must be set before getOutputStream so the connection accepts a request body for the
            // POST.
            con.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.writeBytes(getParamsString(parameters));
            out.flush();
            out.close();

            // Lê a resposta do servidor
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            content = new StringBuffer();
            // readLine strips line terminators, so a body spread over several lines is joined into
            // one string; the JSON parser does not need them.
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            in.close();

        } catch (MalformedURLException ex) {
            Logger.getLogger(SecugenFingerCheckCompatibility.class.getName()).log(Level.SEVERE, null, ex);
            // Exit code 8 tells the caller that the base URL could not form a valid address.
            System.exit(8);
        } catch (IOException ex) {
            Logger.getLogger(SecugenFingerCheckCompatibility.class.getName()).log(Level.SEVERE, null, ex);
            // Exit code 9 covers connection, write and read failures; HttpURLConnection also
            // throws IOException from getInputStream for error statuses.
            System.exit(9);
        }

        con.disconnect();
        this.templateBase = content.toString();

        // Transforma a resposta em um JSONArray com os templates
        JSONArray InitialArrayTemplate = new JSONArray(this.templateBase);
        // Each element is either a status object with "params", "hash" or "templates" keys, or an
        // object whose "template" field holds an encrypted template.
        for (int i = 0; i < InitialArrayTemplate.length(); i++) {
            JSONObject object = InitialArrayTemplate.getJSONObject(i);
            // Verifica os parâmetros necessários
            if (object.has("params") && "0".equals(object.getString("params"))) {
                System.exit(5);
            }

            // Verifica os parâmetros necessários
            if (object.has("hash") && "0".equals(object.getString("hash"))) {
                System.exit(6);
            }

            // Verifica os parâmetros necessários
            if (object.has("templates") && "0".equals(object.getString("templates"))) {
                System.exit(7);
            }

            // Descriptografa os templates criptografados
            AesCipher decrypted = AesCipher.decrypt("CHANGE_ME_16BYTE", object.getString("template"));

            // Prepara os dados descriptografados para receberem os templates
            String[] arrayStringTemplateBase = decrypted.getData().replaceAll("\\[", "").replaceAll("\\]", "").split(",");
            // The decrypted text is a bracketed list of integers: "[12, -3, 200]" loses its
            // brackets, splits into "12", " -3" and " 200", and is trimmed and parsed; text that
            // is not a number throws NumberFormatException, which is not caught.
            int[] arrayIntegerTemplateBase = new int[arrayStringTemplateBase.length];
            for (int o = 0; o < arrayStringTemplateBase.length; o++) {
                arrayIntegerTemplateBase[o] = Integer.parseInt(arrayStringTemplateBase[o].trim());
            }

            // Converte em bytes e armazena na ArrayList
            this.byteTemplateBase = intToByte(arrayIntegerTemplateBase);
            // List order follows the response, and matching stops testing after the first hit.
            this.decryptedTemplates.add(this.byteTemplateBase);
        }

        // The components must exist before disableControls and reader startup write to them, and
        // the reader must be open before windowOpened starts the first capture on fplib and
        // bufferedCapturedImage.
        initComponents();
        disableControls();
        this.setLocationRelativeTo(null);
        initializesTheBiometricReaderWhenBootingTheSystem();
    }

    /**
     * Builds a fixed-size window: an image label, Recapture and Cancel buttons, and a status line,
     * all placed with absolute coordinates.
     */
    private void initComponents() {

        this.jPanel1 = new javax.swing.JPanel();
        this.jPanel2 = new javax.swing.JPanel();
        this.jLabelImage = new javax.swing.JLabel();
        this.jLabelSpacer1 = new javax.swing.JLabel();
        this.jLabelSpacer2 = new javax.swing.JLabel();
        this.jButtonClose = new javax.swing.JButton();
        this.jButtonCapture = new javax.swing.JButton();
        this.jLabelStatus = new javax.swing.JLabel();

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 100, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 100, Short.MAX_VALUE)
        );

        // windowClosing listeners run before the default close operation, so the listener's exit
        // code 4 is what the caller sees.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setResizable(false);
        setSize(new Dimension(300, 500));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                endApplicationByClickingCloseButton(evt);
            }

            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                // Capture runs off the event thread because GetImageEx blocks until a finger is
                // read or the timeout passes; the label updates are made from that thread.
                new Thread(() -> biometricCaptureWhenBootingTheSystem(evt)).start();
            }
        });
        // AbsoluteConstraints take x, y, width and height; -1 means the component's preferred
        // size.
        this.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        this.jLabelImage.setBackground(new java.awt.Color(102, 102, 102));
        this.jLabelImage.setForeground(new java.awt.Color(102, 102, 102));
        this.jLabelImage.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        this.jLabelImage.setMinimumSize(new java.awt.Dimension(260, 300));
        this.jLabelImage.setPreferredSize(new java.awt.Dimension(260, 300));
        this.getContentPane().add(this.jLabelImage, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        this.jLabelSpacer1.setText(" ");
        this.getContentPane().add(this.jLabelSpacer1, new org.netbeans.lib.awtextra.AbsoluteConstraints(395, 147, -1, -1));

        this.jLabelSpacer2.setText(" ");
        this.getContentPane().add(this.jLabelSpacer2, new org.netbeans.lib.awtextra.AbsoluteConstraints(403, 147, -1, -1));

        this.jButtonClose.setText("Cancelar");
        this.jButtonClose.setToolTipText("");
        this.jButtonClose.setIconTextGap(0);
        this.jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                endApplicationByClickingCancelButton(evt);
            }
        });
        this.getContentPane().add(this.jButtonClose, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 340, 130, 30));

        this.jButtonCapture.setText("Recapturar");
        this.jButtonCapture.setMaximumSize(new java.awt.Dimension(100, 30));
        this.jButtonCapture.setMinimumSize(new java.awt.Dimension(100, 30));
        this.jButtonCapture.setPreferredSize(new java.awt.Dimension(100, 30));
        this.jButtonCapture.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                biometricCaptureOnButtonClick(evt);
            }
        });
        this.getContentPane().add(this.jButtonCapture, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 340, 120, -1));

        this.jLabelStatus.setText("Buscando leitor biométrico...");
        this.jLabelStatus.setToolTipText("");
        this.jLabelStatus.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        this.jLabelStatus.setMaximumSize(new java.awt.Dimension(120, 20));
        this.jLabelStatus.setMinimumSize(new java.awt.Dimension(120, 20));
        this.jLabelStatus.setPreferredSize(new java.awt.Dimension(120, 20));
        this.getContentPane().add(this.jLabelStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 390, 260, -1));

        // Replaces the earlier setSize with a 306x464 frame at the origin; setLocationRelativeTo
        // in the constructor then centers it.
        this.setBounds(0, 0, 306, 464);
    }

    /**
     * Buttons stay disabled while a capture runs, so a second capture cannot start on the same
     * pixel buffer; every outcome that does not exit turns them back on.
     */
    private void disableControls() {
        this.jButtonCapture.setEnabled(false);
        this.jButtonClose.setEnabled(false);
    }

    private void enableControls() {
        this.jButtonCapture.setEnabled(true);
        this.jButtonClose.setEnabled(true);
    }

    /**
     * Switches the reader LED off before exiting with code 4.
     */
    private void endApplicationByClickingCancelButton(java.awt.event.ActionEvent evt) {
        // Encerra a aplicação com erro 4, caso cancele a captura de forma manual.
        this.fplib.SetLedOn(false);
        System.exit(4);
    }

    /**
     * Runs the same capture, check and match sequence as the first capture, after clearing the old
     * image and turning the LED back on.
     */
    private void biometricCaptureOnButtonClick(java.awt.event.ActionEvent evt) {

        this.jLabelImage.setIcon(null);
        disableControls();

        // Starts a new thread to capture the image
        new Thread(() -> {
            fplib.SetLedOn(true);

            int[] captureQuality = new int[1];
            int[] numOfMinutiae = new int[1];

            // getData returns the raster's own backing array, so the pixels GetImageEx writes show
            // up directly in the displayed and saved image.
            byte[] capturedImage = ((DataBufferByte) bufferedCapturedImage.getRaster().getDataBuffer()).getData();
            // Blocks until a finger is read or the 10000 timeout runs out; any return other than
            // SGFDX_ERROR_NONE goes to the failure branch.
            long iError = fplib.GetImageEx(capturedImage, 10000, 0, 100);
            // Quality is measured even when the capture failed; in that case the value is never
            // used.
            fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);

            SGFingerInfo fingerInfo = new SGFingerInfo();
            // Describes the capture for CreateTemplate and carries the quality measured just
            // above.
            fingerInfo.FingerNumber = 7;
            fingerInfo.ImageQuality = captureQuality[0];
            fingerInfo.ImpressionType = 0;
            fingerInfo.ViewNumber = 1;

            // Checks if the capture occurred successfully
            if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                this.jLabelImage.setIcon(new javax.swing.ImageIcon(bufferedCapturedImage.getScaledInstance(260, 300, Image.SCALE_DEFAULT)));

                // Check the quality of the captured image.
                if (captureQuality[0] < MINIMUM_QUALITY) {
                    this.jLabelStatus.setText("Baixa qualidade na captura, tente novamente.");
                    enableControls();
                } else {
                    this.jLabelStatus.setText("Imagem capturada com sucesso.");

                    iError = fplib.CreateTemplate(fingerInfo, capturedImage, byteTemplateCaptured);
                    if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                        // All three checks must hold together: quality 72, NFIQ 3 and 35 minutiae
                        // still fail because NFIQ is above 2.
                        fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);
                        long nfiqvalue = fplib.ComputeNFIQ(capturedImage, deviceInfo.imageWidth, deviceInfo.imageHeight);
                        // Reads the minutiae count from the SDK template just created, using
                        // format code 512.
                        fplib.GetNumOfMinutiae((short) 512, byteTemplateCaptured, numOfMinutiae);

                        // Checks if the quality of the captured image is acceptable
                        if ((captureQuality[0] >= MINIMUM_QUALITY) && (nfiqvalue <= MAXIMUM_NFIQ) && (numOfMinutiae[0] >= MINIMUM_NUM_MINUTIAE)) {
                            this.jLabelStatus.setText("Imagem registrada com sucesso.");

                            this.r1Captured = true;
                            boolean matched = false;

                            try {
                                // SourceAFIS FingerprintImage decodes encoded image bytes, so the
                                // raw capture is written as a PNG here and read back in the loop.
                                ImageIO.write(this.bufferedCapturedImage, "png", this.outputFile);
                            } catch (IOException ex) {
                                Logger.getLogger(SecugenFingerCheckCompatibility.class.getName()).log(Level.SEVERE, null, ex);
                                System.exit(10);
                            }

                            // The loop keeps running after a match, but the matched flag skips the
                            // work for the remaining templates.
                            for (int i = 0; i < this.decryptedTemplates.size(); i++) {
                                try {
                                    if (!matched) {
                                        // The capture's template is rebuilt from the PNG for each
                                        // stored template that gets compared.
                                        byte[] fileContent1 = Files.readAllBytes(this.outputFile.toPath());
                                        FingerprintImage fpi1 = new FingerprintImage(fileContent1);
                                        FingerprintTemplate fpt1 = new FingerprintTemplate(fpi1);
                                        // The stored bytes are parsed as a serialized SourceAFIS
                                        // template, not as the SDK template format.
                                        FingerprintTemplate fpt2 = new FingerprintTemplate(this.decryptedTemplates.get(i));

                                        FingerprintMatcher matcher = new FingerprintMatcher(fpt1);
                                        double similarity = matcher.match(fpt2);
                                        // A SourceAFIS score of 40 or more counts as a match: 39.9
                                        // fails and 40.0 passes.
                                        if (similarity >= 40) {
                                            matched = true;
                                        }
                                    }
                                } catch (IOException ex) {
                                    Logger.getLogger(SecugenFingerCheckCompatibility.class.getName()).log(Level.SEVERE, null, ex);
                                    System.exit(10);
                                }
                            }

                            if (matched) {
                                this.jLabelStatus.setText("Biometria compatível.");
                                // The caller reads this single stdout line: the Timestamp text
                                // followed by ",true", encrypted with the fixed key, then exit
                                // code 0.
                                AesCipher encrypt = AesCipher.encrypt("CHANGE_ME_16BYTE", this.timestamp + ",true");
                                System.out.println(encrypt.getData());
                                System.exit(0);
                            } else {
                                // No stored template reached the threshold; the buttons come back
                                // so the user can retry or cancel.
                                this.jLabelStatus.setText("Biometria não compatível.");
                                enableControls();
                            }

                        } else {
                            this.jLabelStatus.setText("Falha ao registrar imagem.");
                            enableControls();
                        }
                    } else {
                        this.jLabelStatus.setText("Falha ao criar template: " + iError);
                        enableControls();
                    }
                }
            } else {
                this.jLabelStatus.setText("Falha ao capturar imagem: " + iError);
                enableControls();
            }
        }).start();

    }

    /**
     * Same sequence as the button handler without clearing the image or toggling the LED, since
     * reader startup already lit the LED and the constructor left the buttons disabled.
     */
    private void biometricCaptureWhenBootingTheSystem(java.awt.event.WindowEvent evt) {

        int[] captureQuality = new int[1];
        int[] numOfMinutiae = new int[1];

        byte[] capturedImage = ((DataBufferByte) bufferedCapturedImage.getRaster().getDataBuffer()).getData();
        long iError = fplib.GetImageEx(capturedImage, 10000, 0, 100);
        fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);

        SGFingerInfo fingerInfo = new SGFingerInfo();
        fingerInfo.FingerNumber = 7;
        fingerInfo.ImageQuality = captureQuality[0];
        fingerInfo.ImpressionType = 0;
        fingerInfo.ViewNumber = 1;

        // Checks if the capture occurred successfully
        if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
            this.jLabelImage.setIcon(new javax.swing.ImageIcon(bufferedCapturedImage.getScaledInstance(260, 300, Image.SCALE_DEFAULT)));

            // Check the quality of the captured image.
            if (captureQuality[0] < MINIMUM_QUALITY) {
                this.jLabelStatus.setText("Baixa qualidade na captura, tente novamente.");
                enableControls();
            } else {
                this.jLabelStatus.setText("Imagem capturada com sucesso.");

                iError = fplib.CreateTemplate(fingerInfo, capturedImage, byteTemplateCaptured);
                if (iError == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                    fplib.GetImageQuality(deviceInfo.imageWidth, deviceInfo.imageHeight, capturedImage, captureQuality);
                    long nfiqvalue = fplib.ComputeNFIQ(capturedImage, deviceInfo.imageWidth, deviceInfo.imageHeight);
                    fplib.GetNumOfMinutiae((short) 512, byteTemplateCaptured, numOfMinutiae);

                    // Checks if the quality of the captured image is acceptable
                    if ((captureQuality[0] >= MINIMUM_QUALITY) && (nfiqvalue <= MAXIMUM_NFIQ) && (numOfMinutiae[0] >= MINIMUM_NUM_MINUTIAE)) {
                        this.jLabelStatus.setText("Imagem registrada com sucesso.");

                        this.r1Captured = true;
                        boolean matched = false;

                        try {
                            ImageIO.write(this.bufferedCapturedImage, "png", this.outputFile);
                        } catch (IOException ex) {
                            Logger.getLogger(SecugenFingerCheckCompatibility.class.getName()).log(Level.SEVERE, null, ex);
                            System.exit(10);
                        }

                        for (int i = 0; i < this.decryptedTemplates.size(); i++) {
                            try {
                                if (!matched) {
                                    byte[] fileContent1 = Files.readAllBytes(this.outputFile.toPath());
                                    FingerprintImage fpi1 = new FingerprintImage(fileContent1);
                                    FingerprintTemplate fpt1 = new FingerprintTemplate(fpi1);
                                    FingerprintTemplate fpt2 = new FingerprintTemplate(this.decryptedTemplates.get(i));

                                    FingerprintMatcher matcher = new FingerprintMatcher(fpt1);
                                    double similarity = matcher.match(fpt2);
                                    if (similarity >= 40) {
                                        matched = true;
                                    }
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(SecugenFingerCheckCompatibility.class.getName()).log(Level.SEVERE, null, ex);
                                System.exit(10);
                            }
                        }

                        if (matched) {
                            this.jLabelStatus.setText("Biometria compatível.");
                            AesCipher encrypt = AesCipher.encrypt("CHANGE_ME_16BYTE", this.timestamp + ",true");
                            System.out.println(encrypt.getData());
                            System.exit(0);
                        } else {
                            this.jLabelStatus.setText("Biometria não compatível.");
                            enableControls();
                        }

                    } else {
                        this.jLabelStatus.setText("Falha ao registrar imagem.");
                        enableControls();
                    }
                } else {
                    this.jLabelStatus.setText("Falha ao criar template: " + iError);
                    enableControls();
                }
            }
        } else {
            this.jLabelStatus.setText("Falha ao capturar imagem: " + iError);
            enableControls();
        }
    }

    /**
     * Closing the window also switches the LED off and exits with code 4, the same result as
     * Cancel.
     */
    private void endApplicationByClickingCloseButton(java.awt.event.WindowEvent evt) {
        // Encerra a aplicação com erro 4, caso feche a aplicação de forma manual.
        this.fplib.SetLedOn(false);
        System.exit(4);
    }

    /**
     * Opens the SDK library and the first reader found, then sizes the capture image from the
     * device's reported dimensions; every failure exits the process.
     */
    private void initializesTheBiometricReaderWhenBootingTheSystem() {

        // Initialize library
        if (this.fplib != null) {
            // Releases a reader left from an earlier call before a new library instance replaces
            // it; on the first call fplib is still null.
            this.fplib.CloseDevice();
            this.fplib.Close();
            this.fplib = null;
        }

        this.fplib = new JSGFPLib();

        // SG_DEV_AUTO leaves the choice of device model to the SDK.
        this.ret = this.fplib.Init(SGFDxDeviceName.SG_DEV_AUTO);

        // Check library initialized successfully
        if ((this.fplib == null) || (this.ret != SGFDxErrorCode.SGFDX_ERROR_NONE)) {
            this.jLabelStatus.setText("Biblioteca JSGFPLib não inicializada.");
            // Exit code 1 means the SDK library could not start.
            System.exit(1);

        } else {
            this.jLabelStatus.setText(" Biblioteca JSGFPLib inicializada com sucesso.");

            // Open device
            this.devicePort = SGPPPortAddr.AUTO_DETECT;
            // Tries index 0 first; the loop raises the index while opening fails and the index is
            // at most 9, so indexes 0 through 10 are tried, 11 attempts at most.
            this.ret = this.fplib.OpenDevice(this.port);
            while (this.ret != SGFDxErrorCode.SGFDX_ERROR_NONE && this.port <= 9) {
                this.port++;
                this.ret = this.fplib.OpenDevice(this.port);
            }

            // The LED is switched on before the open result is checked.
            this.fplib.SetLedOn(true);
            // Checks if the biometric reader opened successfully
            if (this.ret != SGFDxErrorCode.SGFDX_ERROR_NONE) {
                this.jLabelStatus.setText(" Falha ao inicializar leitor biométrico.");
                // Exit code 3 means no index from 0 to 10 opened a reader.
                System.exit(3);
            } else {
                this.jLabelStatus.setText(" Aguardando digital...");
                // Get the device information from the opened biometric reader
                this.ret = this.fplib.GetDeviceInfo(this.deviceInfo);
                // Checks if the fetch of device information occurred successfully
                if (this.ret == SGFDxErrorCode.SGFDX_ERROR_NONE) {
                    // TYPE_BYTE_GRAY stores one byte per pixel, so the backing array holds width
                    // times height bytes, the layout of the raw SDK image.
                    this.bufferedCapturedImage = new BufferedImage(this.deviceInfo.imageWidth, this.deviceInfo.imageHeight, BufferedImage.TYPE_BYTE_GRAY);
                }
            }
        }
    }

    /**
     * Copies each int into a byte of the same index, keeping only its low 8 bits; an empty array
     * gives an empty result.
     */
    private byte[] intToByte(int[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return bytes;
    }

    /**
     * Form-encodes the map as key=value pairs joined by "&", with keys and values URL-encoded in
     * UTF-8; {"a":"x y"} gives "a=x+y". Pair order follows HashMap iteration, and an empty map
     * returns "".
     */
    public static String getParamsString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            result.append("&");
        }

        String resultString = result.toString();
        // Drops the trailing "&" added after the last pair; the length check guards the empty map.
        return resultString.length() > 0
                ? resultString.substring(0, resultString.length() - 1)
                : resultString;
    }

    /**
     * @param args the command line arguments: hash, urlSearch, idUsuario
     */
    public static void main(String args[]) {
        // The constructor, including the blocking HTTP request, runs on the event thread, so the
        // window appears only after the templates arrive; fewer than three arguments throws
        // ArrayIndexOutOfBoundsException there.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SecugenFingerCheckCompatibility(args[0], args[1], args[2]).setVisible(true);
            }
        });
    }

    /**
     * Created in initComponents; they are null until the constructor calls it.
     */
    private javax.swing.JButton jButtonCapture;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabelImage;
    private javax.swing.JLabel jLabelSpacer1;
    private javax.swing.JLabel jLabelSpacer2;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
}
