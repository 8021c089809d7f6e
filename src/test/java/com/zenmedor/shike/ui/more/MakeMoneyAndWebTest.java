/*
 * Tests the how-to-make-money list and WEBActivity. Each of the four rows starts WEBActivity by
 * class, with a numbered title extra and an article url extra. The web page shows the title, loads
 * the url, and its WebViewClient loads clicked links in the same view. A token extra without a
 * reading time must not stop the page from loading.
 */
package com.zenmedor.shike.ui.more;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.home.WEBActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 how to make money: four rows, each an article page; J14 the web page itself. */
public class MakeMoneyAndWebTest extends AppTest {

    @Test
    public void eachRowOpensItsArticle() {
        MakeMoneyActivity screen = launch(MakeMoneyActivity.class);
        assertEquals("如何赚钱", ((TextView) screen.findViewById(R.id.title_textView)).getText().toString());
        // Row i gets title suffix i + 1 and article id i + 2: the first row gives suffix 1 and id
        // 2, the fourth gives suffix 4 and id 5.
        int[] rows = {R.id.firstweb, R.id.secondweb, R.id.thirdweb, R.id.fourweb};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(WEBActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("如何赚钱" + (i + 1), page.getStringExtra("title"));
            assertEquals("http://articles.example/site/article_detail/id/" + (i + 2), page.getStringExtra("url"));
        }
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageWithATokenButNoReadingTimeOpens() {
        // Only a token is given, with no reading-time extra; the page must still load its url.
        WEBActivity page = launch(WEBActivity.class, new Intent(RuntimeEnvironment.getApplication(), WEBActivity.class)
                .putExtra("title", "如何赚钱1").putExtra("url", "http://articles.example/site/article_detail/id/2")
                .putExtra("token", "t1"));
        assertEquals("http://articles.example/site/article_detail/id/2",
                shadowOf((WebView) page.findViewById(R.id.webhtml)).getLastLoadedUrl());
    }

    @Test
    public void webPageShowsItsTitleKeepsLinksInsideAndBackCloses() {
        MakeMoneyActivity screen = launch(MakeMoneyActivity.class);
        screen.findViewById(R.id.firstweb).performClick();
        WEBActivity page = launch(WEBActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("如何赚钱1", ((TextView) page.findViewById(R.id.title_textView)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webhtml);
        assertEquals("http://articles.example/site/article_detail/id/2", shadowOf(web).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true after loading the link itself, so navigation stays
        // inside this WebView rather than leaving the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://articles.example/site/article_detail/id/3"));
        assertEquals("http://articles.example/site/article_detail/id/3", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }
}
