// Stand-in for the platform's OpenStyle: the stand-in has no client, so every form is shown alike.
package kd.bos.form;

public class OpenStyle {
    public void setShowType(ShowType showType) {
    }

    public void setTargetKey(String targetKey) {
    }
}
