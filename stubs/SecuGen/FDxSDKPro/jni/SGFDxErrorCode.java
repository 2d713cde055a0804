// Stand-in for the SecuGen FDx SDK Pro (the fingerprint reader's JNI SDK), which no registry
// serves: only the members that this project calls.
package SecuGen.FDxSDKPro.jni;

public class SGFDxErrorCode {

    public static final long SGFDX_ERROR_NONE = 0L;
}
