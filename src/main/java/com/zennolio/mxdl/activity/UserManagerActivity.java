/*
 * A fragment that lets a logged-in user file a payment number under a chosen group and payment
 * type, and that lists and deletes the groups the server already holds for that user. On view
 * creation, isLogin reads the cached user. With no user it opens the login screen and finishes the
 * host activity; otherwise queryGroup loads the list. The add button builds form parameters for
 * getSDDate, and each row's trash button sends its group ID to delSDQGroup. All three requests go
 * through the shared ThreadHelper: run makes the HTTP call and result gets its return value, and
 * both add and delete end by reloading the list.
 */
package com.zennolio.mxdl.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HistotyQurey;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理Activity
 *
 */
public class UserManagerActivity extends Fragment {
    private ImageView btnBack;
    //添加按钮
    private Button imgBtn_add;
    //缴费号输入框
    private EditText userCount;
    // 用户分组条件
    private RadioGroup radioGroup1;
    private RadioButton myself;
    private RadioButton family;
    private RadioButton friend;
    private RadioButton workmate;
    // 用户缴费条件
    private RadioGroup radioGroup2;
    private RadioButton electric;
    private RadioButton water;
    // 历史查询
    private ListView historyQuery;
    // 本地缓存的登陆用户
    private User systemUser;
    /**
     * Shared by the add, query and delete requests; its Handler is created when the fragment is
     * constructed.
     */
    private ThreadHelper helper = new ThreadHelper(new Handler());
    /**
     * Replaced with a new list on every query whose reply is not "null", and handed to a new
     * adapter at that point.
     */
    private List<HistotyQurey> list;
    String paymentNum = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's own root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.user_management, null);
        // 登陆控制
        isLogin();
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than only removing this fragment.
                getActivity().finish();
            }
        });
        userCount = (EditText) view.findViewById(R.id.userCount);
        // 分组条件
        radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
        myself = (RadioButton) view.findViewById(R.id.myself);
        family = (RadioButton) view.findViewById(R.id.family);
        friend = (RadioButton) view.findViewById(R.id.friend);
        workmate = (RadioButton) view.findViewById(R.id.workmate);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Re-checks whichever button the group reports as selected, so the shown choice
                // matches getCheckedRadioButtonId.
                switch (radioGroup1.getCheckedRadioButtonId()) {
                    case R.id.myself:
                        myself.setChecked(true);
                        break;
                    case R.id.family:
                        family.setChecked(true);
                        break;
                    case R.id.friend:
                        friend.setChecked(true);
                        break;
                    case R.id.workmate:
                        workmate.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // 缴费条件
        radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2);
        electric = (RadioButton) view.findViewById(R.id.electric);
        water = (RadioButton) view.findViewById(R.id.water);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (radioGroup1.getCheckedRadioButtonId()) {
                    case R.id.electric:
                        electric.setChecked(true);
                        break;
                    case R.id.water:
                        water.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // 添加分组
        imgBtn_add = (Button) view.findViewById(R.id.imgBtn_add);
        imgBtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked: an empty box shows the failure toast and sends
                // nothing, while any non-empty text is posted as is.
                if (userCount.getText().toString().length() > 0) {
                    // 参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // 参数:用户ID
                    params.add(new BasicNameValuePair("userId", systemUser
                            .getId() + ""));
                    // 参数:公司名称
                    params.add(new BasicNameValuePair("companyName", "示例企业"));
                    // 参数:缴费号
                    params.add(new BasicNameValuePair("paymentNum", userCount
                            .getText().toString()));

                    // 参数:分组名称
                    int userGroup = radioGroup1.getCheckedRadioButtonId();
                    // With no group button checked the ID is -1, so no groupName parameter is
                    // added at all.
                    if (userGroup == R.id.myself) {
                        params.add(new BasicNameValuePair("groupName", "自己"));
                    } else if (userGroup == R.id.family) {
                        params.add(new BasicNameValuePair("groupName", "家人"));
                    } else if (userGroup == R.id.friend) {
                        params.add(new BasicNameValuePair("groupName", "朋友"));
                    } else if (userGroup == R.id.workmate) {
                        params.add(new BasicNameValuePair("groupName", "同事"));
                    }
                    // Prints the raw view ID of the checked button, not the group name.
                    System.out.println("用户分组：" + userGroup);

                    // 参数:分组类型
                    int userType = radioGroup2.getCheckedRadioButtonId();
                    // The codes "P" and "W" are the same ones getView maps to the electric and
                    // water icons; with neither checked, groupType is omitted.
                    if (userType == R.id.electric) {
                        params.add(new BasicNameValuePair("groupType", "P"));
                    } else if (userType == R.id.water) {
                        params.add(new BasicNameValuePair("groupType", "W"));
                    }
                    System.out.println("用户分组:" + userType);

                    // The request and its reply are handled in getSDDate.
                    getSDDate(params);

                } else {
                    Toast.makeText(getActivity(), "用户添加失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // 历史查询
        historyQuery = (ListView) view.findViewById(R.id.historyQuery);
        return view;
    }

    /**
     * 添加分组
     */
    public void getSDDate(final List<NameValuePair> params) {
        // The loading dialog stays up until result dismisses it, because touches outside it are
        // ignored.
        final Dialog dialog = LoadingDialog.makeDialog(getActivity());
        LoadingDialog.showDialog(getActivity(), dialog, " 正在添加分组...");
        dialog.setCanceledOnTouchOutside(false);

        // run returns either the reply body or the caught exception, and result receives that one
        // object.
        helper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                Object data;
                try {
                    // On failure the exception replaces the response body.
                    data = new HttpUtil().excute(params, "addSDQGroup");
                } catch (Exception e) {
                    e.printStackTrace();
                    data = e;
                }
                return data;
            }

            @Override
            public void result(Object data) {
                // Dismissed first so the dialog closes on every outcome, including the exception
                // and error paths below.
                dialog.dismiss();
                System.out.println("数据：" + data);
                try {
                    // An exception here is the one caught in run, not a reply from the server.
                    if (data instanceof Exception) {
                        Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the exact strings "ok" and "S" get their own messages; any other
                        // reply shows the generic failure text.
                        if (data.equals("ok")) {
                            System.out.println("数据:" + data.toString());
                            Toast.makeText(getActivity(), "分组添加成功", Toast.LENGTH_SHORT).show();
                        } else if (data.equals("S")) {// 分组已经存在
                            Toast.makeText(getActivity(), "分组已经存在", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "添加用户失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // A null reply would throw at equals and end up here with the generic error
                    // toast.
                    Toast.makeText(getActivity(), "出错", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Re-reads the cached user and reloads the group list after every add attempt,
                // successful or not.
                isLogin();
            }
        });

    }

    // 登陆控制
    private boolean isLogin() {
        // The login user is read from the app-wide cache on every call, so a logout elsewhere is
        // picked up here.
        Cache global = Cache.getInstance();
        systemUser = (User) global.get(Cache.CACHE_USERLOGIN_KEY);
        // 当前用户未登陆或注册
        Intent intent = new Intent();
        // No cached user: the login screen is started and this activity finished, so no query is
        // sent.
        if (systemUser == null) {
            intent.setClass(getActivity(), LoginOrRegActivity.class);
            startActivity(intent);
            Toast.makeText(getActivity(), "用户尚未登录或注册，请先登录或注册！", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return false;
        } else {
            // 用户已登陆查询分组内容
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 用户ID
            params.add(new BasicNameValuePair("userId", systemUser.getId() + ""));
            // The query needs only the user ID; its reply fills historyQuery once result runs.
            queryGroup(params);
        }
        return true;
    }

    /**
     * 查询分组
     */
    private void queryGroup(final List<NameValuePair> params) {
        // Same run/result split as the add request, using the findAllGroup action.
        helper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                Object data;
                try {
                    // Same error handling as the add request: on failure the exception becomes
                    // the payload.
                    data = new HttpUtil().excute(params, "findAllGroup");
                } catch (Exception e) {
                    e.printStackTrace();
                    data = e;
                }
                return data;
            }

            @Override
            public void result(Object data) {
                // data must be non-null here, because toString runs before the try block.
                System.out.println("数据:" + data.toString());
                Log.i("UserManagerActivity", data.toString());
                try {
                    if (data instanceof Exception) {
                        Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
                    } else {
                        // The literal reply "null" means the user has no groups, and an empty
                        // adapter clears any rows already shown.
                        if (!data.toString().equals("null")) {
                            System.out.println("result:" + data);
                            // 创建
                            list = new ArrayList<HistotyQurey>();
                            // Expects an array of objects, each with paymentNum, groupName,
                            // groupId and groupType; for example
                            // [{"paymentNum":"123","groupName":"家人","groupId":"7","groupType":"W"}]
                            // yields one row showing 123, 家人 and the water icon.
                            JSONArray array = new JSONArray(data.toString());
                            for (int i = 0; i < array.length(); i++) {
                                // 获取
                                JSONObject entry = array.getJSONObject(i);
                                String jiaofeihao = entry.getString("paymentNum");
                                String fenzu = entry.getString("groupName");
                                String groupId = entry.getString("groupId");
                                String groupType = entry.getString("groupType");
                                HistotyQurey history = new HistotyQurey(jiaofeihao,
                                        fenzu);
                                history.setGroupId(groupId);
                                history.setGroupType(groupType);
                                list.add(history);
                            }
                            // 设置历史查询
                            MyAdapter myAdapter = new MyAdapter(getActivity(),
                                    list);
                            // If any key is missing, a JSONException is thrown before this line,
                            // so the ListView keeps its previous adapter and rows.
                            historyQuery.setAdapter(myAdapter);
                        } else {

                            MyAdapter myAdapter = new MyAdapter(getActivity(),
                                    new ArrayList<HistotyQurey>());
                            historyQuery.setAdapter(myAdapter);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "出错", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Backs the group list with the HistotyQurey rows it is given, and sends a delete request from
     * each row's trash button.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<HistotyQurey> list1;

        public MyAdapter(Context context, List<HistotyQurey> list) {
            this.list1 = list;
            try {
                // If LayoutInflater.from throws, the exception is dropped and mInflater stays
                // null.
                mInflater = LayoutInflater.from(context);
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // The list passed in must not be null; both callers pass either the parsed list or a
            // new empty one.
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from list1 by position, never through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows get a fresh holder stored as the view's tag; recycled rows take back the
            // holder they were given.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.user_electric_history_item, null);
                holder = new ViewHolder();
                // 给缓存设置标签
                convertView.setTag(holder);
            } else

            {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            // Child views are looked up again on every call, for new and recycled rows alike.
            holder.productType = (ImageView) convertView
                    .findViewById(R.id.productType);

            holder.diannum = (TextView) convertView.findViewById(R.id.diannum);
            holder.yonghufenzu = (TextView) convertView
                    .findViewById(R.id.yonghufenzu);
            holder.ibtn_trash = (ImageButton) convertView
                    .findViewById(R.id.ibtn_trash);

            // A new listener is set on each bind and captures this call's position, so it deletes
            // the group at that index of list1.
            holder.ibtn_trash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 参数

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // 参数:分组ID
                    params.add(new BasicNameValuePair("groupId", list1.get(
                            position).getGroupId()));
                    // Only the groupId parameter is sent to delSDQGroup.
                    delSDQGroup(params);
                }

                private void delSDQGroup(final List<NameValuePair> params) {
                    final Dialog dialog = LoadingDialog
                            .makeDialog(getActivity());
                    // Unlike the add dialog, this one is not set to ignore touches outside it.
                    LoadingDialog.showDialog(getActivity(), dialog, "正在删除..");
                    helper.dataHander(new ThreadHandler() {
                        @Override
                        public Object run() {
                            Object data;
                            try {
                                data = new HttpUtil().excute(params,
                                        "delSDQGroup");
                            } catch (Exception e) {
                                e.printStackTrace();
                                data = e;
                            }
                            return data;
                        }

                        @Override
                        public void result(Object data) {
                            // Dismissed before the reply is checked, so the dialog closes on every
                            // outcome.
                            dialog.dismiss();
                            if (data instanceof Exception) {
                                Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Replies other than "error" or "ok" show no toast. The list is
                                // still reloaded.
                                if (data.equals("error")) {
                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (data.equals("ok")) {
                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            // The list is reloaded on every outcome, even a network error, using
                            // the cached user's ID.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();

                            params.add(new BasicNameValuePair("userId",
                                    systemUser.getId() + ""));
                            queryGroup(params);
                        }
                    });
                }
            });
            // 设置缴费号
            holder.diannum.setText(list1.get(position).getJiaofeihao());
            // 设置用户分组
            holder.yonghufenzu.setText(list1.get(position).getFenzu());
            String mGroupType = list1.get(position).getGroupType();
            // A null group type throws here, so the server must send groupType for every row.
            Log.i("UserManagerActivity", mGroupType);
            // Any other group type sets no image, so a recycled row keeps whatever icon it showed
            // before.
            if (mGroupType.equals("P")) {
                holder.productType.setImageResource(R.drawable.electric);
            } else if (mGroupType.equals("W")) {
                holder.productType.setImageResource(R.drawable.water);
            }

            // The same view object is returned whether it was just inflated or recycled.
            return convertView;
        }
    }

    /**
     * Caches a row's child views; the adapter stores it as the row view's tag.
     */
    public class ViewHolder {

        private TextView diannum;
        private TextView yonghufenzu;
        private ImageButton ibtn_trash;
        // 缴费类型
        private ImageView productType;
    }
}
