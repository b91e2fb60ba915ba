/*
 * Static one-call wrappers over newer platform APIs for accessibility collection info, biometric
 * and key authentication, window insets and SDK extension lookup.
 */
package app.service;

import android.graphics.Insets;
import android.hardware.biometrics.BiometricPrompt;
import android.os.ext.SdkExtensions;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class PlatformCompat {
    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(30);
    }

    /**
     * Describes a single-column list: itemCount rows, 1 column, not hierarchical.
     */
    public static AccessibilityNodeInfo.CollectionInfo createRowCollectionInfo(int itemCount) {
        return new AccessibilityNodeInfo.CollectionInfo(itemCount, 1, false);
    }

    /**
     * Places an item in the given row of column 0, spanning one row and one column.
     */
    public static AccessibilityNodeInfo.CollectionItemInfo createRowCollectionItemInfo(int row, boolean isHeader) {
        return new AccessibilityNodeInfo.CollectionItemInfo(row, 1, 0, 1, isHeader);
    }


    public static void setAllowedAuthenticators(BiometricPrompt.Builder builder, int allowedAuthenticators) {
        builder.setAllowedAuthenticators(allowedAuthenticators);
    }

    /**
     * A timeout of 0 makes the key require authentication for every use, with the given
     * authenticator types.
     */
    public static void setUserAuthenticationParameters(KeyGenParameterSpec.Builder builder, int authenticationType) {
        builder.setUserAuthenticationParameters(0, authenticationType);
    }


    public static void clearWindowInsetsAnimationCallback(View view) {
        // Passing null removes any insets animation callback from the view.
        view.setWindowInsetsAnimationCallback(null);
    }

    public static void setWindowInsets(WindowInsets.Builder builder, int insetsType, Insets insets) {
        builder.setInsets(insetsType, insets);
    }

    /**
     * Mirror of the row form: 1 row holding itemCount columns, and items sit in row 0 at the given
     * column.
     */
    public static AccessibilityNodeInfo.CollectionInfo createColumnCollectionInfo(int itemCount) {
        return new AccessibilityNodeInfo.CollectionInfo(1, itemCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createColumnCollectionItemInfo(int column, boolean isHeader) {
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, column, 1, isHeader);
    }
}
