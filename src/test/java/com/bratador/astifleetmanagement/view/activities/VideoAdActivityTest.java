package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Training: the video plays (the device's player stands in), then the questions; the answers and progress are kept. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {

    @Test
    public void videoThenQuestionsAnswersAreKept() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        VideoAdActivity video = (VideoAdActivity) SignedInStart.openFromDrawer(home, "Training Video");
        // what the device's player reports: ready, 3 minutes long, watched to 1:35
        VideoView view = video.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(view);
        player.setDuration(180_000);
        player.getOnPreparedListener().onPrepared(null);
        view.seekTo(95_000);
        video.findViewById(R.id.skipBtn).performClick();

        EmployeeVideoQAAcctivity quiz = (EmployeeVideoQAAcctivity) SignedInStart.openNext(video);
        TextView counter = quiz.findViewById(R.id.question_counter_text);
        await(() -> "Question 1 of 2".contentEquals(counter.getText()));
        RecyclerView questions = quiz.findViewById(R.id.question_recycler_view);
        choose(questions, 0);
        quiz.findViewById(R.id.next_button).performClick();
        quiz.findViewById(R.id.qa_submit_button).performClick();
        assertEquals("Please answer all questions before submitting.", ShadowToast.getTextOfLatestToast());
        choose(questions, 1);
        quiz.findViewById(R.id.qa_submit_button).performClick();
        TextView marks = quiz.findViewById(R.id.marks_text);
        await(() -> marks.isShown());
        assertEquals("Marks : 2/2", marks.getText().toString());

        Store store = FleetServer.shared().store;
        JsonObject answers = store.find("trainingAnswers", "EmployeeId", "102");
        assertEquals(2, answers.get("Score").getAsInt());
        JsonObject progress = store.find("trainingProgress", "EmployeeId", "102");
        assertEquals(95, progress.get("WatchedSeconds").getAsInt());
    }

    /** Taps the option at index of the question shown. */
    private static void choose(RecyclerView questions, int index) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup options = questions.getChildAt(0).findViewById(R.id.qb);
        ((ViewGroup) options.getChildAt(index)).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
