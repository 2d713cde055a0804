// Stand-in for the SecuGen FDx SDK Pro (the fingerprint reader's JNI SDK), which no registry
// serves: only the members that this project calls.
package SecuGen.FDxSDKPro.jni;

public class SGFingerInfo {

    public int FingerNumber;
    public int ImageQuality;
    public int ImpressionType;
    public int ViewNumber;
}
