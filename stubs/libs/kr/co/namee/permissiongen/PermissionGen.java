/*
 * Stand-in for PermissionGen (kr.co.namee.permissiongen), which no registry serves: asks for runtime
 * permissions and calls the host's @PermissionSuccess or @PermissionFail method of that request code.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This asks for every listed permission, even ones already granted, while
            // PermissionGen asks only for denied ones and calls the success method at once when
            // none are denied.
            activity.requestPermissions(permissions, requestCode);
        } else {
            invoke(activity, requestCode, PermissionSuccess.class);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(activity, requestCode, granted ? PermissionSuccess.class : PermissionFail.class);
    }

    private static void invoke(Object host, int requestCode, Class<? extends Annotation> type) {
        for (Method method : host.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                    : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
            if (code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(host);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
