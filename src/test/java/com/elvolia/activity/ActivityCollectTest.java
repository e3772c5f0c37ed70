/*
 * Tests the favourites list reached from the Centre: the first page and load-more, opening a
 * homework item with its extras, and deleting an item by long-press and dialog confirm. A second
 * test empties the server's sessions first and checks that the same entry then falls back to
 * ActivityLogin with a toast.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvolia.Centre;
import com.elvolia.StandIn;
import com.elvolia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityCollectTest {

    private static String row(RecyclerView list, int i) {
        // A RecyclerView binds no view holders until it is measured and laid out; a 1000 by 5000
        // box holds every row, so findViewHolderForAdapterPosition does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textViewArticleDescription)).getText().toString();
    }

    @Test
    public void favouritesPageOpenAndDelete() {
        Centre c = new Centre("13800000001");
        c.tap(R.id.relativeLayout2);
        ActivityCollect collect = c.driver.await(ActivityCollect.class, 2000);
        c.driver.run(1000);
        RecyclerView list = collect.findViewById(R.id.recyclerView);
        // The first page holds 10 favourites, and loading more brings the count to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("收藏说明12", row(list, 0));
        BGARefreshLayout refresh = collect.findViewById(R.id.bgaRefreshLayout);
        // beginLoadingMore triggers the paging request directly, with no scroll gesture needed.
        refresh.beginLoadingMore();
        c.driver.run(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("收藏的文章1", row(list, 11)); // no description: the title shows

        c.driver.click(list.findViewHolderForAdapterPosition(2).itemView); // a homework ("task")
        ActivityHomeworkDetail detail = c.driver.await(ActivityHomeworkDetail.class, 2000);
        // The homework screen is checked through the extras it was started with.
        assertEquals("109", detail.getIntent().getStringExtra("taskId"));
        assertEquals("1004", detail.getIntent().getStringExtra("taskPossess"));
        detail.finish();

        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // A long press opens an AlertDialog, and its positive button confirms the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The longer wait covers the delete request and the list reload that follows it.
        c.driver.run(2500);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("收藏说明10", row(list, 1));
        assertEquals("收藏说明2", row(list, 9));
    }

    @Test
    public void aBadTokenSendsToLogin() {
        Centre c = new Centre("13800000001");
        StandIn.reset(); // forgets every session
        c.tap(R.id.relativeLayout2);
        ActivityLogin login = c.driver.await(ActivityLogin.class, 3000);
        // Login is opened with position "other" and shows the token_is_null string as its toast.
        assertEquals("other", login.getIntent().getStringExtra("position"));
        assertEquals(login.getString(R.string.token_is_null), ShadowToast.getTextOfLatestToast());
    }
}
