/*
 * A fragment that shows two lists of Information items in two ListViews, both rendered by the same
 * inner adapter. The lists come in through the constructor and are passed by reference to an
 * adapter each. The click listeners read the same list objects, so a row's position indexes its
 * backing list directly. Tapping a row starts StopSDNoticeitemActivity and passes the item's
 * content and type as string extras. Rows of type "4" or "5" show a date range with the name, plus
 * the creation date.
 */
package com.pelvitra.android.fragment;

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
import com.zennolio.mxdl.activity.StopSDNoticeitemActivity;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.Information;

import java.util.List;

public class StopS extends Fragment {
	/**
	 * list_c feeds listView3 and list_d feeds listView4; each list is read both by its adapter and
	 * by that view's click listener.
	 */
	private List<Information> list_c;
    private List<Information> list_d;
	private View view;
	private ListView listView3;
	private ListView listView4;
	private MyAdapter adapter;
	private MyAdapter adapter1;
	private Information plantingdian;
	private Information linshitingdian;
	/**
	 * Used both to build the adapters' inflaters and to start the detail activity, in place of
	 * getActivity().
	 */
	private FragmentActivity context;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	/**
	 * The lists and context are only ever set through this constructor; StopSDNoticeActivity builds
	 * this fragment anew each time it is created instead of letting Android recreate it.
	 */
	public StopS(FragmentActivity context, List<Information> list_c,
			List<Information> list_d) {
		this.context = context;
		this.list_c = list_c;
		this.list_d = list_d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view = inflater.inflate(R.layout.stops, container, false);
		listView3 = (ListView) view.findViewById(R.id.ListView3);
		listView4 = (ListView) view.findViewById(R.id.ListView4);
		adapter = new MyAdapter(list_c, context);
		listView3.setAdapter(adapter);
		adapter1 = new MyAdapter(list_d, context);
		listView4.setAdapter(adapter1);
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Only the tapped item's content and type are sent, as string extras under the
				// keys "infoContent" and "infoType".
				bundle.putString("infoContent", list_c.get(position)
						.getInfoContent());
				bundle.putString("infoType", list_c.get(position).getInfoType());
				intent.putExtras(bundle);
				// Starting from an Activity context keeps the detail screen in the current task
				// without FLAG_ACTIVITY_NEW_TASK.
				intent.setClass(context, StopSDNoticeitemActivity.class);
				context.startActivity(intent);
			

			}
		});
		listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Same extras as the first list, but read from list_d at the tapped position.
				bundle.putString("infoContent", list_d.get(position)
						.getInfoContent());
				bundle.putString("infoType", list_d.get(position).getInfoType());
				intent.putExtras(bundle);
				intent.setClass(context, StopSDNoticeitemActivity.class);
				context.startActivity(intent);

			}
		});
		return view;
	}

	/**
	 * Keeps the list reference it is given rather than a copy, so its rows reflect later changes
	 * to that list.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Information> infos;
		private LayoutInflater mInflater;

		public MyAdapter(List<Information> list, Context context) {
			this.infos = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows, so the ListView stays empty instead of failing.
			return infos == null ? 0 : infos.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated only when there is no recycled view to reuse; its holder
			// travels with it as the view's tag.
			if (convertView == null) {
				// With a null parent, the layout_ attributes on the root of stops_item are not
				// applied against the ListView.
				convertView = mInflater.inflate(R.layout.stops_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Both lookups run on every call, for new rows and recycled rows alike.
			holder.stopDate = (TextView) convertView.findViewById(R.id.stopDate);
			holder.noticeDate = (TextView) convertView.findViewById(R.id.noticeDate);

			// The type is matched against the literals "4" and "5"; only these two values set the
			// row's text.
			String leixing = infos.get(position).getInfoType();
			if (leixing.equals("4")) {
				String qishi = infos.get(position).getTopicEnableDate();
				String jieshu = infos.get(position).getTopicEndDate();
				String fabu = infos.get(position).getCreateDate();
				String mingcheng = infos.get(position).getInfoName();
				// A null start date becomes "null"; a null end date or name is
				// appended as "null" too. Example: "2020-01-01", "2020-01-02", "X" gives
				// "2020-01-01到2020-01-02X".
				holder.stopDate.setText(qishi + "到" + jieshu + mingcheng);
				// The creation date is followed by 发布, so a createDate of "X" shows as "X发布".
				holder.noticeDate.setText(fabu + "发布");
				
			} else if (leixing.equals("5")) {
				String qishi = infos.get(position).getTopicEnableDate();
				String jieshu = infos.get(position).getTopicEndDate();
				String fabu = infos.get(position).getCreateDate();
				String mingcheng = infos.get(position).getInfoName();
				// Formats exactly like the "4" branch: start, 到, end and name, then the creation
				// date with 发布.
				holder.stopDate.setText(qishi + "到" + jieshu + mingcheng);
				holder.noticeDate.setText(fabu + "发布");
			}

			return convertView;
		}

	}
	/**
	 * Holds the two TextViews of one row so that they can be reached through the row view's tag.
	 */
	public class ViewHolder {
		public TextView stopDate = null;
		public TextView noticeDate = null;
	}

}
