// Stand-in for the platform's SdkInternal marker annotation.
package kd.sdk.annotation;

public @interface SdkInternal {
}
