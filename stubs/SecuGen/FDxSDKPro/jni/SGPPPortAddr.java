// Stand-in for the SecuGen FDx SDK Pro (the fingerprint reader's JNI SDK), which no registry
// serves: only the members that this project calls.
package SecuGen.FDxSDKPro.jni;

public class SGPPPortAddr {

    public static final long AUTO_DETECT = 0L;
}
