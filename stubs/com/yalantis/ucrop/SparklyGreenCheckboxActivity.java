// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity under the name the app uses).
// The crop step itself is added with the photo jobs that start it.
package com.yalantis.ucrop;

import androidx.appcompat.app.AppCompatActivity;

public class SparklyGreenCheckboxActivity extends AppCompatActivity {
}
