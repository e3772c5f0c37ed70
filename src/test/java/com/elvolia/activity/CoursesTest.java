/*
 * Exercises the course tab and the screens it leads to: Fragment21's recommendation lists, the
 * parents' course page with paging, search from SearchCActivity into its result overview and one
 * full section, a course's lessons for members and non-members, my and expired courses, a school
 * level's list, card binding and parents' quizzes. Each test starts after StandIn.reset(). It logs
 * in either through App.main, which also yields ActivityMain, or through App.login, and then
 * reaches screens by clicks or by starting activities with the extras they read. The counts and
 * texts asserted are the data the app shows for the account used.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.fragment.Fragment21;
import com.elvolia.fragment.Fragment24;
import com.elvolia.fragment.FragmentCourseReview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 课程 tab: recommendations, parents' VIP courses, search, a course's lessons, my courses, course lists. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /**
     * Logs the phone in through App.main and returns the root view of the Fragment21 inside the
     * resulting ActivityMain, where recyclerView1 to recyclerView4 and the search and section
     * entries live.
     */
    private View recommended(String phone) {
        ActivityMain main = App.main(driver, phone, 2);
        return App.fragment(main, Fragment21.class).getView();
    }

    /**
     * Casts to RecyclerView, so passing any other view throws ClassCastException, and a list with
     * no adapter set throws NullPointerException.
     */
    private static int count(View v) {
        return ((RecyclerView) v).getAdapter().getItemCount();
    }

    /**
     * Joins all of the view's texts from Driver.texts with "|", so a contains check can match any
     * single text of a row.
     */
    private static String shown(View v) {
        return String.join("|", Driver.texts(v));
    }

    /** Opens the n-th wisdom course of the recommendations. */
    private ActivityKCDetail course(String phone) {
        // Row 0 of recyclerView2 is opened whatever the phone; the run(1000) after the await comes
        // before callers read the lesson list or the VIP label.
        View home = recommended(phone);
        driver.click(App.row(home.findViewById(R.id.recyclerView2), 0));
        ActivityKCDetail detail = driver.await(ActivityKCDetail.class, 3000);
        driver.run(1000);
        return detail;
    }

    @Test
    public void recommendationsAndTheParentsCoursesPage() {
        ActivityMain main = App.main(driver, "13800000003", 2);
        View home = App.fragment(main, Fragment21.class).getView();
        // For this account the four recommendation lists hold 2, 4, 3 and 3 rows.
        assertEquals(2, count(home.findViewById(R.id.recyclerView1)));
        assertEquals(4, count(home.findViewById(R.id.recyclerView2)));
        assertEquals(3, count(home.findViewById(R.id.recyclerView3)));
        assertEquals(3, count(home.findViewById(R.id.recyclerView4)));
        assertTrue(shown(App.row(home.findViewById(R.id.recyclerView4), 0)).contains("初中英语语法精讲"));
        // Row 0 of the first list opens KCZYActivity, whose title shows the grade "初一".
        driver.click(App.row(home.findViewById(R.id.recyclerView1), 0));
        KCZYActivity test = driver.await(KCZYActivity.class, 2000);
        assertEquals("初一", Driver.texts(test.findViewById(R.id.textView1)).get(0));
        // The test screen is finished before the main screen's viewPager2 is moved to page 1,
        // where the Fragment24 list is shown.
        test.finish();
        ((ViewPager) main.findViewById(R.id.viewPager2)).setCurrentItem(1);
        driver.run(1500);
        Fragment24 parents = App.fragment(main, Fragment24.class);
        RecyclerView list = parents.getView().findViewById(R.id.recyclerView);
        assertEquals(8, count(list));
        // The load-more callback is called directly with the fragment's refresh layout instead of
        // scrolling; the count goes from 8 to 9, so the next page adds one row.
        parents.onBGARefreshLayoutBeginLoadingMore(parents.getView().findViewById(R.id.bgaRefreshLayout));
        driver.run(1500);
        assertEquals(9, count(list));
    }

    @Test
    public void searchSectionsAndTheFullSection() {
        View home = recommended("13800000003");
        driver.click(home.findViewById(R.id.linearLayout));
        SearchCActivity search = driver.await(SearchCActivity.class, 2000);
        // An empty query only toasts; the result overview is awaited only after text has been
        // entered.
        driver.click(search.findViewById(R.id.textView));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.editText)).setText("王老师");
        driver.click(search.findViewById(R.id.textView));
        SearchCRActivity overview = driver.await(SearchCRActivity.class, 3000);
        driver.run(1000);
        // For this query the overview's sections 2, 4 and 5 hold 2, 1 and 2 rows, and textView_1
        // is hidden.
        assertEquals(2, count(overview.findViewById(R.id.recyclerView_2)));
        assertEquals(1, count(overview.findViewById(R.id.recyclerView_4)));
        assertEquals(2, count(overview.findViewById(R.id.recyclerView_5)));
        assertEquals(View.GONE, overview.findViewById(R.id.textView_1).getVisibility());
        // textView_5 opens SearchCResult2Activity, whose full list for that section also shows two
        // rows.
        driver.click(overview.findViewById(R.id.textView_5));
        SearchCResult2Activity growth = driver.await(SearchCResult2Activity.class, 3000);
        driver.run(1000);
        RecyclerView list = growth.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        // The message argument prints row 1's joined texts if the match fails.
        assertTrue(shown(App.row(list, 1)), shown(App.row(list, 1)).contains("初一数学同步课"));
        driver.click(App.row(list, 1));
        ActivityKCDetail detail = driver.await(ActivityKCDetail.class, 3000);
        driver.run(1000);
        assertEquals("初一数学同步课", Driver.texts(detail.findViewById(R.id.textView1)).get(0));
        // The course opened from the search has two lessons in its list.
        assertEquals(2, count(detail.findViewById(R.id.recyclerView)));
    }

    @Test
    public void searchByGradeOrTestNameOpensTheTestsQuestions() {
        View home = recommended("13800000003");
        driver.click(home.findViewById(R.id.linearLayout));
        SearchCActivity search = driver.await(SearchCActivity.class, 2000);
        ((EditText) search.findViewById(R.id.editText)).setText("初一");
        driver.click(search.findViewById(R.id.textView));
        SearchCRActivity overview = driver.await(SearchCRActivity.class, 3000);
        driver.run(1000);
        RecyclerView tests = overview.findViewById(R.id.recyclerView_1);
        // The grade query "初一" matches two tests, and row 0 opens a test with three question
        // pages.
        assertEquals(2, count(tests));
        driver.click(App.row(tests, 0));
        ActivityTopic1 topic = driver.await(ActivityTopic1.class, 3000);
        driver.run(1500);
        assertEquals(3, ((ViewPager) topic.findViewById(R.id.vp_question)).getAdapter().getCount());
        // Both screens are finished so that the search screen is on top again for the second
        // query.
        topic.finish();
        overview.finish();
        ((EditText) search.findViewById(R.id.editText)).setText("数学单元测试");
        driver.click(search.findViewById(R.id.textView));
        overview = driver.await(SearchCRActivity.class, 3000);
        driver.run(1000);
        tests = overview.findViewById(R.id.recyclerView_1);
        // A query on the test name alone narrows the list to the single matching test.
        assertEquals(1, count(tests));
        assertTrue(shown(App.row(tests, 0)).contains("初一数学单元测试"));
    }

    @Test
    public void nonMemberOpensOnlyTheTrialLesson() {
        ActivityKCDetail detail = course("13800000003");
        assertEquals("开通会员", Driver.texts(detail.findViewById(R.id.textView_vip)).get(0));
        RecyclerView lessons = detail.findViewById(R.id.recyclerView);
        // A non-member sees five lessons; tapping relativeLayout4 expands the list to seven.
        assertEquals(5, count(lessons));
        driver.click(detail.findViewById(R.id.relativeLayout4));
        assertEquals(7, count(lessons));
        // Row 1 is locked for a non-member: it only toasts, and the detail screen stays on top.
        driver.click(App.row(lessons, 1));
        assertEquals("网校升级中", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof ActivityKCDetail);
        // Row 0, the trial lesson, starts ActivityVideoPlay3 and passes the lesson title as the
        // directory_title extra.
        driver.click(App.row(lessons, 0));
        ActivityVideoPlay3 play = driver.await(ActivityVideoPlay3.class, 2000);
        assertEquals("第1讲 数的认识", play.getIntent().getStringExtra("directory_title"));
    }

    @Test
    public void memberOpensEveryLesson() {
        ActivityKCDetail detail = course("13800000001");
        assertEquals("VIP会员", Driver.texts(detail.findViewById(R.id.textView_vip)).get(0));
        // A member can open row 4, the fifth lesson, and its title arrives as directory_title.
        driver.click(App.row(detail.findViewById(R.id.recyclerView), 4));
        ActivityVideoPlay3 play = driver.await(ActivityVideoPlay3.class, 2000);
        assertEquals("第5讲 分类讨论", play.getIntent().getStringExtra("directory_title"));
    }

    @Test
    public void sectionListThenMyCoursesAndExpiredOnes() {
        View home = recommended("13800000001");
        // Fragment21's button opens ActivityZKZQ, titled "专家分享会", with four rows.
        driver.click(home.findViewById(R.id.button));
        ActivityZKZQ experts = driver.await(ActivityZKZQ.class, 3000);
        driver.run(1000);
        assertEquals("专家分享会", Driver.texts(experts.findViewById(R.id.textView)).get(0));
        assertEquals(4, count(experts.findViewById(R.id.recyclerView)));
        // imageView2 on that screen leads to my courses; the message argument in the check below
        // prints row 0's texts on failure.
        driver.click(experts.findViewById(R.id.imageView2));
        ActivityWDKC mine = driver.await(ActivityWDKC.class, 3000);
        driver.run(1000);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        assertTrue(shown(App.row(list, 0)), shown(App.row(list, 0)).contains("有效期至2030-09-01"));
        // relativeLayout1 in my courses opens the expired list, which holds one course.
        driver.click(mine.findViewById(R.id.relativeLayout1));
        ActivityGQKC expired = driver.await(ActivityGQKC.class, 3000);
        driver.run(1000);
        RecyclerView old = expired.findViewById(R.id.recyclerView);
        assertEquals(1, count(old));
        assertTrue(shown(App.row(old, 0)).contains("小学作文入门"));
    }

    @Test
    public void coursesOfOneSchoolLevel() {
        App.login(driver, "13800000003");
        // The sort extra picks the school level; "middle" lists two courses, and the first one
        // hands the id "9" to the detail screen.
        JSKCActivity middle = driver.start(JSKCActivity.class, new Intent().putExtra("sort", "middle"));
        driver.run(1500);
        RecyclerView list = middle.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        driver.click(App.row(list, 0));
        ActivityKCDetail detail = driver.await(ActivityKCDetail.class, 3000);
        assertEquals("9", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void boundSchoolWithoutAnActivatedCardShowsNoVideos() {
        App.login(driver, "13800000001");
        // Before binding, the section endpoint for school 502 answers code 400; the same call's
        // msg is read again at the end.
        assertEquals(400, StandIn.get("/api/V2/Blws/blwsSection?user_id=1001&token=" + App.token() + "&schoolid=502").optInt("code"));
        ActivityLogin2 bind = driver.start(ActivityLogin2.class, new Intent());
        ((EditText) bind.findViewById(R.id.account)).setText("wx_student");
        ((EditText) bind.findViewById(R.id.school_password)).setText("123456");
        // Logging in on ActivityLogin2 with the school account leads to BD2Activity for the card
        // number.
        driver.click(bind.findViewById(R.id.textView2));
        BD2Activity card = driver.await(BD2Activity.class, 3000);
        // An empty card number only toasts.
        driver.click(card.findViewById(R.id.button));
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.editText)).setText("WX0001");
        driver.click(card.findViewById(R.id.button));
        driver.run(1000);
        assertEquals("卡号不存在或未激活", ShadowToast.getTextOfLatestToast());
        // An unactivated card keeps the binding screen on top.
        assertTrue(driver.top() instanceof BD2Activity);
        ActivityMain main = App.main(driver, "13800000001", 2); // a new login hands out the binding
        ((ViewPager) main.findViewById(R.id.viewPager2)).setCurrentItem(2);
        driver.run(1500);
        RecyclerView grid = App.fragment(main, FragmentCourseReview.class).getView().findViewById(R.id.recyclerView);
        assertEquals(0, count(grid));
        // The endpoint's msg is the same text the card screen toasted, tying the empty grid to the
        // unactivated card.
        assertEquals("卡号不存在或未激活", StandIn.get("/api/V2/Blws/blwsSection?user_id=1001&token=" + App.token() + "&schoolid=502").optString("msg"));
    }

    @Test
    public void parentsCourseQuizzes() {
        App.login(driver, "13800000002");
        ActivityParentsCourse quizzes = driver.start(ActivityParentsCourse.class, new Intent());
        driver.run(1500);
        RecyclerView list = quizzes.findViewById(R.id.recyclerView);
        // This account's quiz list has three rows, and row 0 hands categoryId "1521" to
        // ActivityAnswer1.
        assertEquals(3, count(list));
        driver.click(App.row(list, 0));
        ActivityAnswer1 quiz = driver.await(ActivityAnswer1.class, 3000);
        assertEquals("1521", quiz.getIntent().getStringExtra("categoryId"));
    }

    @Test
    public void badTokenSendsMyCoursesToLogin() {
        App.login(driver, "13800000001");
        // The token is spoiled after the login, so the only check is that opening my courses ends
        // with ActivityLogin awaited within 3000 ms.
        App.spoilToken();
        driver.start(ActivityWDKC.class, new Intent());
        driver.await(ActivityLogin.class, 3000);
    }
}
