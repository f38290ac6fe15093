package com.misanor.kdcc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.zaltelin.payjan.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import d.app.core.util.AppUtils;

/**
 * Crops the picked profile photo into the file it is given: shows the picture (the "galleryUri"
 * extra for a gallery pick, otherwise the "imageUri" file the camera wrote) and on Crop writes its
 * centred square as a JPEG to "imageUri". A picture that cannot be read ends with
 * RESULT_FIRST_USER, which the dashboards report as unable to crop.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    public Uri imageUri;
    public Bitmap picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        String galleryUri = getIntent().getStringExtra("galleryUri");
        picture = readPicture(galleryUri != null ? Uri.parse(galleryUri) : imageUri);
        if (picture == null) {
            setResult(RESULT_FIRST_USER);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.ivCropImage)).setImageBitmap(picture);
        findViewById(R.id.btnCrop).setOnClickListener(this);
        findViewById(R.id.btnCropCancel).setOnClickListener(this);
    }

    public Bitmap readPicture(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            AppUtils.logException(e);
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCrop) {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            try (OutputStream out = getContentResolver().openOutputStream(imageUri)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK);
            } catch (IOException | RuntimeException e) {
                AppUtils.logException(e);
                setResult(RESULT_FIRST_USER);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
