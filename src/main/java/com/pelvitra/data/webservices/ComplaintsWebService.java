/*
 * Client for a remote SOAP complaints service covering user accounts, bills, affairs statistics
 * and app version checks. Every method follows one path. It puts its arguments into a fresh map
 * under the parameter names of the remote operation, then passes that map to WSHelper.getResponse
 * together with the shared WSDL address, the namespace and an operation name. It returns whatever
 * comes back. The class holds no instance state, so one instance can serve any number of calls.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ComplaintsWebService {
	/**
	 * The address is read from ConfigManager once, when the class is first initialised, so a later
	 * change to the configured host does not reach this class.
	 */
	private static final String WSDL = ConfigManager.getInstance().getConfig()
			.getWsHost()
			+ "complaintsWebService?wsdl";
	private static final String NAMESPACE = "http://ws.example/complaintsWebService";

	public Object login(String data) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		Object obj = null;
		// On failure the caught exception itself is returned in place of a response, and every
		// method here does the same. Callers therefore test the result with instanceof Exception
		// before using it.
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "login", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}
	
	public Object loginFire(String phoneCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneCode", phoneCode);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "loginFire", params);
		} catch (IOException e) {
			// Only IOException is caught here, as in updateUserPwd and isAppVersion, so a runtime
			// exception from the call reaches the caller instead of being returned.
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	/**
	 * 通过登陆编号 查询 登陆码
	 * 
	 * @param data
	 * @return
	 */
	public Object getCode(String data) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getCode", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	/**
	 * 上传用户头像
	 * 
	 * @param arrayString
	 * @param oldFileName
	 * @param fileName
	 * @return
	 */
	public Object upLoadUserImg(String arrayString, String oldFileName,
			String fileName) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The remote operation is named uploadUserImg with a lower-case l, and the image data goes
		// under the key array.
		params.put("array", arrayString);
		params.put("oldFileName", oldFileName);
		params.put("fileName", fileName);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "uploadUserImg", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getCodeByPhoneNumb(String data) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		Object obj = null;
		try {
			// The remote operation called is getCodeByNumb, not the name of this method.
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getCodeByNumb", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object registration(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "registration", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getSNBillInfoByCon(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getSNBillInfoByCon",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getSNBillInfoByMe(String phone) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		// The phone number travels under the generic key data, and the operation called is
		// getSnBillByPrivate.
		params.put("data", phone);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getSnBillByPrivate",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getSNBillInfo(String type, String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getSNBillInfoByCon",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getSNBillInfoPublic(String data, int pageindex, int pagesize) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		// Page index and page size are autoboxed, so they reach WSHelper as Integer objects rather
		// than strings.
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getSNBillInfoPublic",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getAffairsSituationThis(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		// The This and Last affairs methods differ only in the operation name; each sends the same
		// single data string.
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE,
					"getAffairsSituationThis", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getAffairsSituationLast(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE,
					"getAffairsSituationLast", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getAffairsDepartNameThis(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE,
					"getAffairsDepartNameThis", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object getAffairsDepartNameLast(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE,
					"getAffairsDepartNameLast", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object addSnBillSatisfied(String data) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "addSnBillSatisfied",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	public Object updateUserInfo(String jsonSource) {
		Object obj = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jsonSource", jsonSource);
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "updateUserInfo",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	/**
	 * 前台修改密码
	 */
	public Object updateUserPwd(int userId, String newPwd) {
		Object result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		// userId is boxed to Integer, and the new password goes under the key pwd to the operation
		// updateUserPassWord.
		params.put("userId", userId);
		params.put("pwd", newPwd);

		try {
			result = WSHelper.getResponse(WSDL, NAMESPACE, "updateUserPassWord",params);
		} catch (IOException e) {
			e.printStackTrace();
			result = e;
		} 
		return result;
	}

	/**
	 *检查版本更新
	 * @param versionCode 版本号
	 */
	public Object isAppVersion(String versionCode) {
		Object result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", versionCode);

		try {
			// The version string is sent as versionCode to the operation isVersion, and the raw
			// response is returned without being compared to anything.
			result = WSHelper.getResponse(WSDL, NAMESPACE, "isVersion",params);
		} catch (IOException e) {
			e.printStackTrace();
			result = e;
		} 

		return result;
	}
}
