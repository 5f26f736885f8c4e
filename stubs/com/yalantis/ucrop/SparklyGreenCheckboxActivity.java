// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity under the name the app uses).
// It crops nothing: the input image is copied to the output Uri and handed back with RESULT_OK and
// its size; a failed copy returns UCrop.RESULT_ERROR with the error (see UCrop).
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SparklyGreenCheckboxActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try {
            try (InputStream in = open(input); OutputStream out = create(output)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            try (InputStream in = open(output)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            finish();
            return;
        }
        setResult(RESULT_OK, UCrop.result(output, bounds.outWidth, bounds.outHeight));
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }

    private OutputStream create(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        }
        return getContentResolver().openOutputStream(uri);
    }
}
