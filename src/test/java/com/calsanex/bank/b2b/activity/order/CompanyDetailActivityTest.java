/*
 * Checks the company screen reached from order 1003's product panel. It waits for the third
 * document image and for the HTML loaded into the WebView. It then taps the second image, which
 * opens the full-screen pager with all three image URLs at position 1, pages to the last image and
 * taps it to close the viewer. A second test asks for a company the order does not belong to and
 * expects a refusal toast.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.dordaren.photo.library.DordarenPhoto;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the company's details and document images, paged through full screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	@Test
	public void showsTheDocumentsAndPagesThroughThem() {
		OrderDetailActivity detail = OrderDetailActivityTest.open("1003");
		assertTrue(detail.findViewById(R.id.fl_product).findViewById(R.id.tv_company_detail).performClick());
		Intent intent = TestSupport.nextStarted(detail);
		final CompanyDetailActivity company = TestSupport.start(CompanyDetailActivity.class, intent);
		// The third image being drawn is the sign that the company reply has been applied to the
		// screen.
		TestSupport.waitFor(() -> ((ImageView) company.findViewById(R.id.iv_image3)).getDrawable() != null);
		final WebView details = (WebView) company.findViewById(R.id.wv_conmany_detail);
		TestSupport.waitFor(() -> shadowOf(details).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("华信融资担保有限公司"));

		assertTrue(company.findViewById(R.id.iv_image2).performClick());
		Intent pager = TestSupport.nextStarted(company);
		// The tapped image passes zero-based position 1, while the list holds all three images in
		// screen order, not just the tapped one.
		assertEquals(1, pager.getIntExtra("position", -1));
		String base = TestSupport.server().baseUrl() + "/uploads/seed-";
		assertEquals(Arrays.asList(base + "idpos-501.png", base + "idneg-501.png", base + "license-501.png"),
				pager.getStringArrayListExtra("images"));

		PagerViewActivity viewer = TestSupport.start(PagerViewActivity.class, pager);
		final ViewPager pages = (ViewPager) viewer.findViewById(R.id.tv_image_pager);
		// The adapter holds exactly the three passed images and opens on the tapped one.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		pages.setCurrentItem(2);
		// The last attached child is taken as the page just selected.
		final DordarenPhoto photo = (DordarenPhoto) pages.getChildAt(pages.getChildCount() - 1);
		TestSupport.waitFor(() -> photo.getDrawable() != null);
		// a tap on the zoomable photo closes the viewer
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// An up event at the same point 50 ms after the down forms a single tap, not a zoom or
		// drag.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void anotherCompanyThanTheOrdersIsRefused() {
		// Company 502 is not the company of order 1003, so the screen refuses it even though the
		// order exists.
		TestSupport.start(CompanyDetailActivity.class, new Intent().putExtra("orderId", "1003").putExtra("companyId", "502"));
		TestSupport.waitForToast("公司不存在");
	}
}
