/*
 * Abstract base for screens that pair a collapsible month/week calendar with a list of records for
 * the chosen day. onCreate inflates a subclass-supplied bottom layout, builds the calendar with
 * its data adapter, then builds the list. Picking a date copies that day's records from the
 * calendar adapter's data into the list adapter. Subclasses supply both adapters, the list title,
 * detail and delete handling, and whether swipe-to-delete is offered; selectedDate and
 * selectedItem hold the last user choice for them to read.
 */
package com.telberio.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telberio.common.adapter.CalendarRecordAdapter;
import com.swipemenulistview.SwipeMenuListView;
import com.swipemenulistview.OnMenuItemClickListener;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.wefika.calendar.data.DataModel;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.widget.CollapseCalendarView;
import com.wefika.calendar.widget.ResizeLinerLayout;

import com.galdarel.zkyutils.utils.AppUtils;

import org.joda.time.LocalDate;

/**
 * 天数据活动抽象类
 * 
 */
public abstract class BaseCalendarDataActivity<T extends DataModel> extends BaseActivity {
	public static String className = BaseCalendarDataActivity.class.getSimpleName();
	CollapseCalendarView calendarView;
	ResizeLinerLayout resizeLayout;
	private SwipeMenuListView listView;// 数据listview
	protected CalendarRecordAdapter<T> listAdapter;// 数据列表适配器
	protected CalendarDataAdapter<T> calendarDataAdapter; // 日历上的数据适配器
	private CalendarManager calendarManager;// 日历管理器
	protected LocalDate selectedDate;// 当前选中的某一天
	protected T selectedItem;// 当前选中的数据

	public BaseCalendarDataActivity() {
		super(LayoutRes.activity_calendar_data_base);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initCalendar assigns calendarDataAdapter, and initListView relies on initListAdapter
		// having set listAdapter before handing it to the list view.
		initBottomView();
		initCalendar();
		initListView();
	}

	private void initBottomView() {
		ViewStub viewStub = findViewById(IdRes.calendar_bottom_view_stub);
		// The stub needs its layout before inflate(), and a ViewStub can be inflated only once, so
		// this runs once per onCreate.
		viewStub.setLayoutResource(getBottomLayoutResId());
		viewStub.inflate();
	}

	private void initListView() {
		TextView listTitleView = findViewById(IdRes.tv_list_view_title);
		listView = findViewById(IdRes.list_view);
		// Subclasses must assign listAdapter here, because setAdapter on the next line reads that
		// field.
		initListAdapter();
		listView.setAdapter(listAdapter);
		listTitleView.setText(getListTitle());
		initSwipeMenu();//初始化可滑动菜单
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before openDetail so subclass code can read selectedItem afterwards as
				// well.
				selectedItem = listAdapter.getItem(position);
				openDetail(selectedItem);
			}
		});
	}

	private void initSwipeMenu() {
		// When this returns false, neither a menu creator nor a menu click listener is installed.
		if(enableSwipeMenu()){
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(getResources().getColor(ColorRes.red)));
					deleteItem.setWidth(AppUtils.dpToPx(getApplicationContext(), 90.0F));
					deleteItem.setTitle(StringRes.delete);
					deleteItem.setTitleColor(getResources().getColor(ColorRes.white));
					deleteItem.setTitleSize(15);
					menu.addMenuItem(deleteItem);
				}
			};
			listView.setMenuCreator(creator);
			listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					// The creator adds a single delete item, so index 0 is the only handled case;
					// the row position goes straight to onDeleteItem.
					switch (index) {
					case 0:
						onDeleteItem(position);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	private void initCalendar() {
		calendarView = findViewById(IdRes.view_calendar);
		resizeLayout = findViewById(IdRes.ll_resize);
		// Starts on today in month view, with the date range running from 100 years ago up to
		// today, so future dates lie outside it.
		calendarManager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, LocalDate.now().minusYears(100), LocalDate.now());
		calendarView.init(calendarManager);
		resizeLayout.setmResizeManager(calendarView.getmResizeManager());
		calendarView.setOnStateChangeListener(new CalendarManager.OnStateChangeListener() {
			@Override
			public void onStateChange(CalendarManager.State state) {
				// In week view the resize manager is detached from resizeLayout and reattached for
				// any other state, so resizeLayout holds one only outside week view.
				if (state == CalendarManager.State.WEEK) {
					resizeLayout.setmResizeManager(null);
				} else {
					resizeLayout.setmResizeManager(calendarView.getmResizeManager());
				}
			}
		});
		calendarDataAdapter = createCalendarDataAdapter();
		calendarView.setDataAdapter(calendarDataAdapter);
		calendarView.setOnDateSelectListener(new CollapseCalendarView.OnDateSelectListener() {
			@Override
			public void onDateSelected(LocalDate date) {
				selectedDate = date;
				// A day missing from the adapter's map, or a null map, clears the list with null
				// instead of keeping the previous day's records.
				if (calendarDataAdapter.data != null && calendarDataAdapter.data.containsKey(date)) {
					listAdapter.setRecords(calendarDataAdapter.data.get(date).records);
				} else {
					listAdapter.setRecords(null);
				}
			}
		});
	}

	/**
	 * 返回底部布局资源ID
	 */
	protected abstract int getBottomLayoutResId();

	/**
	 * 当删除某一项
	 * 
	 * @param position 被选中的项的索引
	 */
	protected abstract void onDeleteItem(int position);

	/**
	 * 当列表项被点击时触发
	 * 
	 * @param item 被点击的项
	 */
	protected abstract void openDetail(T item);

	/**
	 * 创建日历数据适配器
	 */
	protected abstract CalendarDataAdapter<T> createCalendarDataAdapter();

	/**
	 * 初始化列表适配器
	 */
	protected abstract void initListAdapter();

	/**
	 * 是否可滑动删除菜单
	 */
	protected abstract boolean enableSwipeMenu();

	/**
	 * 返回列表标题
	 */
	protected abstract String getListTitle();
}
