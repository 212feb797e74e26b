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

/**
 * Entry screen for image-to-video. It starts the file picker in single-image or multiple-image
 * mode.
 */
public class ImageToVideoSelectActivity extends AppCompatActivity {

    public ImageView singleImageView;
    public ImageView multipleImageView;
    public FrameLayout adContainer;

    // For back navigation
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_to_video_select);

        // The status bar colour can only be set from API 21, so older devices keep the default.
        if(Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1A9500"));
        }

        singleImageView = (ImageView) findViewById(R.id.imagesingleimageviewID);
        multipleImageView = (ImageView) findViewById(R.id.imagemultipleimageviewID);
        adContainer = (FrameLayout) findViewById(R.id.imagetovideoselectadcontainerID);

        // When Image to video single is selected
        singleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ImageToVideoSelectActivity.this,FilePickActivity.class);
                // The status strings equal the editmode values that ImageToVideoActivity branches
                // on, so they must stay in step with it.
                i.putExtra("status","imagetovideosingle");
                startActivity(i);
            }
        });

        // When Image to video multiple image is selected
        multipleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ImageToVideoSelectActivity.this,FilePickActivity.class);
                i.putExtra("status","imagetovideomultiple");
                startActivity(i);
            }
        });
    }
}
