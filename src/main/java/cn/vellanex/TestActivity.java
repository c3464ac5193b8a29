/*
 * Activity that only inflates the activity_adsettle layout.
 */
package cn.vellanex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.kito.R;

public class TestActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adsettle);
    }
}
