package com.duoku.platform.single;

/**
 * Stand-in for the Baidu game SDK's settings (not part of this project).
 */
public class DKPlatformSettings {
    public enum SdkMode {
        SDK_BASIC, SDK_PAY
    }
}
