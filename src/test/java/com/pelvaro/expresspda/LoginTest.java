package com.pelvaro.expresspda;

import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: online login. */
public class LoginTest extends AppTest {

	@Test
	public void onlineLoginOpensMainScreen() throws Exception {
		MainActivity main = login();
		assertEquals(user().getString("employeeNo"), AppData.getAppData().getUser().getEmployeeNo());
		assertEquals(user().getString("siteCode"), AppData.getAppData().getSite().getSiteCode());
		assertTrue(AppData.getAppData().bLogin);
		assertEquals("到件", text(main, R.id.title));
	}
}
