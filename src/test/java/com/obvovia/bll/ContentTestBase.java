package com.obvovia.bll;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.minezo.net.UserApiClient;
import com.obvovia.AppTestBase;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.date.RouteLoader;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Album;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.xjson.JSONArray;
import org.xjson.JSONObject;

/** A signed-in user with a route on line 1 (西单 to 国贸), as the route-based pages need. */
public abstract class ContentTestBase extends AppTestBase {
	protected static final String LINE1 = "地铁1号线";

	/** Signs in a new user, saves a route through the app's client and loads it as RouteLoader does after a login. */
	protected static Album signInWithRoute(String nickname, String gender) throws Exception {
		signInWithPortrait(nickname, gender);
		saveRoute("地铁1号线上行(苹果园→四惠东)", "西单", "国贸");
		return loadRoutes();
	}

	/** Signs up with a portrait (as the sign-up asks for one) and signs in. */
	protected static void signInWithPortrait(String nickname, String gender) throws Exception {
		String email = nickname.toLowerCase() + "@example.com";
		register(email, nickname, "secret1", gender, portrait());
		signIn(email, "secret1");
	}

	/** Saves one more route on a line between two of its stations, through the app's client. */
	protected static void saveRoute(String line, String from, String to) throws Exception {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		new UserApiClient().setRoute(new Reply(reply), new JSONObject().put("cty", "北京").put("route",
				new JSONArray().put(new JSONObject().put("lnm", line).put("rt_st", from).put("rt_end", to))));
		waitUntil("the saved route", () -> reply.get() != null);
	}

	/** Loads the routes as RouteLoader does after a sign-in; answers the current route. */
	protected static Album loadRoutes() {
		Obvovia.getInstance().setAuthTask(null);
		Obvovia.getInstance().setCurrentRoute(null);
		new RouteLoader(Obvovia.getInstance().getAppContext());
		waitUntil("the current route", () -> Obvovia.getInstance().getCurrentRoute() != null);
		return Obvovia.getInstance().getCurrentRoute();
	}

	/** A portrait as the sign-up's camera leaves it. */
	protected static File portrait() throws Exception {
		File file = File.createTempFile("portrait", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The main screen a signed-in user reaches. */
	protected static FirstPageAct openFirstPage() {
		return Robolectric.buildActivity(FirstPageAct.class).setup().get();
	}

	/** The listener the list calls at the end of a pull (private to the list views). */
	protected static com.obvovia.ViewExt.LoadMoreListener listener(Object list, String field) throws Exception {
		java.lang.reflect.Field f = list.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (com.obvovia.ViewExt.LoadMoreListener) f.get(list);
	}
}
