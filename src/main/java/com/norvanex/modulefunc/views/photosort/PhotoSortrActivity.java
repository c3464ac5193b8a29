package com.norvanex.modulefunc.views.photosort;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.norvanex.modulefunc.utils.ModelStorage;

/**
 * Image viewer: shows the "imgurl" extra (web URL or file path), or without one the long
 * screenshot left in ModelStorage. A tap closes it.
 */
public class PhotoSortrActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        String url = getIntent().getStringExtra("imgurl");
        if (url != null) {
            Glide.with(this).load(url).into(imageView);
        } else {
            imageView.setImageBitmap(ModelStorage.getInstance().getBitmap());
        }
    }
}
