/*
 * Wraps six generated REST clients behind one singleton bean. Each public method first stamps the
 * shared language, platform and version headers onto its own client, then issues that client's GET
 * with the caller's arguments. The clients are built once in initClients after injection, and all
 * share one error handler that only logs. A request failure therefore surfaces as the client's
 * return value, not as an exception at the call site. getShareContent also adds a signature
 * computed by md5 from its own arguments.
 */
package me.renvimex.maskidentify.network;

import android.content.Context;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import me.renvimex.maskidentify.network.client.GetMaskLibClient;
import me.renvimex.maskidentify.network.client.GetMaskLibClient_;
import me.renvimex.maskidentify.network.client.GetMaskSearchLibClient;
import me.renvimex.maskidentify.network.client.GetMaskSearchLibClient_;
import me.renvimex.maskidentify.network.client.GetMaskTimeUrlClient;
import me.renvimex.maskidentify.network.client.GetMaskTimeUrlClient_;
import me.renvimex.maskidentify.network.client.GetMessageLibClient;
import me.renvimex.maskidentify.network.client.GetMessageLibClient_;
import me.renvimex.maskidentify.network.client.GetShareContentClient;
import me.renvimex.maskidentify.network.client.GetShareContentClient_;
import me.renvimex.maskidentify.network.client.SwitchUpdateGetClient;
import me.renvimex.maskidentify.network.client.SwitchUpdateGetClient_;
import me.renvimex.maskidentify.network.result.InformationResult;
import me.renvimex.maskidentify.network.result.MaskResult;
import me.renvimex.maskidentify.network.result.MaskTimeUrlResult;
import me.renvimex.maskidentify.network.result.ShareContentResult;
import me.renvimex.maskidentify.network.result.SwitchResult;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * 访问服务器的各个接口；请求失败时返回 null
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetHandler implements INetHandler {
	/**
	 * Injected by AndroidAnnotations, and used only to construct the clients.
	 */
	@RootContext
	Context context;

	/**
	 * Supplies the app version string sent in every request's headers.
	 */
	@Bean(MaskIdentifyUtils.class)
	MaskIdentifyUtils mUtils;

	/**
	 * Created once and reused for every call, so its headers are set again before each request.
	 */
	private GetMaskLibClient maskLibClient;
	private GetMaskSearchLibClient maskSearchLibClient;
	private GetMessageLibClient messageLibClient;
	private GetMaskTimeUrlClient maskTimeUrlClient;
	private SwitchUpdateGetClient switchUpdateClient;
	private GetShareContentClient shareContentClient;

	// 请求失败(无网络、服务器错误)时只记录日志，由调用处按 null 处理
	private final RestErrorHandler errorHandler = new RestErrorHandler() {
		@Override
		public void onRestClientExceptionThrown(NestedRuntimeException e) {
			Log.w("NetHandler", "request failed: " + e.getMessage());
		}
	};

	/**
	 * Runs after context and mUtils are injected, so every client exists, with errorHandler
	 * attached, before any public method can be called.
	 */
	@AfterInject
	void initClients() {
		maskLibClient = new GetMaskLibClient_(context);
		maskLibClient.setRestErrorHandler(errorHandler);
		maskSearchLibClient = new GetMaskSearchLibClient_(context);
		maskSearchLibClient.setRestErrorHandler(errorHandler);
		messageLibClient = new GetMessageLibClient_(context);
		messageLibClient.setRestErrorHandler(errorHandler);
		maskTimeUrlClient = new GetMaskTimeUrlClient_(context);
		maskTimeUrlClient.setRestErrorHandler(errorHandler);
		switchUpdateClient = new SwitchUpdateGetClient_(context);
		switchUpdateClient.setRestErrorHandler(errorHandler);
		shareContentClient = new GetShareContentClient_(context);
		shareContentClient.setRestErrorHandler(errorHandler);
	}

	// 每个接口都要求的请求头：语言、平台、版本
	private String[][] headers() {
		// Rebuilt on each call, so a locale change is picked up. Example: an English device sends
		// language "en" with platform "android".
		return new String[][] { { "language", Locale.getDefault().getLanguage() },
				{ "platform", "android" }, { "version", mUtils.getLocalVersion() } };
	}

	// 口罩排行(分页)
	public MaskResult getMaskLib(String pageNum, String pageSize) {
		// The header loop comes first because the client keeps whatever headers were set on it
		// when get runs.
		for (String[] h : headers())
			maskLibClient.setHeader(h[0], h[1]);
		return maskLibClient.get(pageNum, pageSize);
	}

	@Override
	public MaskResult getMaskSearchResultLib(String param, String pageNum, String pageSize) {
		for (String[] h : headers())
			maskSearchLibClient.setHeader(h[0], h[1]);
		return maskSearchLibClient.get(param, pageNum, pageSize);
	}

	// 资讯列表(分页)
	public InformationResult getInfoLib(String pageNum, String pageSize) {
		for (String[] h : headers())
			messageLibClient.setHeader(h[0], h[1]);
		return messageLibClient.get(pageNum, pageSize);
	}

	// 最新版本号及口罩时代下载地址
	public MaskTimeUrlResult getMaskTimeUrl() {
		for (String[] h : headers())
			maskTimeUrlClient.setHeader(h[0], h[1]);
		return maskTimeUrlClient.get();
	}

	// 当前版本是否需要强制更新
	public SwitchResult getSwitchUpdate(String version) {
		for (String[] h : headers())
			switchUpdateClient.setHeader(h[0], h[1]);
		return switchUpdateClient.get(version);
	}

	// 分享短链接，sign 为 id 与 type 拼接后的 MD5
	public ShareContentResult getShareContent(String dataId, String type) {
		for (String[] h : headers())
			shareContentClient.setHeader(h[0], h[1]);
		// Example: dataId "12" and type "3" sign the string "123". The hex digest goes first,
		// followed by the raw id and type.
		return shareContentClient.get(md5(dataId + type), dataId, type);
	}

	private static String md5(String text) {
		try {
			// getBytes uses the platform default charset; for ASCII ids and types, the bytes are
			// the same in any common charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			// Signum 1 keeps the value positive even when the first byte's high bit is set. %032x
			// restores leading zeros that BigInteger drops, so a digest starting with 0x0f still
			// gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm every Java platform must provide, so this branch is only
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
