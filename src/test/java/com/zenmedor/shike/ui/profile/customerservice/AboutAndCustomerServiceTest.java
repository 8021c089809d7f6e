/*
 * Tests the about screen and the customer-service screen. Each shows fixed text, answers its chat
 * row with a toast until installQq has registered the package, and then starts a VIEW intent with
 * a chat URI instead. Each also finishes when back is tapped. The customer-service test also walks
 * the four tabs, checking the pager position, the tab colour and the article URL that each page
 * loaded.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.profile.AboutActivity;
import com.zenmedor.shike.ui.profile.ProfileTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 about, J35 customer service. */
public class AboutAndCustomerServiceTest extends ProfileTest {

    /**
     * Registers the package with Robolectric's shadow package manager so that later package
     * lookups in this test find it. The tests call it between two identical clicks, so the first
     * click sees no package and the second one does.
     */
    private static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    @Test
    public void aboutShowsNameAndVersionAndTheQqRowOpensAChat() {
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("笑赚", text(about, R.id.app_name_txtv));
        assertEquals("V1.0.0.1", text(about, R.id.app_version_txtv));
        // This click comes before installQq, so the screen must answer with the install toast
        // rather than start an activity.
        click(about, R.id.kefu_qq_lay);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        installQq();
        click(about, R.id.kefu_qq_lay);
        // getNextStartedActivity removes the intent it returns, so each check reads the start
        // caused by the click just made.
        Intent chat = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", chat.getDataString());
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void tabsPageThroughFourArticlesAndOnlineServiceOpensQq() {
        CustomerServiceActivity screen = launch(CustomerServiceActivity.class);
        assertEquals("在线客服", text(screen, R.id.title_textView));
        assertEquals(4, screen.viewPager.getAdapter().getCount());
        // The cursor takes a quarter of the screen width under integer division: for example, a
        // width of 1080 gives 270.
        assertEquals(screen.screenWidth / 4, screen.cursor.getLayoutParams().width);
        int[] tabs = {R.id.tb_task, R.id.tb_put, R.id.tb_invite, R.id.tb_other};
        // The tabs are walked from last to first. For index i the expected article id is 8 + i, so
        // tab 3 expects id 11 and tab 0 expects id 8.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(screen, tabs[i]);
            assertEquals(i, screen.viewPager.getCurrentItem());
            assertEquals(screen.selectedColor, ((TextView) screen.findViewById(tabs[i])).getCurrentTextColor());
            assertEquals("http://articles.example//site/article_detail/id/" + (8 + i),
                    shadowOf((WebView) screen.pages.get(i)).getLastLoadedUrl());
        }
        // The loop ends on tab 0, so tb_put (index 1), which was selected one step earlier, must
        // be back to the unselected colour.
        assertEquals(screen.unselectedColor, ((TextView) screen.findViewById(R.id.tb_put)).getCurrentTextColor());

        // Here title_delete_txt serves as the online-service button and follows the same
        // toast-then-chat rule as the about screen's row.
        click(screen, R.id.title_delete_txt);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        installQq();
        click(screen, R.id.title_delete_txt);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1234567890", shadowOf(screen).getNextStartedActivity().getDataString());
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }
}
