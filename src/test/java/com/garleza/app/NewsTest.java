/*
 * Robolectric UI tests for the News tab. Each test resets the backend through TestBackend, logs in
 * and starts the tab host. It then drives the real screens with clicks, typed text, synthetic
 * touches and picker results, and checks both the views and the records in BackendServer's Store.
 * Results may only appear after background work hands them back to the main looper. So the helpers
 * drain that looper and poll with waitFor instead of asserting at once. Navigation is checked one
 * step at a time: started consumes the next launched intent and follow creates that activity with
 * the intent, so each launch is matched exactly once.
 */
package com.garleza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.slider.library.SliderLayout;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.ConsignmentProductDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.PublicCommentDetailsActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaAddActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterAdapter;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.Dialog.UserEnsureDialog;
import com.garleza.backend.BackendServer;
import com.garleza.backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The News tab: Q&A, consignments, editorial tips, articles and comment threads. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The id returned by login for this test's user. Tests compare stored userId fields with it
     * and make it the owner of records they add, such as the deletable question and the own reply.
     */
    private String uid;

    /**
     * setup() drives the activity through create, start and resume, so the returned instance
     * already has its views bound and its first loads queued.
     */
    static <T extends Activity> T start(Class<T> cls, Intent i) { return Robolectric.buildActivity(cls, i).setup().get(); }

    @Before
    public void setUp() throws Exception {
        // Runs before login, so the login and the uid it returns belong to the state freshProcess
        // has just set up.
        TestBackend.freshProcess();
        uid = TestBackend.login("13800000008");
        // The user allowed the picker's permissions earlier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs every task queued on the main looper so far, so posted callbacks and view updates
     * become visible before the next assertion.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Polls up to 100 times. Each pass drains the main looper first, so work posted back from
     * other threads is counted, then sleeps 50 ms on a miss. That gives about five seconds before
     * failing with the label.
     */
    static void waitFor(String what, BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (ok.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started (asserted to be of this class), not created. */
    static Intent started(Class<?> cls) {
        // Draining first makes sure a startActivity that was posted to the main looper has been
        // recorded before the queue is read.
        idle();
        // getNextStartedActivity removes the intent it returns, so every call checks a different
        // launch. If nothing was started, i is null and the next line throws a
        // NullPointerException instead of an assertion failure.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The next activity the app started, created with the app's intent. */
    static <T extends Activity> T follow(Class<T> cls) { return start(cls, started(cls)); }

    /** A garleza:// link resolved through the manifest, as a web page or push opens it. */
    static <T extends Activity> T link(Class<T> cls, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Resolving through the package manager checks the manifest's intent filter for this URI.
        // A link that maps to the wrong screen fails here before the activity is built with the
        // same intent.
        assertEquals(cls.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
        return start(cls, i);
    }

    static JsonObject store(String table, String id) {
        Store s = BackendServer.store();
        // Locks the store while reading. The deep copy lets callers read a snapshot, and edit it
        // as the consignment test does, without changing the stored record.
        synchronized (s) { return s.find(table, id).deepCopy(); }
    }

    /** Adds a record to the replacement's store (JSON with single quotes). */
    static void add(String table, String json) {
        Store s = BackendServer.store();
        // Every single quote becomes a double quote, so values written through this helper can't
        // contain an apostrophe. The record is appended to the end of its table.
        synchronized (s) { s.table(table).add(JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject()); }
    }

    static List<JsonObject> comments(String text) {
        // Matches the comment field exactly and returns every match, so tests can assert that
        // exactly one copy was stored.
        return BackendServer.store().filter("comments", c -> text.equals(c.get("comment").getAsString()));
    }

    /**
     * Gives 0 while no adapter is set, so waitFor conditions can be evaluated before a list is
     * built.
     */
    static int count(RecyclerView rv) { return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount(); }

    /** The row view at this adapter position, after a layout pass. */
    static View row(RecyclerView rv, int position) {
        idle();
        // RecyclerView only creates holders for positions that have been laid out. Measuring at an
        // exact 1080 by 5000 pixels fits many rows, and a position outside that window gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /**
     * A picked image's row counts as uploaded only when its LoadingImageView reports a successful
     * load.
     */
    static boolean uploaded(View item) { return ((LoadingImageView) item.findViewById(R.id.qa_add_item_ima)).isLoadSuccess(); }

    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    static void tap(View v, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Sends DOWN then UP with the same timestamp at one point in the view's own coordinates.
        // The view's own touch handling decides which child was hit, as the image strip test
        // relies on.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    /** A long upward drag on a scroll view scrolled to its end (load more). */
    static void pullAtBottom(View scroll) {
        // 1 << 20 is 1048576 pixels, far beyond any content, so scrollTo clamps at the bottom.
        scroll.scrollTo(0, 1 << 20);
        idle();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 460. The loop then sends eleven moves from 420 to 20, 40
        // pixels apart, at times t+80 to t+480 (500 minus y). The UP at t+600 ends a 440-pixel
        // upward drag.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 460, 0));
        for (int y = 420; y >= 20; y -= 40)
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 20, 0));
        idle();
    }

    /** The soft keyboard coming up: the screen's root view loses the keyboard's height. */
    static void keyboardUp(Activity a, int root) {
        View v = a.findViewById(root);
        ((View.OnLayoutChangeListener) a).onLayoutChange(v, 0, 0, v.getWidth(), 100, 0, 0, v.getWidth(), 5000);
        idle();
    }

    /** Picks an item of the long-press menu (comment_menu_item) on a comment's text. */
    static void menu(TextView tv, int item) {
        // A throwaway PopupMenu supplies a Menu to inflate comment_menu_item into, so a real
        // MenuItem with the chosen id can be handed to the callback.
        Menu m = new PopupMenu(tv.getContext(), tv).getMenu();
        new MenuInflater(tv.getContext()).inflate(R.menu.comment_menu_item, m);
        // The callback is invoked without a live action mode, hence the null.
        tv.getCustomSelectionActionModeCallback().onActionItemClicked(null, m.findItem(item));
        idle();
    }

    /**
     * performClick runs the listener at once, and idle then runs anything it posted.
     */
    static void click(View v) { v.performClick(); idle(); }

    /**
     * setText fires any TextWatcher synchronously. The idle runs what those watchers post, such as
     * the title counter update or a reload.
     */
    static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); idle(); }

    static void toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // doesn't count.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the Lottie view's animation started while the action ran. */
    static boolean played(LottieAnimationView ani, Runnable action) {
        // A one-element array lets the anonymous listener write the flag. The listener stays
        // attached after this returns.
        boolean[] started = {false};
        ani.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) { started[0] = true; }
        });
        // Only a start during the synchronous run of action is seen. With click that includes one
        // idle, so an animation started later reads as false.
        action.run();
        return started[0];
    }

    /** Answers the image picker the activity opened (the system picker behind Matisse) with n new images. */
    static void pickImages(Activity a, int n) throws Exception {
        // Takes the next startActivityForResult and requires a GET_CONTENT pick, which is what the
        // picker button must launch.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ClipData clip = null;
        // Creates n temp files with distinct bytes ("picture 0", "picture 1", …). The first item
        // creates the ClipData with an image/png type and the rest are added to it, so n = 0
        // leaves no clip data at all.
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pick", ".png");
            Files.write(f.toPath(), ("picture " + i).getBytes());
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) clip = new ClipData("images", new String[]{"image/png"}, item); else clip.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers RESULT_OK to onActivityResult with the request code of the intent that was
        // started, as the system would after a pick.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** The tab host, as a logged-in start reaches it, on the News tab (Q&A list loaded, user info stored by the Me tab). */
    PageActivity openNews() throws Exception {
        // A null intent starts the tab host the way a launcher start reaches it.
        PageActivity page = start(PageActivity.class, null);
        LinearLayout tabs = page.findViewById(R.id.page_tabs);
        // The News tab is the third child of the tab bar.
        click(tabs.getChildAt(2));
        RecyclerView rv = page.findViewById(R.id.news_qa_rv);
        // Waits for both conditions because later steps use the five loaded rows and code that
        // reads the user info from the DataManager singleton.
        waitFor("Q&A list and user info", () -> count(rv) == 5 && DataManager.getINSTAMCE().getUserInfo() != null);
        return page;
    }

    @Test
    public void qaListLikesShowsPhotosOpensAskerAndSearches() throws Exception {
        // Position 0 of the Q&A list is the header holding the search box, so the first question
        // is at position 1.
        PageActivity page = openNews();
        RecyclerView rv = page.findViewById(R.id.news_qa_rv);
        View first = row(rv, 1);
        assertEquals("熊猫 Dunk 偏码吗？", text(first, R.id.qa_content_msg_tv));

        // The like has to show 7 in the row and reach 7 in the server record of question 5001.
        click(first.findViewById(R.id.qa_content_like));
        waitFor("like", () -> "7".equals(text(row(rv, 1), R.id.qa_content_like)));
        assertEquals(7, store("timelines", "5001").get("praiseCount").getAsInt());

        // The question's single image opens the viewer at "1/1".
        click(first.findViewById(R.id.qa_content_msg_ima));
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo instanceof PhotoWindowDialog && photo.isShowing());
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.photo_window_number)).getText().toString());
        photo.dismiss();

        click(first.findViewById(R.id.qa_content_user_ima));
        // The avatar opens the asker's dynamics with the asker's id, "2", as a string extra.
        Intent user = started(UserDynamicsActivity.class);
        assertEquals("2", user.getStringExtra("userId"));
        // Rebinding from adapter data proves that the like state and count are kept in the item
        // model and not only in the view.
        rv.getAdapter().notifyDataSetChanged(); // the like survives a rebind
        assertTrue(row(rv, 1).findViewById(R.id.qa_content_like).isSelected() && "7".equals(text(row(rv, 1), R.id.qa_content_like)));

        EditText search = row(rv, 0).findViewById(R.id.qa_item_head_et);
        search.setText("清洁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter keeps three items in each search case, with position 1 holding either the
        // hit or the empty view.
        waitFor("search result", () -> count(rv) == 3 && "Yeezy 骨白怎么清洁？".equals(text(row(rv, 1), R.id.qa_content_msg_tv)));
        // A new keyword shows only its own results, or the empty view.
        search.setText("十次");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("new keyword's result", () -> count(rv) == 3 && "SNKRS 抽签中签率高吗？".equals(text(row(rv, 1), R.id.qa_content_msg_tv)));
        search.setText("拖鞋");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no hits", () -> count(rv) == 3 && row(rv, 1).findViewById(R.id.qa_item_content_empty_rl).getVisibility() == View.VISIBLE);
        // Clearing the box restores the full list with no editor action, so the reload has to come
        // from the text change itself.
        search.setText("");
        waitFor("full list again", () -> count(rv) == 5 && "熊猫 Dunk 偏码吗？".equals(text(row(rv, 1), R.id.qa_content_msg_tv)));
    }

    @Test
    public void askQuestionWithImages() throws Exception {
        PageActivity page = openNews();
        click(page.findViewById(R.id.news_qa_add));
        QaAddActivity add = follow(QaAddActivity.class);
        // The table size before posting serves both to check that the empty-title tap adds nothing
        // and as the index of the new record.
        int before = BackendServer.store().table("timelines").size();
        click(add.findViewById(R.id.qa_add_title_add)); // an empty title: the post button is not armed
        assertEquals(before, BackendServer.store().table("timelines").size());

        type(add, R.id.qa_add_content_title, "白色 AF1 怎么防黄？");
        // "白色 AF1 怎么防黄？" is 12 characters, counting spaces and the full-width question mark, out
        // of a limit of 50.
        assertEquals("12/50", text(add, R.id.qa_add_content_title_count));
        type(add, R.id.qa_add_content_desc, "求推荐护理方法");
        // With no images yet, row 0 of the image list is the add footer, so two picks give three
        // items: two images and the footer.
        click(row(add.findViewById(R.id.qa_add_content_ima_rv), 0).findViewById(R.id.qa_add_ima_item_foot_add));
        pickImages(add, 2);
        RecyclerView imas = add.findViewById(R.id.qa_add_content_ima_rv);
        waitFor("uploads", () -> count(imas) == 3 && uploaded(row(imas, 0)) && uploaded(row(imas, 1)));
        // Both images must reach the backend before posting, so the question can list their two
        // URLs.
        assertEquals(2, BackendServer.store().imageCount());
        Thread.sleep(1000); // a second tap on the same view within a second is dropped (@SingClick)
        click(add.findViewById(R.id.qa_add_title_add));
        waitFor("posted", add::isFinishing);
        toast("发布成功");
        // The new question is appended at index before, after the records that were already there.
        JsonObject q = BackendServer.store().table("timelines").get(before);
        assertEquals("白色 AF1 怎么防黄？", q.get("title").getAsString());
        assertEquals(uid, q.get("userId").getAsString());
        assertEquals(2, q.getAsJsonArray("imageList").size());
    }

    @Test
    public void qaDetailAnswersLikesAndDeletesOwnQuestion() throws Exception {
        PageActivity page = openNews();
        click(row(page.findViewById(R.id.news_qa_rv), 1));
        QaDetailActivity qa = follow(QaDetailActivity.class);
        TextView title = qa.findViewById(R.id.qa_detail_question_title);
        waitFor("question", () -> "熊猫 Dunk 偏码吗？".equals(title.getText().toString()));
        RecyclerView answers = qa.findViewById(R.id.public_comment_rv);
        // The question starts with one answer, shown in the total as "(1)".
        waitFor("answers", () -> count(answers) == 1);
        assertEquals("(1)", text(qa, R.id.public_comment_total_count));

        // A text answer, without any image.
        click(qa.findViewById(R.id.public_me_et));
        type(qa, R.id.public_me_et, "42 正常码");
        click(qa.findViewById(R.id.public_me_send));
        waitFor("answer stored", () -> comments("42 正常码").size() == 1);

        // Like: the Lottie animation plays and the count goes up on the server.
        TextView like = qa.findViewById(R.id.qa_detail_question_like);
        // A like must start the Lottie animation during the click and then take the question's
        // praise count to 7 on the server.
        assertTrue(played(qa.findViewById(R.id.qa_detail_like_ani), () -> click(like)));
        waitFor("like", like::isSelected);
        assertEquals(7, store("timelines", "5001").get("praiseCount").getAsInt());

        // The user's own question (a garleza:// link) can be deleted after confirming.
        add("timelines", "{'id':'5900','tagCode':'qa','title':'我的问题','subTitle':'','userId':'" + uid + "','imageList':[],'publishTime':'2024-01-01 10:00:00'}");
        QaDetailActivity mine = link(QaDetailActivity.class, "garleza://page/qaDetail?id=5900");
        View delete = mine.findViewById(R.id.qa_detail_question_delete);
        waitFor("own question", () -> delete.getVisibility() == View.VISIBLE);
        click(delete);
        Dialog ensure = ShadowDialog.getLatestDialog();
        assertTrue(ensure instanceof UserEnsureDialog && ensure.isShowing());
        click(ensure.findViewById(R.id.user_ensure_ensure));
        // Deletion is confirmed by the record disappearing from the store, then by the toast.
        waitFor("deleted", () -> BackendServer.store().find("timelines", "5900") == null);
        toast("删除成功");
    }

    @Test
    public void consignmentsLikeKeepIdsShowPhotosAndOpenDetail() throws Exception {
        PageActivity page = openNews();
        click(page.findViewById(R.id.news_tab_consignment_tv));
        RecyclerView rv = page.findViewById(R.id.consignment_rv);
        // The consignment tab loads three items.
        waitFor("consignments", () -> count(rv) == 3);
        View first = row(rv, 0);
        assertEquals("Dunk Low 黑白熊猫 42码 全新", text(first, R.id.consignment_item_main_name));
        TextView like = first.findViewById(R.id.consignment_item_user_like);
        assertTrue(played(first.findViewById(R.id.consignment_item_anima), () -> click(like)));
        waitFor("liked", () -> like.isSelected() && "5".equals(like.getText().toString()));
        assertEquals(5, store("consignments", "6001").get("praiseCount").getAsInt());
        // Besides the server count, DataManager keeps the ids of liked consignments, which must
        // now be exactly ["6001"].
        assertEquals(Collections.singletonList("6001"), DataManager.getINSTAMCE().getConsignmentLikes());

        // The image strip (HorizontalListView): a tap on the second picture opens the viewer there.
        ViewGroup strip = first.findViewById(R.id.consignment_item_ima_rv);
        assertEquals(2, strip.getChildCount());
        View second = strip.getChildAt(1);
        // Tapping 5 pixels inside the second child lets the strip's own touch handling pick the
        // item. The viewer then opens at "2/2".
        tap(strip, second.getLeft() + 5, second.getTop() + 5);
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo instanceof PhotoWindowDialog && photo.isShowing());
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.photo_window_number)).getText().toString());
        photo.dismiss();

        // The detail: info, pictures, comments; its like button changes the like and refreshes the list.
        click(first);
        ConsignmentProductDetailsActivity detail = follow(ConsignmentProductDetailsActivity.class);
        waitFor("detail", () -> "Dunk Low 黑白熊猫 42码 全新".equals(text(detail, R.id.produce_de_pro_name)));
        assertEquals("¥ 1059", text(detail, R.id.produce_de_pro_price));
        SliderLayout slider = detail.findViewById(R.id.produce_de_ima_slider_layout);
        // The slider's current picture must come from consignment 6001's image URL.
        assertTrue(slider.getCurrentSlider().getUrl().contains("/img/c-6001"));
        RecyclerView comments = detail.findViewById(R.id.public_comment_rv);
        waitFor("comments", () -> count(comments) == 1);
        // The "all comments" text under the first comment opens its reply thread with one reply.
        click(row(comments, 0).findViewById(R.id.comment_main_msg_all_tv));
        RecyclerView replies = follow(PublicCommentDetailsActivity.class).findViewById(R.id.consi_comment_rv);
        waitFor("consignment comment thread", () -> count(replies) == 1 && "在的，私信".equals(text(row(replies, 0), R.id.comment_main_msg_tv)));
        // The copy of 6002 becomes a new record, 6009, with a far-future createTime and no images.
        // It is added before the unlike so that the refresh the unlike triggers fetches four items
        // with the new one first.
        JsonObject fresh = store("consignments", "6002");
        fresh.addProperty("id", "6009");
        fresh.addProperty("title", "新上架");
        fresh.addProperty("createTime", "2099-01-01 10:00:00");
        fresh.add("imageList", new JsonArray());
        add("consignments", fresh.toString());
        View meLike = detail.findViewById(R.id.public_me_like);
        // The detail's like is already selected because the item was liked from the list.
        assertTrue(meLike.isSelected());
        click(meLike);
        waitFor("unliked", () -> !meLike.isSelected());
        // Unliking takes the count from 5 back to 4 and clears the local like list.
        assertEquals(4, store("consignments", "6001").get("praiseCount").getAsInt());
        assertEquals(Collections.emptyList(), DataManager.getINSTAMCE().getConsignmentLikes());
        waitFor("list refreshed", () -> count(rv) == 4 && "新上架".equals(text(row(rv, 0), R.id.consignment_item_main_name)));
        // A consignment listed without photos opens too.
        click(row(rv, 0));
        // Opening the photo-less record checks that the detail screen loads with an empty
        // imageList.
        ConsignmentProductDetailsActivity bare = follow(ConsignmentProductDetailsActivity.class);
        waitFor("detail without photos", () -> "新上架".equals(text(bare, R.id.produce_de_pro_name)));
    }

    @Test
    public void quickMessageOpensTheTipsTabGroupedByDay() throws Exception {
        PageActivity page = openNews();
        // Posting a null value on the "_quickMessage" bus channel is enough to switch the News tab
        // to tips.
        MyLiveDataBus.get().with("_quickMessage").setValue(null);
        idle();
        assertTrue(page.findViewById(R.id.news_tab_newseletter_tv).isSelected());
        RecyclerView days = page.findViewById(R.id.seletter_rv);
        waitFor("tips", () -> count(days) == 3);
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // The expected labels are today, yesterday and the day before, in MM月dd日 format, computed
        // from the current clock as in the app.
        long now = System.currentTimeMillis(), dayMs = 24L * 3600 * 1000;
        for (int i = 0; i < 3; i++)
            assertEquals(day.format(new Date(now - i * dayMs)), text(row(days, i), R.id.seletter_time_tag));
        // The newest day's tag is selected.
        assertTrue(row(days, 0).findViewById(R.id.seletter_time_tag).isSelected());
        RecyclerView today = row(days, 0).findViewById(R.id.seletter_content_rv);
        // Today's group holds two tips, and the first is at 08:30.
        assertEquals(2, count(today));
        View first = row(today, 0);
        assertEquals("熊猫 Dunk 今晚补货", text(first, R.id.seletter_related_main_title));
        assertEquals("08:30", text(first, R.id.seletter_related_time));

        click(first);
        NewSelleterDetailsActivity detail = follow(NewSelleterDetailsActivity.class);
        waitFor("tip", () -> "熊猫 Dunk 今晚补货".equals(text(detail, R.id.selleter_details_main_name)));

        // A like survives the days being rebound; an empty page or refresh keeps the days' tips.
        TextView like = first.findViewById(R.id.seletter_related_main_like);
        // The like is tapped on the inner row captured before the detail opened. After the rebind,
        // the freshly bound row must still show it selected with a count of 4.
        click(like);
        waitFor("liked", like::isSelected);
        days.getAdapter().notifyDataSetChanged();
        TextView again = row((RecyclerView) row(days, 0).findViewById(R.id.seletter_content_rv), 0).findViewById(R.id.seletter_related_main_like);
        assertTrue(again.isSelected() && "4".equals(again.getText().toString()));
        ((SeletterAdapter) days.getAdapter()).addData(Collections.emptyList());
        ((SeletterAdapter) days.getAdapter()).refreshData(null);
        days.getAdapter().notifyDataSetChanged();
        // An empty page and a null refresh must leave today's two tips in place.
        assertEquals(2, count(row(days, 0).findViewById(R.id.seletter_content_rv)));
    }

    @Test
    public void articlesLikeUnlikeAndOpenTheWebPage() throws Exception {
        PageActivity page = openNews();
        click(page.findViewById(R.id.news_tab_article_tv));
        RecyclerView rv = page.findViewById(R.id.artice_rv);
        // The article tab loads four items.
        waitFor("articles", () -> count(rv) == 4);
        View first = row(rv, 0);
        assertEquals("本周发售前瞻：黑白熊猫回归", text(first, R.id.article_item_main_msg));
        TextView like = first.findViewById(R.id.article_item_bottom_like);
        assertTrue(played(first.findViewById(R.id.article_item_ani), () -> click(like)));
        // One like takes article 4001 to 22, both in the row and on the server.
        waitFor("liked", () -> like.isSelected() && "22".equals(like.getText().toString()));
        assertEquals(22, store("articles", "4001").get("praiseCount").getAsInt());

        click(first);
        Intent web = started(MyWebViewActivity.class);
        // Tapping an article opens the web view with the article's share URL as the url extra.
        assertEquals("http://share.app.example/article/4001", web.getStringExtra("url"));

        // The like survives a rebind, and the next tap removes it.
        rv.getAdapter().notifyDataSetChanged();
        TextView again = row(rv, 0).findViewById(R.id.article_item_bottom_like);
        assertTrue(again.isSelected() && "22".equals(again.getText().toString()));
        click(again);
        // The second tap on the rebound row removes the like, so the count goes 22 to 21.
        waitFor("unliked", () -> !again.isSelected() && "21".equals(again.getText().toString()));
        assertEquals(21, store("articles", "4001").get("praiseCount").getAsInt());

        // The article's detail from a garleza:// link: pictures, comments, a text comment and a like.
        NewSelleterDetailsActivity detail = link(NewSelleterDetailsActivity.class, "garleza://page/articleDetail?articleId=4001");
        waitFor("article", () -> "本周发售前瞻：黑白熊猫回归".equals(text(detail, R.id.selleter_details_main_name)));
        SliderLayout slider = detail.findViewById(R.id.selleter_details_main_slid);
        assertTrue(slider.getCurrentSlider().getUrl().contains("/img/a-4001"));
        RecyclerView comments = detail.findViewById(R.id.public_comment_rv);
        waitFor("comments", () -> count(comments) == 1);
        type(detail, R.id.public_me_et, "收藏了");
        click(detail.findViewById(R.id.public_me_send));
        // The new comment shows at row 0, ahead of the existing one, and the count goes from one
        // to two.
        waitFor("comment", () -> count(comments) == 2 && "收藏了".equals(text(row(comments, 0), R.id.comment_main_msg_tv)));
        assertEquals("4001", comments("收藏了").get(0).get("targetId").getAsString());
        click(detail.findViewById(R.id.public_me_like));
        waitFor("article liked", () -> detail.findViewById(R.id.public_me_like).isSelected());
        // The article was unliked above, so liking it from the detail takes 21 back to 22.
        assertEquals(22, store("articles", "4001").get("praiseCount").getAsInt());

        // The first comment on an article with none shows too.
        NewSelleterDetailsActivity bare = link(NewSelleterDetailsActivity.class, "garleza://page/articleDetail?articleId=4002");
        waitFor("article without comments", () -> "AJ1 大学蓝购买指南".equals(text(bare, R.id.selleter_details_main_name)));
        type(bare, R.id.public_me_et, "第一条");
        click(bare.findViewById(R.id.public_me_send));
        RecyclerView bareComments = bare.findViewById(R.id.public_comment_rv);
        // Article 4002 has no comments, so the list has to become shown when the first one
        // arrives.
        waitFor("first comment", () -> bareComments.isShown() && count(bareComments) == 1 && "第一条".equals(text(row(bareComments, 0), R.id.comment_main_msg_tv)));
    }

    @Test
    public void commentThreadPagesRepliesLikesAndDeletesOnlyOwn() throws Exception {
        // Ids 8100 to 8110 have createTime minutes 10 to 20, and rootId, parentId and relateId are
        // all 8006, which puts them under answer 8006. Only 8100 is owned by uid, and the rest by
        // user "3".
        for (int i = 0; i < 11; i++) // eleven more replies under the first answer of question 5001, the first one the user's own
            add("comments", "{'id':" + (8100 + i) + ",'kind':'article','targetId':'5001','userId':'" + (i == 0 ? uid : "3") + "','comment':'回复" + i
                    + "','createTime':'2030-01-01 10:" + (10 + i) + ":00','rootId':8006,'parentId':8006,'relateId':8006,'praiseCount':0}");
        PageActivity page = openNews();
        click(row(page.findViewById(R.id.news_qa_rv), 1));
        QaDetailActivity qa = follow(QaDetailActivity.class);
        RecyclerView answers = qa.findViewById(R.id.public_comment_rv);
        waitFor("answers", () -> count(answers) == 1);
        TextView all = row(answers, 0).findViewById(R.id.comment_main_msg_all_tv);
        // Twelve in all, counting the eleven added here and the one reply already under the
        // answer.
        assertEquals("全部12条评论", all.getText().toString());
        click(all);
        PublicCommentDetailsActivity thread = follow(PublicCommentDetailsActivity.class);
        RecyclerView replies = thread.findViewById(R.id.consi_comment_rv);
        // The first page holds ten replies, and the pull at the bottom loads the remaining two.
        waitFor("first page", () -> count(replies) == 10);
        assertEquals("12条回复", text(thread, R.id.consi_comment_title_tv));
        pullAtBottom(thread.findViewById(R.id.consi_comment_sv));
        waitFor("second page", () -> count(replies) == 12);

        // A text reply to the answer (no image, no VIP).
        type(thread, R.id.public_me_et, "同问");
        click(thread.findViewById(R.id.public_me_send));
        // After sending, the thread reloads its first page, so the count drops back to 10 and the
        // new reply sits at row 1.
        waitFor("reply listed", () -> count(replies) == 10 && "同问".equals(text(row(replies, 1), R.id.comment_main_msg_tv)));
        assertEquals(8006, comments("同问").get(0).get("rootId").getAsInt());

        // Like a reply.
        TextView like = row(replies, 0).findViewById(R.id.comment_main_operating_like);
        click(like);
        waitFor("reply liked", () -> like.isSelected() && "1".equals(like.getText().toString()));
        // The reply at row 0 is 8007, and its count goes from 0 to 1.
        assertEquals(1, store("comments", "8007").get("praiseCount").getAsInt());

        // Long-press menu: another's reply is refused, the own one is deleted.
        menu(row(replies, 0).findViewById(R.id.comment_main_msg_tv), R.id.comment_menu_delete);
        // Deleting another user's reply is refused with a toast, and 8007 stays in the store.
        toast("只能删除自己的评论");
        assertNotNull(BackendServer.store().find("comments", "8007"));
        menu(row(replies, 2).findViewById(R.id.comment_main_msg_tv), R.id.comment_menu_delete);
        // Row 2 holds 8100, the user's own reply. Deleting it removes the record and leaves nine
        // rows.
        waitFor("own reply deleted", () -> BackendServer.store().find("comments", "8100") == null && count(replies) == 9);

        // Pictures in replies are for VIP members: the picture button shows the VIP dialog instead.
        keyboardUp(thread, R.id.consi_comment_main_act_view);
        click(thread.findViewById(R.id.public_me_ima));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageNeedVipDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipReplyInACommentThreadCarriesItsPicture() throws Exception {
        // Marks the user as VIP before anything loads, so the picture button opens the picker
        // instead of the VIP dialog.
        BackendServer.store().setVip(uid, true);
        HomeTest.grantStorageAndCamera();
        PageActivity page = openNews();
        click(row(page.findViewById(R.id.news_qa_rv), 1));
        RecyclerView answers = follow(QaDetailActivity.class).findViewById(R.id.public_comment_rv);
        waitFor("answers", () -> count(answers) == 1);
        click(row(answers, 0).findViewById(R.id.comment_main_msg_all_tv));
        PublicCommentDetailsActivity thread = follow(PublicCommentDetailsActivity.class);
        keyboardUp(thread, R.id.consi_comment_main_act_view);
        click(thread.findViewById(R.id.public_me_ima));
        pickImages(thread, 1);
        // The send button becomes selected only once the picked picture has uploaded.
        waitFor("picture uploaded", () -> thread.findViewById(R.id.public_me_send).isSelected());
        click(thread.findViewById(R.id.public_me_send));
        // No text is typed. The stored reply is found by the comment text "图片评论" and must carry
        // commentImageUrl.
        waitFor("reply sent with its picture", () -> comments("图片评论").size() == 1 && comments("图片评论").get(0).has("commentImageUrl"));
    }
}
