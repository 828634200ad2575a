/*
 * Exercises the notice screen under Robolectric against the local backend. The open helper runs
 * one of the screen's static starters from a blank caller, rebuilds the screen from the intent
 * that starter produced, and waits until either the list or the detail layout appears. The list
 * test reads notices served for the logged-in user and follows a row tap into a detail intent. The
 * detail tests build a Notice by hand to check how the title, the two content parts and the
 * picture are shown, and that back on either toolbar finishes the screen.
 */
package com.app.qixin.qixinscreen.gonggao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.BackendTestBase;
import com.app.qixin.data.Notice;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GonggaoTest extends BackendTestBase {

    /** Runs the starter from a plain caller screen and opens the screen it asked for. */
    private GonggaoManageActivity open(java.util.function.Consumer<Activity> starter) {
        // The starters need a real Activity to start from; a bare caller means the next started
        // intent can only be the one the starter built.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        GonggaoManageActivity screen = Robolectric.buildActivity(GonggaoManageActivity.class, intent).setup().get();
        // Either view is accepted so one helper serves both starters; the list and the detail each
        // inflate only their own toolbar or list.
        waitFor(() -> screen.findViewById(R.id.ggDetail_toolbar) != null || screen.findViewById(R.id.gonggaoRv) != null);
        return screen;
    }

    @Test
    public void listShowsServerNoticesAndOpensDetail() {
        login("13800000001", "123456");   // company type 1
        // With both parts equal, the single copy asserted for this row below shows that the list
        // row does not join notice1 and notice2, unlike the detail view.
        server.find("notices", "id", 1).put("notice2", "春节期间（2月9日-2月17日）暂停发货，");   // two equal parts
        // The method reference fits Consumer<Activity> because the list starter takes only the
        // caller.
        GonggaoManageActivity screen = open(GonggaoManageActivity::actionStartToGonggaoList);
        RecyclerView list = screen.findViewById(R.id.gonggaoRv);
        // The adapter fills after the server answers, so the count is polled; it is also the
        // number of notices this user gets.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The loading dialog must already be closed once the rows have arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A RecyclerView creates no child views until it is measured and laid out; 720 by 1280
        // leaves room for both rows, so getChildAt(1) exists.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        View first = list.getChildAt(0);
        assertEquals("公告", ((TextView) first.findViewById(R.id.gonggaoListTitle)).getText().toString());
        assertEquals("春节放假通知", ((TextView) list.getChildAt(1).findViewById(R.id.gonggaoListTitle)).getText().toString());
        assertEquals("新品上架：板蓝根颗粒现货供应。", ((TextView) first.findViewById(R.id.gonggaoListContent)).getText().toString());   // one part
        assertEquals("春节期间（2月9日-2月17日）暂停发货，", ((TextView) list.getChildAt(1).findViewById(R.id.gonggaoListContent)).getText().toString());

        // A row tap starts this same activity again, with fragmentId choosing the detail and the
        // Notice serialized under "notice" inside the "bundle" extra.
        first.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GonggaoManageActivity.FRAGMENT_GONGGAODETAIL, detail.getIntExtra("fragmentId", -1));
        Notice notice = (Notice) detail.getBundleExtra("bundle").getSerializable("notice");
        assertEquals("新品上架：板蓝根颗粒现货供应。", notice.getNotice1());

        clickBack(screen.findViewById(R.id.gonggao_toolbar));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailWithOnePartAndNoPicture() {
        login("13800000001", "123456");
        Notice notice = new Notice();
        notice.setNotice1("新品上架");
        // A null second part must not add text: the content below is notice1 alone.
        notice.setNotice2(null);
        notice.setCreatedate("2026-12-05 10:30:00");
        GonggaoManageActivity screen = open(caller -> GonggaoManageActivity.actionStartToGonggaoDetail(caller, notice));
        // With no title set, the title view is hidden rather than left empty.
        assertEquals(View.GONE, screen.findViewById(R.id.ggDetail_title).getVisibility());
        assertEquals("新品上架", ((TextView) screen.findViewById(R.id.ggDetail_content)).getText().toString());
        assertEquals("2026-12-05 10:30:00", ((TextView) screen.findViewById(R.id.ggDetail_time)).getText().toString());
        // Without a popuppath, the picture view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ggDetail_image).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detailInfoLy).getVisibility());
    }

    @Test
    public void detailJoinsPartsAndShowsPicture() {
        login("13800000001", "123456");
        Notice notice = new Notice();
        notice.setNoticetitle("春节放假通知");
        notice.setNotice1("暂停发货，");
        notice.setNotice2("恢复正常。");
        notice.setPopuppath("notice1.png");
        GonggaoManageActivity screen = open(caller -> GonggaoManageActivity.actionStartToGonggaoDetail(caller, notice));
        assertEquals("春节放假通知", ((TextView) screen.findViewById(R.id.ggDetail_title)).getText().toString());
        // The detail joins notice1 and notice2 directly, with no separator between them.
        assertEquals("暂停发货，恢复正常。", ((TextView) screen.findViewById(R.id.ggDetail_content)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ggDetail_image).getVisibility());

        clickBack(screen.findViewById(R.id.ggDetail_toolbar));
        assertTrue(screen.isFinishing());
    }
}
