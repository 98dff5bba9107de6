/*
 * Three POST handlers are registered on Routes, all sharing one instance that holds the Store.
 * progress checks that both durations are whole numbers with 0 ≤ watched ≤ total, then keeps the
 * furthest point watched for each employee, so a later, smaller report never lowers it. questions
 * returns copies of the caller's company questions with CompanyId removed. answers refuses the
 * whole attempt before writing anything if an answer names another employee, a question is
 * unanswered or an option is unknown; otherwise it swaps the earlier attempt for one scored row.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The safety training: how much of the training video each employee has watched (kept in
 * "trainingProgress"), the company's questions on it (seeded "trainingQuestions", each with its
 * options and the right one), and the answers given (kept in "trainingAnswers", the latest
 * attempt replacing earlier ones) with the score they earn.
 */
final class TrainingRoutes {

    private final Store store;

    private TrainingRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        TrainingRoutes r = new TrainingRoutes(server.store);
        routes.post("EmployeeTrainingVideo", r::progress);
        routes.post("EmployeeFaqQuestions", r::questions);
        routes.post("EmployeeFaqAnswers", r::answers);
    }

    /** The furthest point watched, in seconds, out of the video's length. */
    private JsonElement progress(Call call) {
        long total;
        long watched;
        try {
            total = Long.parseLong(call.param("TotalVideoDuration").trim());
            watched = Long.parseLong(call.param("WatchedVideoDuration").trim());
        } catch (NumberFormatException e) {
            return Call.fail("Invalid video progress.");
        }
        if (total <= 0 || watched < 0 || watched > total) {
            return Call.fail("Invalid video progress.");
        }
        JsonObject row = store.find("trainingProgress", "EmployeeId", call.employeeId());
        if (row == null) {
            row = new JsonObject();
            row.addProperty("EmployeeId", call.employeeId());
            row.addProperty("WatchedSeconds", 0);
            store.insert("trainingProgress", null, row);
        }
        row.addProperty("TotalSeconds", total);
        row.addProperty("WatchedSeconds", Math.max(watched, row.get("WatchedSeconds").getAsLong()));
        row.addProperty("UpdatedOn", Dates.ISO.format(Dates.now(store)));
        return Call.ok(null, "Progress saved.");
    }

    private JsonElement questions(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject q : store.where("trainingQuestions", "CompanyId", Store.text(call.employee, "CompanyId"))) {
            JsonObject question = q.deepCopy();
            question.remove("CompanyId");
            list.add(question);
        }
        return list.size() == 0 ? Call.fail("No questions have been set.") : Call.ok(list, "");
    }

    /** One answer to every question: [{EmployeeId, QuestionId, OptionId}]. */
    private JsonElement answers(Call call) {
        if (!call.json.isJsonArray()) {
            return Call.fail("No answers were sent.");
        }
        List<JsonObject> questions = store.where("trainingQuestions", "CompanyId", Store.text(call.employee, "CompanyId"));
        Map<String, String> chosen = new HashMap<>();
        for (JsonElement e : call.json.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.text(a, "EmployeeId").equals(call.employeeId())) {
                return Call.fail("Answers can only be given for yourself.");
            }
            chosen.put(Store.text(a, "QuestionId"), Store.text(a, "OptionId"));
        }
        int right = 0;
        JsonArray kept = new JsonArray();
        for (JsonObject q : questions) {
            String option = chosen.get(Store.text(q, "QuestionId"));
            if (option == null) {
                return Call.fail("Please answer all questions before submitting.");
            }
            JsonObject picked = null;
            for (JsonElement o : q.getAsJsonArray("QuestionOptionsDTO")) {
                if (Store.text(o.getAsJsonObject(), "OptionId").equals(option)) {
                    picked = o.getAsJsonObject();
                }
            }
            if (picked == null) {
                return Call.fail("An answer is not one of the question's options.");
            }
            boolean correct = picked.get("IsAnswer").getAsBoolean();
            right += correct ? 1 : 0;
            JsonObject answer = new JsonObject();
            answer.add("QuestionId", q.get("QuestionId"));
            answer.add("OptionId", picked.get("OptionId"));
            answer.addProperty("IsCorrect", correct);
            kept.add(answer);
        }
        store.remove("trainingAnswers", "EmployeeId", call.employeeId());
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", call.employeeId());
        row.add("Answers", kept);
        row.addProperty("Score", right);
        row.addProperty("OutOf", questions.size());
        row.addProperty("AnsweredOn", Dates.ISO.format(Dates.now(store)));
        store.insert("trainingAnswers", null, row);
        return Call.ok(null, "You answered " + right + " of " + questions.size() + " questions correctly.");
    }
}
