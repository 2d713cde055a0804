// Stand-in for the SecuGen FDx SDK Pro (the fingerprint reader's JNI SDK), which no registry
// serves: only the members that this project calls.
package SecuGen.FDxSDKPro.jni;

public class SGFDxDeviceName {

    // Lets the library find the attached reader's model; both programs pass it to Init.
    public static final long SG_DEV_AUTO = 255L;
}
