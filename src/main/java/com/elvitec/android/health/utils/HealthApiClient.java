/*
 * Wraps four backend calls as asynchronous HTTP requests built by HttpRequestFactory and run with
 * StringCallback. Each response string is parsed with Gson into a wrapper entity, and success is
 * chosen by a code of "200" or, for the inspection call, a status of "success". syncUserInfo
 * copies the returned profile into the application's stored fields. The other calls report their
 * outcome through ResultCallback2, which is skipped when null. bindDevice also updates the stored
 * device binding and shows toasts itself.
 */
package com.elvitec.android.health.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.PersonInfoEntity;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class HealthApiClient {
	/**
	 * Read once when the singleton is built; every request takes the login id from it and writes
	 * stored values through it.
	 */
	private KYunHealthApplication app = KYunHealthApplication.getInstance();
	private static HealthApiClient instance;
	
	/**
	 * Lazy singleton: the first call creates the client and later calls return that same object.
	 */
	public static HealthApiClient getInstance() {
		if (instance == null) {
			instance = new HealthApiClient();
		}
		return instance;
	}


	/**
	 * 请求结果回调
	 */
	public interface ResultCallback2 {
		/**
		 * The result is an EveryDayEntity detail or ServerBaseEntity data, or null from bindDevice.
		 * onFailure gets a message string or null.
		 */
		void onSuccess(Object result);

		void onFailure(Object msg);
	}

	/**
	 * desc:同步用户信息
	 */
	public void syncUserInfo() {
		// The path takes the login id as it is when the call is made.
		HttpRequestFactory.getApiRequest("/user/" + app.getLoginId()).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// Failures here are only logged, so callers get no signal. The "" prefix turns a
				// null message into the text "null".
				Logger.e("" + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				// The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
				// detail as a PersonInfoEntity and not as a map.
				BaseEntity<PersonInfoEntity> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<PersonInfoEntity>>() {
				}.getType());
				// Any other code is ignored silently and leaves the stored profile unchanged. The
				// literal comes first, so a null code cannot throw.
				if (entity != null && "200".equals(entity.getCode())) {
					PersonInfoEntity personInfo = entity.getDetail();
					app.setShareAvatar(personInfo.getAvatar());
					app.setUserSexBirthday(personInfo.getGender(), personInfo.getBirthday());
					app.setShareHeight(personInfo.getHeight());
					app.setShareWeight(personInfo.getWeight());
					app.setShareIsVip(personInfo.getIsVip());
					app.setShareSecurityId(personInfo.getSecurityID());
					app.setLoginNickName(personInfo.getNickName());
					app.setShareEmail(personInfo.getEmail());
					app.setIdentityCard(personInfo.getIdentityCard());
					app.setShareRealname(personInfo.getRealName());
					app.setShareMobile(personInfo.getMobile());
					Logger.i("获取个人信息，完毕！");
				}
			}
		});
	}
	
	/**
	 * desc:同步手环数据
	 * @param censusData
	 */
	public void uploadWristbandData(Map<String, String> censusData, final ResultCallback2 callback) {
		// Timeouts are in milliseconds: 60 * 1000 gives a 60000 ms write timeout, and 10 * 60 *
		// 1000 gives a 600000 ms (ten minute) read timeout for the upload.
		HttpRequestFactory.postApiRequest("/device/wristband").params(censusData).build().writeTimeOut(60 * 1000).readTimeOut(10 * 60 * 1000).execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				Logger.e("手环数据上传异常:" + e.toString());
				if (callback != null) {
					callback.onFailure("同步数据失败!");
				}
			}
			
			@Override
			public void onResponse(String response, int id) {
				Logger.d("手环数据上传成功" + response);
				BaseEntity<EveryDayEntity> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<EveryDayEntity>>() {
				}.getType());
				// There are three outcomes: code 200 passes the detail on, another code passes the
				// server's description, and an unparsable body gives a fixed message.
				if (entity != null) {
					if ("200".equals(entity.getCode())) {
						if (callback != null) {
							callback.onSuccess(entity.getDetail());
						}
					}else {
						if (callback != null) {
							callback.onFailure(entity.getDescription());
						}
					}
				}else {
					if (callback != null) {
						callback.onFailure("同步失败!");
					}
				}
				
			}
		});
	}
	
	/**
	 * desc:提交重检状态
	 * @param mParam
	 * @param callback
	 */
	public void submitInspectState(Map<String, String> mParam, final ResultCallback2 callback) {
		// This goes through the config request route, and its JSON uses status, data and errorMsg,
		// not code and detail.
		HttpRequestFactory.postConfigRequest("/rest/intelligentRemind/updateInspectState").params(mParam).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				Logger.d("复查提醒处理结果:" + response);
				ServerBaseEntity entity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity>() {
				}.getType());
				if (entity != null) {

					if ("success".equals(entity.getStatus())) {
						if (callback != null) {
							callback.onSuccess(entity.getData());
						}
					} else {
						if (callback != null) {
							callback.onFailure(entity.getErrorMsg());
						}
					}
				} else {
					if (callback != null) {
						callback.onFailure("同步失败!");
					}
				}

			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				Logger.e("复查提醒处理异常:" + e.toString());
				if (callback != null) {
					callback.onFailure("处理失败!");
				}
			}
		});
	}
	
	/**
	 * 绑定设备
	 *
	 * @param bindType
	 *            1--绑定体脂秤 2--绑定手环
	 * @param params
	 */
	public void bindDevice(final int bindType, Map<String, String> params, final ResultCallback2 callback) {

		// params must not be null. The brand is read before sending so the callback can store it
		// after a successful bind.
		final String brand = params.get("brand");
		HttpRequestFactory.postApiRequest("/device/binding/" + app.getLoginId()).params(params).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String result, int id) {
				 Logger.d("绑定设备:" + result);
				 // The raw class is parsed without a type token, so only the code and description
				 // are used from it.
				 BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
				 if (baseEntity == null) {
					 if (callback != null) {
						callback.onFailure(null);
					 }
					 // Failures pass null to the callback, and the user-facing message comes from
					 // the toasts in this method.
					 ToastUtil.showToastResource(app.getApplicationContext(), R.string.default_toast_server_back_error);
				 }else{ 
					 if ("200".equals(baseEntity.getCode())) {
						// A bindType of 1 stores the brand under "fat_name". Any other value takes
						// the wristband branch, which records the bind state and initialises the
						// step counter.
						if (bindType == 1) {
							app.putStringValue("fat_name", brand);
						}else {
							app.setDifferDeviceBindState(brand);
							StepCounterHelper.init(app.getApplicationContext());
						}
						if (callback != null) {
							callback.onSuccess(null);
						} 
					 }else{
						 if (callback != null) {
							 callback.onFailure(null);
						 }
						 ToastUtil.showToast(app.getApplicationContext(), baseEntity.getDescription());
					 }
				 }
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showToastResource(app.getApplicationContext(), R.string.default_toast_net_request_failed);
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	}
}
