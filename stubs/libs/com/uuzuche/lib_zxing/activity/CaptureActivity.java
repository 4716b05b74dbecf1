/*
 * Stand-in for lib_zxing's camera scanner, which no registry serves and no camera feeds here: the user types
 * the code's text. It returns the extras result_type 1 and result_string, or result_type 2 when nothing was read.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("二维码内容");
        Button scan = new Button(this);
        scan.setText("扫描");
        layout.addView(code);
        layout.addView(scan);
        setContentView(layout);
        scan.setOnClickListener(v -> {
            String text = code.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", text.isEmpty() ? 2 : 1);
            bundle.putString("result_string", text);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        });
    }
}
