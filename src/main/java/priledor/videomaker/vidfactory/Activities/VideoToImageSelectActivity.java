/*
 * Lets the user choose between extracting one image or many from a video. Each choice opens
 * FilePickActivity with a "status" extra holding the same mode strings that VideoToImageActivity
 * compares against its editmode extra. This screen does not finish itself, so it stays on the back
 * stack behind the picker.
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

public class VideoToImageSelectActivity extends AppCompatActivity {

    // Views
    public ImageView singleImageView,multipleImageView;
    public FrameLayout adContainer;


    @Override
    public void onBackPressed() {
        // Delegates to the back dispatcher, which falls back to the default finish when no
        // callback handles the press.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image_select);

        // Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#005005"));
        }

        // Initialize Views
        singleImageView = findViewById(R.id.videosingleimageviewID);
        multipleImageView = findViewById(R.id.videomultipleimageviewID);
        adContainer = findViewById(R.id.videotoimageselectadcontainerID);

        singleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "videotoimagesingle" selects extracting a single frame at a chosen time.
                Intent intent = new Intent(VideoToImageSelectActivity.this, FilePickActivity.class);
                intent.putExtra("status","videotoimagesingle");
                startActivity(intent);
            }
        });

        multipleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "videotoimagemultiple" selects extracting frames at a fixed interval in seconds.
                Intent intent = new Intent(VideoToImageSelectActivity.this, FilePickActivity.class);
                intent.putExtra("status","videotoimagemultiple");
                startActivity(intent);
            }
        });
    }
}
