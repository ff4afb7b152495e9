/*
 * Holds process-wide state. onCreate stores the instance and application context in statics, loads
 * assets/config.properties into contextConfig, and starts the image loader and push service. It
 * then restores the login user from JSON in shared preferences. Screens reach it through
 * getInstance() to read settings, share one FinalHttp client, and read or replace the login user.
 * setLoginUser writes the user back, so it survives restarts. There are two separate activity
 * registries: a name-keyed map and a single current-activity slot.
 */
package com.calsanex.bank.b2b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.utils.ContextProperties;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.SharePreferenceUtils;
import com.calsanex.bank.b2b.vo.LoginUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * 应用程序：读取配置、初始化图片加载，保存登录用户（重启后仍在），并登记打开的界面。
 */
public class B2BApp extends Application {
	/** assets 中的配置文件 */
	private static final String CONFIG_FILE = "config.properties";

	/**
	 * Set in onCreate, so it is null before the Application has been created.
	 */
	private static B2BApp instance;
	private static Context context;

	private ContextProperties contextConfig;
	private FinalHttp finalHttp;
	private LoginUser loginUser;
	private String versionName;
	private Activity activity;
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static B2BApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		contextConfig = new ContextProperties();
		try {
			InputStream in = getAssets().open(CONFIG_FILE);
			contextConfig.load(in);
			in.close();
		} catch (IOException e) {
			// Startup stops if the config file is missing or unreadable, because without it
			// getConfig would return null for every key.
			throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, e);
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		String json = SharePreferenceUtils.getString(this, Constants.PREF_KEY_JSON_LOGIN_USER, "");
		// An empty string means no saved user, since setLoginUser(null) stores "", so loginUser
		// stays null.
		if (json.length() > 0) {
			loginUser = JsonUtils.jsonToJava(LoginUser.class, json);
		}
	}

	public ContextProperties getContextConfig() {
		return contextConfig;
	}

	public String getConfig(String key) {
		return contextConfig.getProperty(key);
	}

	/** 所有请求共用一个 FinalHttp，这样会话 cookie 也是同一个 */
	public FinalHttp getFinalHttp(String charset) {
		// The client is created once, with a 15000 ms timeout, and reused after that. Each call
		// resets its charset, so the latest caller's charset applies to every request on the
		// shared client.
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
			finalHttp.configTimeout(15000);
		}
		finalHttp.configCharset(charset);
		return finalHttp;
	}

	public LoginUser getLoginUser() {
		return loginUser;
	}

	/** 保存登录用户，null 表示退出登录 */
	public void setLoginUser(LoginUser user) {
		loginUser = user;
		SharePreferenceUtils.setString(this, Constants.PREF_KEY_JSON_LOGIN_USER,
				user == null ? "" : JsonUtils.javaToJson(user));
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void addActivity(String name, Activity a) {
		activities.put(name, a);
	}

	public Activity getActivity(String name) {
		return activities.get(name);
	}

	public void delActivity(String name) {
		activities.remove(name);
	}

	public void setActivity(Activity a) {
		activity = a;
	}

	public Activity getActivity() {
		return activity;
	}

	public void removeAcrivity() {
		activity = null;
	}
}
