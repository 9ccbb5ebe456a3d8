/*
 * Fragment for changing the logged-in user's password. Three focus listeners check their fields
 * when focus leaves and only show toasts. The submit button repeats the checks against the cached
 * User and pwReg and, if all pass, calls getSDDate with the user id and the new password.
 * getSDDate sends the changePwd request through helper and opens MainActivity when the reply is
 * the string ok. result() reads the EditTexts again at reply time, so edits made while the request
 * runs change the outcome.
 */
package com.zennolio.mxdl.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordActivity extends Fragment {
	private EditText nowPwd, newPwd, confirmPwd;
	private Button submit;
	private ImageView btnBack;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * matches() requires the whole text to fit: 6 to 18 ASCII letters or digits, so abc123 passes,
	 * abc12 is too short and abc 123 fails on the space.
	 */
	private String pwReg = "[a-zA-Z0-9]{6,18}";

	@SuppressLint("WrongViewCast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_password, null);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		nowPwd = (EditText) view.findViewById(R.id.nowPwd);
		nowPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 失去焦点时校验
				if (!hasFocus) {
					// Emptiness is tested on trimmed text but the format on raw text, so three
					// spaces give the empty message while a password with a leading space gives
					// the format message.
					if (nowPwd.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
					} else {

						if (!nowPwd.getText().toString().matches(pwReg)) {
							Toast.makeText(getActivity(), "密码格式不对", Toast.LENGTH_SHORT).show();
						}

					}
				}

			}
		});
		newPwd = (EditText) view.findViewById(R.id.newPwd);
		newPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 失去焦点时校验
				if (!hasFocus) {
					if (newPwd.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
					} else {

						if (!newPwd.getText().toString().matches(pwReg)) {
							Toast.makeText(getActivity(), "密码格式不对", Toast.LENGTH_SHORT).show();
						}

					}
				}

			}
		});
		confirmPwd = (EditText) view.findViewById(R.id.confirmPwd);
		confirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 失去焦点时校验
				if (!hasFocus) {
					// The confirm field is compared with newPwd as it stands when focus leaves; it
					// is not checked against pwReg here.
					if (confirmPwd.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (!confirmPwd.getText().toString()
								.equals(newPwd.getText().toString())) {
							Toast.makeText(getActivity(), "两次密码不相同", Toast.LENGTH_SHORT)
									.show();
						}

					}

				}

			}
		});

		submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cached login User must be present; its loginPwd is what the typed current
				// password is compared with.
				User user = (User) Cache.getInstance().get(
						Cache.CACHE_USERLOGIN_KEY);

				// The checks run in order and stop at the first failure, so each tap shows at most
				// one toast.
				if (!nowPwd.getText().toString().equals(user.getLoginPwd())) {
					Toast.makeText(getActivity(), "当前密码不正确", Toast.LENGTH_SHORT).show();
				} else if (!newPwd.getText().toString().matches(pwReg)) {
					Toast.makeText(getActivity(), "密码格式不正确", Toast.LENGTH_SHORT).show();
				} else if (!confirmPwd.getText().toString()
						.equals(newPwd.getText().toString())) {
					Toast.makeText(getActivity(), "两次密码不相同", Toast.LENGTH_SHORT).show();
				} else {
					// Only userId and the new password are sent; the current password is checked
					// locally and never included.
					final List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("userId", user.getId() + ""));
					params.add(new BasicNameValuePair("loginPwd", newPwd.getText()
							.toString()));

					getSDDate(params);
				}

			}
		});

		return view;

	}

	public void getSDDate(final List<NameValuePair> params) {
		// No loading dialog is shown, so the form stays usable while the request runs.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object obj = null;
				try {
					obj = new HttpUtil().excute(params, "changePwd");
				} catch (Exception e) {
					e.printStackTrace();
					obj = e;
				}
				return obj;
			}

			@Override
			public void result(Object result) {

				// An Exception here is the one run() caught and returned in place of a response.
				if (result instanceof Exception) {
					Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
				} else if (result == null) {
					Toast.makeText(getActivity(), "返回数据为空", Toast.LENGTH_SHORT).show();
				} else {

					if (newPwd.getText().toString().matches(pwReg)
							&& confirmPwd.getText().toString().matches(pwReg)) {

						// Success needs the reply to equal the String ok; any other reply,
						// including a non-String object, shows the failure toast.
						if (result != null
								&& "ok".equals(result)
								&& newPwd.getText().toString().matches(pwReg)
								&& confirmPwd.getText().toString()
										.matches(pwReg)) {
							System.out.println("数据:" + result.toString());
							// MainActivity is started, but this fragment's host activity is not
							// finished here.
							Intent intent = new Intent();
							intent.setClass(getActivity(), MainActivity.class);
							startActivity(intent);
							Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();

						} else {

							Toast.makeText(getActivity(), "修改密码失败", Toast.LENGTH_SHORT).show();

						}

					} else {

						Toast.makeText(getActivity(), "密码格式不正确", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
	}
}
