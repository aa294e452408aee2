/*
 * Shows the caller's explanation as plain text and requests the permissions as soon as it is
 * created. A static field holds the caller's callback between requestPermissions and the system
 * result. The result is split into granted and denied lists, and success means that nothing was
 * denied.
 */
package com.calvoro.wall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user why the permissions are needed, asks for them and reports the outcome.
 */
public class PermissionGuideActivity extends AppCompatActivity {
    /**
     * Only one request can be pending: a second requestPermissions call before the result arrives
     * replaces the first callback.
     */
    private static PermissionResultCallback pendingCallback;

    public interface PermissionResultCallback {
        void onResult(boolean result, List<String> grantedList, List<String> deniedList);
    }

    public static void requestPermissions(Activity activity, String description, PermissionResultCallback callback, String... permissions) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, PermissionGuideActivity.class)
                .putExtra("description", description)
                .putExtra("permissions", permissions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView descriptionText = new TextView(this);
        descriptionText.setPadding(48, 48, 48, 48);
        descriptionText.setText(getIntent().getStringExtra("description"));
        setContentView(descriptionText);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // The callback is taken and cleared before finish and before the call, so it fires at most
        // once and the static field keeps no reference afterwards.
        PermissionResultCallback callback = pendingCallback;
        pendingCallback = null;
        finish();
        // An empty permission array reports success with two empty lists.
        if (callback != null) callback.onResult(denied.isEmpty(), granted, denied);
    }
}
