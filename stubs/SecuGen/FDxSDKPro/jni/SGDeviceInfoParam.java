// Stand-in for the SecuGen FDx SDK Pro (the fingerprint reader's JNI SDK), which no registry
// serves: only the members that this project calls.
package SecuGen.FDxSDKPro.jni;

public class SGDeviceInfoParam {

    public int imageWidth;
    public int imageHeight;
}
