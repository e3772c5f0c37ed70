/*
 * Exercises the 首页 tab and the article screens under Robolectric, with StandIn reset before each
 * test. Tests that need an account log in on ActivityLogin before they start ActivityMain.
 * Fragments are found by class through a depth-first search of the nested fragment managers and
 * are then driven with Driver clicks and runs. Most checks compare a view's visible texts joined
 * with "|", or the latest toast. The share, video and YActivity tests also check a sent intent or
 * a loaded image.
 */
package com.elvolia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.activity.ActivityCollect;
import com.elvolia.activity.ActivityComment1;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityMain;
import com.elvolia.activity.ActivitySearchResult;
import com.elvolia.activity.ActivityUrl;
import com.elvolia.activity.ActivityVideoPlay2;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 首页 tab: article channels, the article page, comments, favourites, search, share and video articles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
    }

    private void logIn(String phone) {
        // Every test that logs in does so before it starts ActivityMain, so the main screen opens
        // with the account already logged in.
        ActivityLogin login = driver.start(ActivityLogin.class, new Intent().putExtra("position", "other"));
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        driver.click(login.findViewById(R.id.button_login));
        driver.run(1500);
    }

    private ActivityMain openMain() {
        ActivityMain main = driver.start(ActivityMain.class, new Intent());
        // The run lets the first channel load its list before any test reads it.
        driver.run(2000);
        return main;
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Each fragment is checked first, then its child manager, so a channel fragment nested
            // inside the home fragment is still found.
            T found = cls.isInstance(f) ? cls.cast(f) : fragment(f.getChildFragmentManager(), cls);
            if (found != null) return found;
        }
        // null is returned when nothing matches, so a caller that uses a missing fragment fails
        // with a NullPointerException.
        return null;
    }

    private static String shown(View v) {
        // The "|" joins let contains checks match neighbouring texts in order, such as a title
        // followed by its author.
        return String.join("|", Driver.texts(v));
    }

    private static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Taps row i of a list, scrolling it into view first. */
    private void tapRow(RecyclerView list, int i) {
        // The row is scrolled into view and the driver is run first, because
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.scrollToPosition(i);
        driver.run(300);
        driver.click(list.findViewHolderForAdapterPosition(i).itemView);
    }

    private ActivityUrl openFirstArticle(ActivityMain main) {
        tapRow(fragment(main.getSupportFragmentManager(), Fragment11.class).recyclerView, 0);
        ActivityUrl url = driver.await(ActivityUrl.class, 3000);
        driver.run(1000);
        return url;
    }

    @Test
    public void channelsPageRefreshAndLoadOnTheirTabs() {
        ActivityMain main = openMain();
        Fragment11 f11 = fragment(main.getSupportFragmentManager(), Fragment11.class);
        RecyclerView list = f11.recyclerView;
        // Paging runs like this: five rows at first, six after loading more, still six after a
        // second load because there is no third page, and back to five after a refresh.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(shown(f11.getView()).contains("我的数学学习心得|王小明|家长如何陪孩子写作业"));

        f11.bgaRefreshLayout.beginLoadingMore();
        driver.run(1000);
        assertEquals(6, list.getAdapter().getItemCount());
        list.scrollToPosition(5);
        driver.run(300);
        assertTrue(shown(f11.getView()).contains("如何培养孩子的阅读习惯"));
        f11.bgaRefreshLayout.beginLoadingMore(); // count 6: no page 3
        driver.run(1500);
        assertEquals(6, list.getAdapter().getItemCount());

        f11.bgaRefreshLayout.beginRefreshing();
        driver.run(1000);
        assertEquals(5, list.getAdapter().getItemCount());

        TabLayout tabs = fragment(main.getSupportFragmentManager(), Fragment1.class).tabLayout;
        Class<?>[] channels = {Fragment12.class, Fragment13.class, Fragment14.class, Fragment15.class, Fragment16.class};
        String[] newest = {"老师眼中的好习惯", "口算速度怎样提高", " 科学小实验：浮与沉 ", "如何与老师有效沟通", "期末复习时间表"};
        for (int i = 0; i < channels.length; i++) {
            // Child 0 of the TabLayout is its strip of tab views. Index i + 1 lines up with
            // channels[i], because the tab at 0 is the one already checked above.
            driver.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i + 1)); // the tab's view
            driver.run(700);
            @SuppressWarnings("unchecked")
            Fragment channel = fragment(main.getSupportFragmentManager(), (Class<Fragment>) channels[i]);
            View first = Driver.find(channel.getView(), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView;
            // The newest titles are matched with startsWith, and the third title keeps the spaces
            // its row text carries.
            assertTrue(channels[i].getSimpleName(), shown(first).startsWith(newest[i]));
        }
    }

    @Test
    public void likeAndFavouriteThenTheFavouriteShowsInCollect() {
        logIn("13800000002");
        ActivityMain main = openMain();
        ActivityUrl url = openFirstArticle(main);
        assertEquals("我的数学学习心得", ((TextView) url.findViewById(R.id.textView1)).getText().toString());
        assertEquals("赞 0", ((TextView) url.findViewById(R.id.textView5)).getText().toString());

        driver.click(url.findViewById(R.id.relativeLayout1));
        driver.run(800);
        // The first like raises the count from 0 to 1. The second like gives the already-liked
        // toast instead of a second count.
        assertEquals("赞 1", ((TextView) url.findViewById(R.id.textView5)).getText().toString());
        driver.click(url.findViewById(R.id.relativeLayout1));
        driver.run(800);
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        driver.click(url.findViewById(R.id.relativeLayout3));
        driver.run(800);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The article is closed, the 我 tab is opened on the main screen, and its relativeLayout2
        // leads to the collect list, which must show the favourited article's text.
        url.finish();
        driver.click(main.findViewById(R.id.relativeLayout4));
        MainPersonalFragment me = fragment(main.getSupportFragmentManager(), MainPersonalFragment.class);
        driver.click(me.getView().findViewById(R.id.relativeLayout2));
        ActivityCollect collect = driver.await(ActivityCollect.class, 3000);
        driver.run(1000);
        assertTrue(shown(collect).contains("把每一道错题都弄懂，成绩自然会上来。"));
    }

    @Test
    public void commentShowsInTheListAndItsAuthorDeletesIt() {
        logIn("13800000002");
        ActivityUrl url = openFirstArticle(openMain());
        assertEquals("评论列表 0", ((TextView) url.findViewById(R.id.textView4)).getText().toString());
        driver.click(url.findViewById(R.id.relativeLayout2));
        ActivityComment1 comment = driver.await(ActivityComment1.class, 2000);
        driver.click(comment.findViewById(R.id.textView));
        // Sending an empty comment is refused with a toast before anything is posted.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.editText)).setText("讲得很实用");
        driver.click(comment.findViewById(R.id.textView));
        driver.run(1000);
        assertTrue(comment.isFinishing());
        assertEquals("评论列表 1", ((TextView) url.findViewById(R.id.textView4)).getText().toString());
        assertTrue(shown(url).contains("小明妈妈|讲得很实用"));

        RecyclerView comments = url.findViewById(R.id.recyclerView);
        driver.click(comments.findViewHolderForAdapterPosition(0).itemView);
        // Tapping the author's own comment asks for confirmation. The positive button is clicked
        // directly, and the run then lets the delete finish, so the count drops back to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("评论列表 0", ((TextView) url.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void searchFindsArticlesAndOpensThemWithTheirComments() {
        logIn("13800000002");
        ActivityMain main = openMain();
        Fragment1 home = fragment(main.getSupportFragmentManager(), Fragment1.class);
        home.editText.setText("不存在的内容");
        driver.click(home.textView);
        driver.await(ActivitySearchResult.class, 2000);
        driver.run(2500);
        // A search with no matches still opens the result screen, which then shows the no-result
        // toast.
        assertEquals("没有找到相关文章", ShadowToast.getTextOfLatestToast());

        home.editText.setText("阅读");
        driver.click(home.textView);
        ActivitySearchResult result = driver.await(ActivitySearchResult.class, 2000);
        driver.run(2500);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        ActivityUrl url = driver.await(ActivityUrl.class, 3000);
        driver.run(1000);
        assertEquals("如何培养孩子的阅读习惯", ((TextView) url.findViewById(R.id.textView1)).getText().toString());
        assertEquals("评论列表 2", ((TextView) url.findViewById(R.id.textView4)).getText().toString());
        assertTrue(shown(url).contains("小明妈妈|我们每天睡前读一本绘本。"));

        RecyclerView comments = url.findViewById(R.id.recyclerView); // newest first: row 1 is the teacher's
        tapRow(comments, 1);
        // getLatestAlertDialog is null only if no alert dialog was shown at any point in this
        // test, so tapping a comment from another account opened none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareWithAnUploadedQrCodeLinksToTheShare() throws Exception {
        // No login is needed for sharing, and sending without a picture is refused with a toast.
        ActivityUrl url = openFirstArticle(openMain());
        driver.click(url.findViewById(R.id.share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        driver.click(dialog.findViewById(R.id.button_1));
        assertEquals("请上传二维码图片", ShadowToast.getTextOfLatestToast());

        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A small file named qr.png is written to the public pictures folder and read permission
        // is granted, so the image picker has one item to list.
        java.nio.file.Files.write(new java.io.File(pictures, "qr.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(dialog.findViewById(R.id.relativeLayout));
        Activity picker = driver.await(com.chaychan.news.imagepicker.MultiImagePickerActivity2.class, 2000);
        android.widget.GridView grid = picker.findViewById(android.R.id.list);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        driver.click(picker.findViewById(android.R.id.button1));
        // The picker's result is handed to the article screen by hand, because Robolectric does
        // not deliver activity results between activities on its own.
        Shadows.shadowOf(url).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        driver.run(1000);
        ((EditText) dialog.findViewById(R.id.editText)).setText("扫码看更多");
        dialog.findViewById(R.id.button_1).performClick();
        driver.run(1000);

        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Wechat
        // The share goes out through a chooser, which wraps the send intent in EXTRA_INTENT. Its
        // text holds the title, the author line and the share link.
        Intent chooser = Shadows.shadowOf(url).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("我的数学学习心得\n作者：王小明\nhttps://ios.app-server.example/app/article-share/15/android/1", text);
    }

    @Test
    public void videoArticleOpensThePlayerWithItsCover() {
        ActivityMain main = openMain();
        TabLayout tabs = fragment(main.getSupportFragmentManager(), Fragment1.class).tabLayout;
        // Child 3 of the tab strip is the tab of Fragment14.
        driver.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));
        driver.run(1000);
        Fragment14 video = fragment(main.getSupportFragmentManager(), Fragment14.class);
        View row = video.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        driver.click(row.findViewById(R.id.imageView_play));
        ActivityVideoPlay2 player = driver.await(ActivityVideoPlay2.class, 2000);
        // The player must show exactly the title and the video id, with no other texts.
        assertEquals("科学小实验：浮与沉|视频编号: vid0003", shown(player));
        driver.run(1500);
        // After the run, the cover image must have been loaded into imageView1.
        assertTrue(((android.widget.ImageView) player.findViewById(R.id.imageView1)).getDrawable() != null);
    }

    @Test
    public void yActivityPagesThroughItsTextsAndPictures() {
        java.util.ArrayList<String> texts = new java.util.ArrayList<>(java.util.Arrays.asList("第一页", "第二页"));
        java.util.ArrayList<String> pictures = new java.util.ArrayList<>(java.util.Arrays.asList(
                "https://ios.app.example/images/article/read1.png", "https://ios.app.example/images/article/exam1.png"));
        com.elvolia.activity.YActivity y = driver.start(com.elvolia.activity.YActivity.class, new Intent()
                .putExtra("position", 1).putStringArrayListExtra("list1", texts).putStringArrayListExtra("list2", pictures));
        driver.run(1500);
        android.support.v4.view.ViewPager pager = y.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        int pages = 0;
        for (Fragment f : y.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof YFragment)) continue; // Glide keeps a fragment of its own there
            pages++;
            String page = shown(f.getView());
            // Each page shows its index out of the total, then its text, as in 1/2 for the first
            // page, and each must have loaded a picture.
            assertTrue(page, page.equals("1/2|第一页") || page.equals("2/2|第二页"));
            assertTrue(page, ((YFragment) f).imageView.getDrawable() != null);
        }
        assertEquals(2, pages);
    }

    @Test
    public void likeFavouriteAndCommentNeedALoginAndABadTokenSendsToLogin() {
        // With no login, the like, favourite and comment actions are each refused with their own
        // toast.
        ActivityUrl url = openFirstArticle(openMain());
        driver.click(url.findViewById(R.id.relativeLayout1));
        assertEquals("请先登陆再点赞", ShadowToast.getTextOfLatestToast());
        driver.click(url.findViewById(R.id.relativeLayout3));
        assertEquals("请登陆后再收藏", ShadowToast.getTextOfLatestToast());
        driver.click(url.findViewById(R.id.relativeLayout2));
        ActivityComment1 comment = driver.await(ActivityComment1.class, 2000);
        ((EditText) comment.findViewById(R.id.editText)).setText("你好");
        driver.click(comment.findViewById(R.id.textView));
        assertEquals("请先登陆再评论", ShadowToast.getTextOfLatestToast());

        logIn("13800000002");
        ActivityMain main = openMain();
        // The stored token is replaced after the login, so the next article request fails, the
        // token_is_null toast is shown and the login screen opens.
        new UtilSharedPreferences(RuntimeEnvironment.getApplication()).setToken("stale");
        tapRow(fragment(main.getSupportFragmentManager(), Fragment11.class).recyclerView, 0);
        driver.await(ActivityLogin.class, 3000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_is_null), ShadowToast.getTextOfLatestToast());
    }
}
