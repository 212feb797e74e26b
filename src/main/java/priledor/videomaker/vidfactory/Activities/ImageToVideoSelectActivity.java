/*
 * Shows two choices for making a video from images. Each choice starts FilePickActivity with a
 * "status" extra, "imagetovideosingle" or "imagetovideomultiple". These are the same strings
 * ImageToVideoActivity checks as its "editmode" values.
 */
package priledor.videomaker.vidfactory.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import priledor.videomaker.vidfactory.R;

public class ImageToVideoSelectActivity extends AppCompatActivity {

    public ImageView singleImageView;
    public ImageView multipleImageView;
    public FrameLayout adContainer;

    // For back navigation
    @Override
    public void onBackPressed() {
        // Hands back handling to the dispatcher, which finishes the activity when no callback is
        // registered.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_to_video_select);

        // The status bar colour is set only on API 21 and above, where setStatusBarColor exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1A9500"));
        }

        singleImageView = findViewById(R.id.imagesingleimageviewID);
        multipleImageView = findViewById(R.id.imagemultipleimageviewID);
        adContainer = findViewById(R.id.imagetovideoselectadcontainerID);

        // When Image to video single is selected
        singleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageToVideoSelectActivity.this,FilePickActivity.class);
                // This activity is not finished here, so backing out of the picker returns to
                // these choices.
                intent.putExtra("status","imagetovideosingle");
                startActivity(intent);
            }
        });

        // When Image to video multiple image is selected
        multipleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageToVideoSelectActivity.this,FilePickActivity.class);
                intent.putExtra("status","imagetovideomultiple");
                startActivity(intent);
            }
        });
    }
}
