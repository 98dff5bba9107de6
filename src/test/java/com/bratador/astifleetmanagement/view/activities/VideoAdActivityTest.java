/*
 * Builds SplashScreen so the app saves the training video, waits for the saved file, then signs in
 * and opens Training Video from the drawer. The shadow player gets the file's own duration, read
 * from the MP4 header, and is then prepared and seeked to 2 seconds before the skip. The quiz
 * needs both questions answered before submit. After submit the marks read 2/2, and the server
 * store holds the score and the watched and total seconds.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.presenters.VideoPresenter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fleetserver.FleetServer;
import fleetserver.Store;

/**
 * Training: the app's start saves the video, which then plays from its copy (the device's player
 * stands in), then the questions; the answers and progress are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {

    @Test
    public void videoThenQuestionsAnswersAreKept() throws Exception {
        FleetServer.shared();
        Robolectric.buildActivity(SplashScreen.class).setup();
        File copy = VideoPresenter.getVideoFile(RuntimeEnvironment.getApplication());
        // Saving happens in the background after the splash starts, so the test polls until the
        // file exists.
        await(copy::exists);
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        VideoAdActivity video = (VideoAdActivity) SignedInStart.openFromDrawer(home, "Training Video");
        // the device's player opens the copy and reports its length; watched to 0:02
        VideoView view = video.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(view);
        // The player must be pointed at the saved copy's file URI, not at any other source.
        assertEquals(Uri.fromFile(copy).toString(), player.getVideoURIString());
        // The shadow player reports no duration of its own, so the test gives it the one read from
        // the file; TotalSeconds below comes from this value.
        player.setDuration(durationOf(copy));
        // Runs the activity's prepared listener by hand, passing null for the media player.
        player.getOnPreparedListener().onPrepared(null);
        // 2_000 ms is the 2 seconds later expected as WatchedSeconds.
        view.seekTo(2_000);
        video.findViewById(R.id.skipBtn).performClick();

        EmployeeVideoQAAcctivity quiz = (EmployeeVideoQAAcctivity) SignedInStart.openNext(video);
        TextView counter = quiz.findViewById(R.id.question_counter_text);
        // Polls until the first of the two questions is shown.
        await(() -> "Question 1 of 2".contentEquals(counter.getText()));
        RecyclerView questions = quiz.findViewById(R.id.question_recycler_view);
        choose(questions, 0);
        quiz.findViewById(R.id.next_button).performClick();
        quiz.findViewById(R.id.qa_submit_button).performClick();
        // Submitting with only the first question answered is refused at once, so the toast is
        // read without waiting.
        assertEquals("Please answer all questions before submitting.", ShadowToast.getTextOfLatestToast());
        // Answers the second question, now the one shown, with its option at index 1.
        choose(questions, 1);
        quiz.findViewById(R.id.qa_submit_button).performClick();
        TextView marks = quiz.findViewById(R.id.marks_text);
        // The marks appear after the server answers, so the test polls for them.
        await(() -> marks.isShown());
        assertEquals("Marks : 2/2", marks.getText().toString());

        Store store = FleetServer.shared().store;
        JsonObject answers = store.find("trainingAnswers", "EmployeeId", "102");
        assertEquals(2, answers.get("Score").getAsInt());
        JsonObject progress = store.find("trainingProgress", "EmployeeId", "102");
        assertEquals(2, progress.get("WatchedSeconds").getAsInt());
        assertEquals(3, progress.get("TotalSeconds").getAsInt());
    }

    /** What a player reads from an MP4 file: its movie header's duration, in milliseconds. */
    private static int durationOf(File video) throws Exception {
        // The whole file is wrapped so getInt can read big-endian integers at any byte offset.
        ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(video.toPath()));
        // Decoding as ISO-8859-1 maps each byte to one char, so the index of "mvhd" is also its
        // byte offset in the buffer.
        int box = new String(mp4.array(), StandardCharsets.ISO_8859_1).indexOf("mvhd");
        // after the box type: version and flags, creation and modification times, timescale, duration
        return (int) (mp4.getInt(box + 20) * 1000L / mp4.getInt(box + 16));
    }

    /** Taps the option at index of the question shown. */
    private static void choose(RecyclerView questions, int index) {
        // Idles first so the shown question's row and options are bound before any child is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The shown question is the list's first child, and qb holds its option views.
        ViewGroup options = questions.getChildAt(0).findViewById(R.id.qb);
        ((ViewGroup) options.getChildAt(index)).getChildAt(0).performClick();
        // Idles again so the click's effects are applied before the caller submits or goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
