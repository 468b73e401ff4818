/*
 * Tests the health questionnaire: the question screens, the answer adapter's score and answer
 * list, the temperature screen that validates input, posts a form and stores a health status, and
 * the view model that loads the questions. setUp signs u1 in, stores u1's record and starts a
 * local MockWebServer whose URL goes into the system property healthpass.formUrl; tearDown clears
 * the property and stops the server. Form posts are read back with takeRequest and database values
 * with get(), so tests can assert on both the request body and the stored status.
 */
package com.mellavo.healthpassplus.ui.healthquestions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.healthQuestions.ChoicesModel;
import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;
import com.mellavo.healthpassplus.repository.HealthDataRepository;
import com.mellavo.healthpassplus.ui.MainActivity;
import com.mellavo.healthpassplus.ui.healthquestions.adapters.AnswerAdapter;
import com.mellavo.healthpassplus.viewmodel.HealthQuestionsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.mellavo.healthpassplus.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    /**
     * JUnit creates a new instance of the test class for each test, so every test gets its own
     * server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        reset();
        signIn("u1", "Ann Lee", "ann@acme.test");
        putUser("u1", "Ann Lee", "555", 0, 0, 0L);
        // Every request, whatever its path, gets a default empty MockResponse; the tests only
        // inspect what was sent.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse();
            }
        });
        server.start();
        System.setProperty("healthpass.formUrl", server.url("/form").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps this stopped server's URL from reaching later tests.
        System.clearProperty("healthpass.formUrl");
        server.shutdown();
    }

    /**
     * Reads a database path once. The listener stores the value in a one-element array, because an
     * anonymous class can only capture effectively final locals, and idle() runs before the value
     * is returned. The result is null when the path is empty, on cancellation, or if the listener
     * has not fired; whole numbers come back as Long, as the -1L and 3L assertions show.
     */
    private static Object get(String path) {
        final Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(Object.class); }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return out[0];
    }

    /**
     * Casts the whole row to CheckBox, so the row's root view must be the checkbox; only rows laid
     * out as children can be reached.
     */
    private static CheckBox row(Activity a, int rv, int i) {
        return (CheckBox) ((RecyclerView) a.findViewById(rv)).getChildAt(i);
    }

    /**
     * Supplies the extras the questionnaire screen sends: the score sum and six answer strings,
     * with "@" between several answers and "" for an unanswered question.
     */
    private static Activity temperature(int sum) {
        return Robolectric.buildActivity(TemperatureActivity.class, new Intent().putExtra("questionnaireSum", sum)
                .putExtra("q1Answers", "yes0@").putExtra("q2Answers", "yes1@often1").putExtra("q3Answers", "")
                .putExtra("q4Answers", "").putExtra("q5Answers", "").putExtra("q6Answers", "")).setup().get();
    }

    @Test // J6
    public void questionnairePassesScoreAndAnswers() {
        // The company code and company data are stored before the activity is built, so its setup
        // sees them.
        RuntimeEnvironment.getApplication().getSharedPreferences("companyCode", Context.MODE_PRIVATE)
                .edit().putString("code", COMPANY).commit();
        putCompany();
        Activity a = Robolectric.buildActivity(HealthQuestionsActivity2.class).setup().get();
        idle();
        // Opening the questionnaire sets the user's health status to -1 before any answer is
        // given.
        assertEquals(-1L, get("attendee/u1/healthCheckData/status"));
        int[] tv = {R.id.tv_question1, R.id.tv_question2, R.id.tv_question3, R.id.tv_question4, R.id.tv_question5, R.id.tv_question6};
        for (int i = 0; i < 6; i++) assertEquals((i + 1) + ". Question " + (i + 1), ((TextView) a.findViewById(tv[i])).getText().toString());
        RecyclerView rv1 = a.findViewById(R.id.rv_answers1);
        assertEquals(3, rv1.getChildCount());
        String[] words = {"No", "Yes", "Often"};
        for (int i = 0; i < 3; i++) assertEquals(words[i], ((CheckBox) rv1.getChildAt(i).findViewById(R.id.cb_answer)).getText());
        // Question 1 is single choice: clicking Often and then Yes leaves only Yes checked.
        row(a, R.id.rv_answers1, 2).performClick();
        idle();
        row(a, R.id.rv_answers1, 1).performClick();
        idle();
        for (int i = 0; i < 3; i++) assertEquals(i == 1, row(a, R.id.rv_answers1, i).isChecked());
        // Question 2 is multiple choice, so both rows stay checked.
        row(a, R.id.rv_answers2, 1).performClick();
        row(a, R.id.rv_answers2, 2).performClick();
        assertTrue(row(a, R.id.rv_answers2, 1).isChecked() && row(a, R.id.rv_answers2, 2).isChecked());
        // The button starts TemperatureActivity with the score sum and one answer string per
        // question; unanswered questions give "".
        a.findViewById(R.id.btn_nextz).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TemperatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("questionnaireSum", -9));
        String[] answers = {"yes0@", "yes1@often1", "", "", "", ""};
        for (int i = 0; i < 6; i++) assertEquals(answers[i], next.getStringExtra("q" + (i + 1) + "Answers"));
    }

    @Test // multi choice adds and removes each toggled choice
    public void multiChoiceUncheckSubtracts() {
        ArrayList<ChoicesModel> choices = new ArrayList<>();
        // Choice i scores i, as the expected totals show: checking row 1 gives 1, adding row 2
        // gives 3, unchecking row 1 leaves 2, and unchecking row 2 returns 0.
        for (int i = 0; i < 3; i++) choices.add(new ChoicesModel("a" + i, "c" + i, i, i, true));
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("T", Context.MODE_PRIVATE);
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        // The adapter writes "score" and "answerList" through the editor of preferences "T", which
        // are read back after each click.
        rv.setAdapter(new AnswerAdapter(choices, true, rv.getContext(), p.edit(), "#123456"));
        // Without measure and layout, the RecyclerView creates no child views and getChildAt
        // returns null; a height of 4000 pixels fits all three rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        int[][] clicks = {{1, 1}, {2, 3}, {1, 2}, {2, 0}};
        // Checked answers are joined with "@" and removed again when unchecked, leaving "" once
        // none remain.
        String[] lists = {"a1", "a1@a2", "a2", ""};
        for (int i = 0; i < 4; i++) {
            rv.getChildAt(clicks[i][0]).performClick();
            // Rebinding and laying out again between clicks must not change the running score or
            // list.
            rv.getAdapter().notifyDataSetChanged(); // rows rebind, as on a scroll
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000);
            assertEquals(clicks[i][1], p.getInt("score", -9));
            assertEquals(lists[i], p.getString("answerList", null));
        }
    }

    @Test // J7
    public void temperatureSavesStatusAndPostsForm() throws Exception {
        Activity a = temperature(1);
        EditText et = a.findViewById(R.id.et_temp);
        a.findViewById(R.id.btn_submit).performClick();
        idle();
        // An empty temperature is refused: no status is written, so it stays at setUp's 0, and no
        // dialog opens.
        assertEquals("Temperature required", et.getError().toString());
        assertEquals(0L, get("attendee/u1/healthCheckData/status"));
        assertNull(ShadowDialog.getLatestDialog());
        et.setText(".");
        a.findViewById(R.id.btn_submit).performClick();
        // A lone "." is refused as invalid, again without opening a dialog.
        assertEquals("Invalid temperature", et.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // A comma is accepted as the decimal separator: "38,5" is sent as 38.5 in the body below.
        et.setText("38,5");
        List<String> logged = new ArrayList<>(); // the HTTP client's log
        // Collects whatever OkHttpClient logs, so the test can check that the user's name never
        // appears in the log.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord r) { logged.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        long before = System.currentTimeMillis();
        a.findViewById(R.id.btn_submit).performClick();
        // takeRequest waits up to five seconds and returns null if no request arrived, which makes
        // the next line fail.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        idle();
        assertEquals("POST", r.getMethod());
        // The body carries the name, then one value per answer, with q2's two answers repeating
        // one field and empty answers sent as "none". It ends with the temperature and the status
        // 3.0, which is the sum 1 plus 2 because 38.5 is above 38.
        assertEquals("entry.43761323=Ann+Lee&entry.1430919952=yes0&entry.1818050694=yes1&entry.1818050694=often1"
                + "&entry.397576167=none&entry.2129199653=none&entry.621878100=none&entry.1003851480=none"
                + "&entry.1362136868=38.5&entry.1494580152=3.0", r.getBody().readUtf8());
        assertEquals(3L, get("attendee/u1/healthCheckData/status"));
        assertFalse(logged.toString().contains("Ann+Lee"));
        // The stored timestamp must fall between the click and now.
        long t = (Long) get("attendee/u1/healthCheckData/timestamp");
        assertTrue(t >= before && t <= System.currentTimeMillis());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Health status updated.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog returns to MainActivity.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // status: sum, plus two only above 38
    public void feverRaisesStatusByTwo() throws Exception {
        // Each case is {temperature, expected status} with sum 1: 38.0 is not above 38, so the
        // status stays 1; 38.1 gives 3; 36.6 gives 1.
        double[][] cases = {{38.0, 1}, {38.1, 3}, {36.6, 1}};
        for (double[] c : cases) {
            HealthDataRepository.getInstance().saveHealthDataToDB(1, c[0], "", "", "", "", "", "");
            // The form body ends with the status as a double, for example "=3.0", while the
            // database holds it as a whole number.
            assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().endsWith("=" + c[1]));
            idle();
            assertEquals((long) c[1], get("attendee/u1/healthCheckData/status"));
        }
    }

    @Test // J12
    public void sharedListShowsCardPerQuestion() {
        putCompany();
        Activity a = Robolectric.buildActivity(HealthQuestionsActivity.class).setup().get();
        idle();
        RecyclerView rv = a.findViewById(R.id.rv_healthQuestions);
        rv.measure(0, 0);
        // A height of 8000 pixels lets all six cards be laid out as children.
        rv.layout(0, 0, 1080, 8000);
        assertEquals(6, rv.getChildCount());
        for (int i = 0; i < 6; i++) {
            View card = rv.getChildAt(i);
            assertEquals("Question " + (i + 1), ((TextView) card.findViewById(R.id.tv_question)).getText().toString());
            // Only the last card shows its next button.
            assertEquals(i == 5 ? View.VISIBLE : View.GONE, card.findViewById(R.id.btn_next).getVisibility());
        }
    }

    @Test // J13 questionnaire
    public void viewModelLoadsQuestionnaire() throws Exception {
        putCompany();
        HealthQuestionsViewModel vm = new HealthQuestionsViewModel();
        // init() starts the load; the observer copies each emitted list into q, which is read
        // after idle().
        vm.init();
        List<HealthQuestionModel> q = new ArrayList<>();
        vm.getHealthQuestionModel().observeForever(list -> { q.clear(); q.addAll(list); });
        idle();
        assertEquals(6, q.size());
        for (int i = 0; i < 6; i++) {
            assertEquals("Question " + (i + 1), q.get(i).getQuestion());
            // Only question 2 allows several answers. Each question's third choice reads "Often",
            // and its second choice's answer is "yes" plus the question's index.
            assertEquals(i == 1, q.get(i).isMultiSelection());
            assertEquals("Often", q.get(i).getChoicesList().get(2).displayAnswer);
            assertEquals("yes" + i, q.get(i).getChoicesList().get(1).answer);
        }
        signIn("u2", "Bo Kay", "bo@acme.test"); // the next user's questionnaire resets the next user's status
        new HealthQuestionsViewModel().init();
        idle();
        assertEquals(-1L, get("attendee/u2/healthCheckData/status"));
    }
}
