/*
 * Builds statistics events from device and account data and uploads them to a separate statistics
 * endpoint. buildDefaultEvent fills the device fields that every event shares. The build*Event
 * methods add an event type and, for register and login, the user from a ResultLogin, then return
 * the params for the caller to send. All sending goes through buildRequest, which uses the SDK
 * Retrofit client's sendStatistical call instead of the common endpoint. Only sendLoginStatistical
 * reports back to the view; the other senders and trackEvent ignore both replies and errors.
 */
package com.dalvotia.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.DeviceInfo;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsStatistical;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.bean.model.ResultStatistical;
import com.dalvotia.mvp.contract.StatisticsContract;
import com.dalvotia.util.JsonConverter;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 数据统计
 */

public class StatisticsPresenter extends Presenter {

	private StatisticsContract.StatisticsView view;

	public StatisticsPresenter(StatisticsContract.StatisticsView view) {
		this.view = view;
	}

	/**
	 * 为下面发送数据，构建统一的Observable.
	 * 便于抽取代码
	 */
	private Observable buildRequest(ParamsStatistical params) {
		// The arguments are positional, so their order must match the parameters of
		// sendStatistical. Swapping two string getters would still compile but would send values
		// under the wrong names.
		return RetrofitClient.getSdkRetrofit().create(APIService.class).sendStatistical(
				params.getProductId(), params.getEventType(), params.getOperator(), params.getNetwork(),
				params.getOsVersion(), params.getDeviceType(), params.getLang(), params.getLangCode(), params.getCountry(),
				params.getUid(), params.getUserName(), params.getProductName(), params.getAmount(), params.getCharId(),
				params.getOrderId(), params.getDeviceId(), params.getIme1(), params.getIme2(), params.getMac(),
				params.getAndroidId(), params.getAdvertisingId(), params.getDynamicChannelName(), params.getCpChannelName(),
				params.getRemark()
		);
	}

	public void sendLoginStatistical(ParamsStatistical params) {
		addSubscription(buildRequest(params), new ApiSubscriber(new ApiCallback<ResponseBody>() {
			@Override
			public void onStart() {
				view.showProgress();
			}

			@Override
			public void onCompleted() {
				view.hideProgress();
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				view.hideProgress();
				// Unlike the other presenters, this reply is read with parseJson and judged by
				// success() rather than by comparing a code to 1.
				ResultStatistical result = parseJson(responseBody, ResultStatistical.class);
				if (result.success()) {
					// A failed reply or a network error goes to onLoginStatisticalFailed.
					view.onLoginStatisticalSent();
				} else {
					view.onLoginStatisticalFailed();
				}
			}

			@Override
			public void onError(int code, String message) {
				view.hideProgress();
				view.onLoginStatisticalFailed();
			}
		}));
	}

	/**
	 * 上传统计数据，错误不外抛
	 */
	public void sendStatisticalQuietly(ParamsStatistical params) {
		// Both callbacks are empty, so the reply is discarded and errors stop here without
		// reaching the view.
		addSubscription(buildRequest(params), new ApiSubscriber(new ApiCallback<ResponseBody>() {
			@Override
			public void onNext(ResponseBody responseBody) {
			}

			@Override
			public void onError(int code, String message) {
			}
		}));
	}

	/**
	 * 上传统计数据
	 */
	public void sendStatisticalSilently(ParamsStatistical params) {
		// This works the same as sendStatisticalQuietly: no progress, result or error reaches the
		// view.
		addSubscription(buildRequest(params), new ApiSubscriber(new ApiCallback<ResponseBody>() {
			@Override
			public void onNext(ResponseBody responseBody) {
			}

			@Override
			public void onError(int code, String message) {
			}
		}));
	}

	/**
	 * 创建类型为"0"的账号统计事件
	 */
	public ParamsStatistical buildRegisterEvent(ResultLogin result) {
		// The event starts from the shared device fields and then takes the account from the login
		// result; buildLoginEvent differs only in its event type.
		ParamsStatistical params = buildDefaultEvent();
		// Event types used here: "0" for register, "1" for launch, "2" for login.
		params.setEventType("0");
		params.setUid(result.getUid());
		params.setUserName(result.getUsername());
		return params;
	}

	/**
	 * 创建类型为"2"的账号统计事件
	 */
	public ParamsStatistical buildLoginEvent(ResultLogin result) {
		ParamsStatistical params = buildDefaultEvent();
		params.setEventType("2");
		params.setUid(result.getUid());
		params.setUserName(result.getUsername());
		return params;
	}

	/**
	 * 创建类型为"1"的统计事件
	 */
	public ParamsStatistical buildLaunchEvent() {
		// No uid or user name is set here, unlike the register and login builders.
		ParamsStatistical params = buildDefaultEvent();
		params.setEventType("1");
		return params;
	}

	/**
	 * 通用事件统计
	 */
	public void trackEvent(String eventType, Map<String, Object> data) {
		//固定的参数
		ParamsStatistical params = buildDefaultEvent();
		params.setEventType(eventType);
		// The caller's map is sent as a JSON string in remark, e.g. a map holding level 3 becomes
		// {"level":3}.
		String remark = JsonConverter.getInstance().toJson(data);
		params.setRemark(remark);
		// 填入当前账号信息
		GAccount account = GAccount.get();
		// Account fields are copied only when non-empty, so an empty uid or name leaves that field
		// as buildDefaultEvent left it.
		if (!TextUtils.isEmpty(account.getUid())) {
			params.setUid(account.getUid());
		}
		if (!TextUtils.isEmpty(account.getUsername())) {
			params.setUserName(account.getUsername());
		}
		addSubscription(buildRequest(params), new ApiSubscriber(new ApiCallback<ResponseBody>() {
			@Override
			public void onNext(ResponseBody responseBody) {
				// 不考虑返回结果
			}

			@Override
			public void onError(int code, String message) {
				// 不考虑错误
			}
		}));
	}

	/**
	 * 统计用公共参数
	 */
	private ParamsStatistical buildDefaultEvent() {
		ParamsStatistical params = new ParamsStatistical();
		params.setProductId(DeviceInfo.getInstance().getAppId());
		params.setOperator(DeviceInfo.getInstance().getOperator());
		params.setNetwork(DeviceInfo.getInstance().getNetworkType());
		// The OS version is sent as the API level number, e.g. 30 becomes "30", not a release
		// name.
		params.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
		// Manufacturer and model are joined with no separator, e.g. "Maker" and "X1" give
		// "MakerX1".
		params.setDeviceType(DeviceInfo.getInstance().getManufacturer()
				+ DeviceInfo.getInstance().getModel());
		params.setLang(DeviceInfo.getInstance().getLanguage());
		// lang and langCode both receive the same getLanguage value, just as deviceId and
		// androidId below both receive getAndroidId.
		params.setLangCode(DeviceInfo.getInstance().getLanguage());
		params.setCountry(DeviceInfo.getInstance().getCountry());
		params.setDeviceId(DeviceInfo.getInstance().getAndroidId());
		params.setIme1(DeviceInfo.getInstance().getImei());
		params.setIme2(DeviceInfo.getInstance().getImei2());
		params.setMac(DeviceInfo.getInstance().getMacAddress());
		params.setAndroidId(DeviceInfo.getInstance().getAndroidId());
		params.setAdvertisingId("");
		params.setDynamicChannelName(DeviceInfo.getInstance().getChannel());
		params.setCpChannelName("");
		return params;
	}
}
