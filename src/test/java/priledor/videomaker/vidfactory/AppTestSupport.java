package priledor.videomaker.vidfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priledor.videomaker.vidfactory.Activities.ExecuteActivity;
import priledor.videomaker.vidfactory.Activities.PreviewActivity;

/**
 * What the tests share: media made with Debian's ffmpeg at test time, the app folder the editors
 * save to, a prepared preview, the file-save dialog, and a run of ExecuteActivity to its end.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The storage root, cut before "/Android" as the editors cut it. */
    public static File storageRoot() {
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        return new File(path.substring(0, path.indexOf("/Android")));
    }

    /** The folder every tool saves to. */
    public static File appFolder() {
        File folder = new File(storageRoot(), RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        folder.mkdirs();
        return folder;
    }

    /** Runs a command to its end and returns what it printed; fails the test on a non-zero exit. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(Arrays.toString(command) + "\n" + output, 0, process.waitFor());
            return output.trim();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A test-pattern clip, with a sine tone when audio is true. */
    public static File video(File dir, String name, int seconds, String size, boolean audio) {
        dir.mkdirs();
        File file = new File(dir, name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25"));
        if (audio) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest", file.getPath()));
        run(command.toArray(new String[0]));
        return file;
    }

    /** A still image (.jpg or .png, from the name) of the given size. */
    public static File image(File dir, String name, String size) {
        dir.mkdirs();
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size, "-frames:v", "1", file.getPath());
        return file;
    }

    /** A sine tone (format from the name). */
    public static File audio(File dir, String name, int seconds) {
        dir.mkdirs();
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getPath());
        return file;
    }

    /** ffprobe's values for the entries (e.g. "format=duration" or "stream=codec_type"), one a line. */
    public static String probe(File file, String entries) {
        assertTrue(file + " exists", file.exists());
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath());
    }

    /** The media duration in seconds, as ffprobe reads it. */
    public static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /**
     * Gives Robolectric's player the clip's real duration (milliseconds) and calls the preview's
     * prepared listener, as a real VideoView does once the clip is loaded.
     */
    public static void prepare(VideoView videoView, String path, int durationMs) {
        shadowOf(videoView).setDuration(durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        MediaPlayer.OnPreparedListener listener = shadowOf(videoView).getOnPreparedListener();
        assertNotNull("the preview sets a prepared listener", listener);
        listener.onPrepared(player);
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the showing file-save dialog and presses OK. */
    public static void saveAs(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the file-save dialog shows", dialog);
        ((EditText) dialog.findViewById(R.id.filenameedittextID)).setText(name);
        ((Button) dialog.findViewById(R.id.okbuttonID)).performClick();
        idle();
    }

    /** Clicks a view of the activity and runs what that posts. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Presses the activity's pick button and hands the Uri back as the picker would. */
    public static void pickFile(Activity activity, int buttonId, Uri uri) {
        click(activity, buttonId);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Registers the Downloads documents provider and returns the Uri of its document with this id. */
    public static Uri downloadsDocument(Activity activity, String documentId) {
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        return DocumentsContract.buildDocumentUri(downloads, documentId);
    }

    /** The intent the activity started last, or fails. */
    public static Intent startedIntent(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getClass().getSimpleName() + " started an activity", intent);
        return intent;
    }

    /**
     * Starts ExecuteActivity with the intent an editor sent and waits, up to two minutes, until its
     * ffmpeg run has ended: the screen finished after success, or toasted after a cancel or failure.
     */
    public static ExecuteActivity execute(Intent intent) {
        ActivityController<ExecuteActivity> controller = Robolectric.buildActivity(ExecuteActivity.class, intent).setup();
        return awaitEnd(controller.get());
    }

    /**
     * Runs ExecuteActivity with the intent an editor sent and checks that the preview then opens on
     * the named output in the app folder, in the editor's mode; returns that output.
     */
    public static File previewedOutput(Intent execution, String fileName) {
        Intent preview = startedIntent(execute(execution));
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(execution.getStringExtra("editmode"), preview.getStringExtra("editmode"));
        File output = new File(appFolder(), fileName);
        assertEquals(output.getPath(), preview.getStringExtra("destinationpath"));
        return output;
    }

    /** Waits until the execution screen's ffmpeg run has ended and its result is handled. */
    public static ExecuteActivity awaitEnd(ExecuteActivity activity) {
        long deadline = System.currentTimeMillis() + 120_000;
        while (!activity.isFinishing() && ShadowToast.getLatestToast() == null) {
            assertTrue("ffmpeg ended within two minutes", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return activity;
    }
}
