package com.phoneutils.crosspromotion;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the base activity of the cross-promotion ad library, which is not served. Its ads
 * are a plain stand-in: they show nothing and call no network. showToast and the runtime
 * permission calls do their real work.
 */
public class BannerBaseActivity extends FragmentActivity {

    protected boolean isInterstitialAdNeedOnThisActivity() {
        return true;
    }

    protected void initBanner() {
    }

    protected void setShowCrossAds(boolean show) {
    }

    protected void startLoader(String url, String screen) {
    }

    protected void showInterstitial(String key, int count) {
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Answers onPermissionGranted at once when the permission is already held, else asks Android
     * and answers from the result.
     */
    protected void requestPermission(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permission);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(requestCode, permissions[i]);
            } else {
                onPermissionDenied(requestCode, permissions[i]);
            }
        }
    }

    public void onPermissionGranted(int requestCode, String permission) {
    }

    public void onPermissionDenied(int requestCode, String permission) {
    }
}
