package com.torvera.http;

import static org.junit.Assert.assertEquals;

import com.torvera.bean.UserInfo;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.utils.AppUtils;
import com.torvera.utils.GsonFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The app's own login request (as LoginPresenter sends it) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	@Test
	public void seededAccountComesBackAsItsUserInfo() throws Exception {
		UserInfo info = login("zhangsan", "abc123");
		assertEquals(1, info.getResult());
		assertEquals("zhangsan", info.getUserAccount());
		assertEquals("张三", info.getUsername());
	}

	@Test
	public void wrongPasswordComesBackAsWrongPassword() throws Exception {
		assertEquals(2, login("zhangsan", "abc124").getResult());
	}

	private UserInfo login(String userid, String password) throws Exception {
		String body = AppClient.retrofit().create(ResponseInfoApi.class)
				.GetLogin("ValidateUser", userid, password, 0, AppUtils.getImei()).execute().body();
		return GsonFactory.getGsonInstance().fromJson(body, UserInfo.class);
	}
}
