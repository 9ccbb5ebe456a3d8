/*
 * Shows two lists of Information notices and opens a detail activity when a notice is tapped. The
 * owning activity and both lists come in through the constructor. onCreateView binds list_a and
 * list_b to separate MyAdapter instances. The item click handlers put the tapped notice's content
 * and type into a Bundle and start StopSDNoticeitemActivity.
 */
package com.pelvitra.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.StopSDNoticeActivity;
import com.zennolio.mxdl.activity.StopSDNoticeitemActivity;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.Information;

import java.util.List;

@SuppressLint("InflateParams")
public class StopD extends Fragment {
	/**
	 * The lists are held by reference; the adapters and click handlers read them by position, so
	 * they must match what the ListViews show.
	 */
	private List<Information> list_a;
	private List<Information> list_b;
	private Information plantingdian;
	private Information linshitingdian;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	private FragmentActivity context = null;
	private View view = null;
	private ListView listView1;
	private ListView listView2;
	private MyAdapter adapter;
	private MyAdapter adapter1;

	/**
	 * The fragment keeps these references instead of reading them from fragment arguments; context
	 * is used only to create the adapters' inflaters.
	 */
	public StopD(FragmentActivity context, List<Information> list_a, List<Information> list_b) {
		this.context = context;
		this.list_a = list_a;
		this.list_b = list_b;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false inflates with the container's layout params but leaves attaching the view
		// to the fragment framework.
		view = inflater.inflate(R.layout.stopd, container,false);
		listView1 = (ListView) view.findViewById(R.id.ListView1);// 初始化 表
		listView2 = (ListView) view.findViewById(R.id.ListView2);
		adapter = new MyAdapter(list_a, context);// 初始化 自定义adapater,传入参数
		listView1.setAdapter(adapter);// 给表
		adapter1 = new MyAdapter(list_b, context);// 初始化 自定义adapater,传入参数
		listView2.setAdapter(adapter1);// 给表
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("infoContent", list_a.get(position).getInfoContent());
				bundle.putString("infoType", list_a.get(position).getInfoType());
				intent.putExtras(bundle);
				// Rows of the first list start the detail activity from the static
				// StopSDNoticeActivity._interface, which must be set while this fragment is shown;
				// rows of the second list use this fragment's own activity.
				intent.setClass(StopSDNoticeActivity._interface, StopSDNoticeitemActivity.class);
				StopSDNoticeActivity._interface.startActivity(intent);
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("infoContent", list_b.get(position).getInfoContent());
				bundle.putString("infoType", list_b.get(position).getInfoType());
				intent.putExtras(bundle);
				intent.setClass(StopD.this.getActivity(), StopSDNoticeitemActivity.class);
				StopD.this.getActivity().startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Adapter over one notice list; getCount treats a null list as empty, while getItem and
	 * getItemId return fixed values, so callers need the list itself to look up a row.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Information> items;
		private LayoutInflater mInflater;

		public MyAdapter(List<Information> list, Context context) {
			this.items = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no view is recycled, and its ViewHolder is kept in the
			// tag; both TextViews are still looked up again on every call.
			if (view == null) {
				view = mInflater.inflate(R.layout.stopd_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.stopDate = (TextView) view.findViewById(R.id.stopDate);
			holder.noticeDate = (TextView) view.findViewById(R.id.noticeDate);
			// Types "2" and "3" show the same text: start date, "到", end date and name, plus the
			// creation date followed by "发布". For any other type, the TextViews are not set in
			// this call.
			String leixing = items.get(position).getInfoType();
			if(leixing.equals("2")){
				String qishi = items.get(position).getTopicEnableDate();
				String jieshu = items.get(position).getTopicEndDate();
				String fabu = items.get(position).getCreateDate();
				String mingcheng = items.get(position).getInfoName();
				holder.stopDate.setText(qishi+"到"+jieshu+mingcheng);
				holder.noticeDate.setText(fabu+"发布");
			}else if(leixing.equals("3")){
				String qishi = items.get(position).getTopicEnableDate();
				String jieshu = items.get(position).getTopicEndDate();
				String fabu = items.get(position).getCreateDate();
				String mingcheng = items.get(position).getInfoName();
				holder.stopDate.setText(qishi+"到"+jieshu+mingcheng);
				holder.noticeDate.setText(fabu+"发布");
			}
			return view;
		}
	}

	/**
	 * Holds a row's two TextViews and travels in the row's tag.
	 */
	public class ViewHolder {
		public TextView stopDate = null;
		public TextView noticeDate = null;
	}
}
